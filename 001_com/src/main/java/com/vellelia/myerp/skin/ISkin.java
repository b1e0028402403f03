package com.vellelia.myerp.skin;

import java.awt.Color;

/**
 * A look and feel of the client with the colours the forms ask for.
 */
public interface ISkin {

	/**
	 * Installs the skin's look and feel.
	 */
	void init();

	/**
	 * Installs the look and feel and then the colours of the profile.
	 */
	void initWithProfile(SkinProfile profile);

	Color getPanelBackground();

	Color getTextDisableBackground();
}
