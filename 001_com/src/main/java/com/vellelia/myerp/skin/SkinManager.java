package com.vellelia.myerp.skin;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Holds the client's current skin. The default skin is the plain Swing cross-platform look and
 * feel.
 */
public class SkinManager {

	private static ISkin skin = new SwingSkin();

	public static ISkin getSkin() {
		return skin;
	}

	public static void setSkin(ISkin newSkin) {
		skin = newSkin;
	}

	/**
	 * The Swing cross-platform look and feel; its colours are read from the UIManager.
	 */
	static class SwingSkin implements ISkin {

		@Override
		public void init() {
			try {
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			} catch (Exception e) {
				// The look and feel in place stays when the cross-platform one cannot be set.
				e.printStackTrace();
			}
		}

		/**
		 * The grid colours of the profile become the table header colours.
		 */
		@Override
		public void initWithProfile(SkinProfile profile) {
			init();
			if (profile == null) {
				return;
			}
			SkinItem grid = profile.getSkin("grid");
			if (grid != null) {
				Object fore = grid.getItem("GridHeadForeColor");
				Object back = grid.getItem("GridHeadBackColor");
				if (fore instanceof Color) {
					UIManager.put("TableHeader.foreground", fore);
				}
				if (back instanceof Color) {
					UIManager.put("TableHeader.background", back);
				}
			}
		}

		@Override
		public Color getPanelBackground() {
			return UIManager.getColor("Panel.background");
		}

		@Override
		public Color getTextDisableBackground() {
			return UIManager.getColor("TextField.inactiveBackground");
		}
	}
}
