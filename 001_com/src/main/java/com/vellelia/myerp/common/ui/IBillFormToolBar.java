/*
 * Toolbar contract whose buttons are IUIOptComponent items, reachable by string key or by index,
 * with enable state set per key. toComponent exposes the Swing component. The layout and
 * visibility calls share names with java.awt.Component methods.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.billui.IUIOptComponent;

import java.awt.Component;

public interface IBillFormToolBar {

	void setButtonEnable(String key, boolean isEnable);

	boolean isButtonEnabled(String key);

	void addMenuItem(IUIOptComponent item);

	void handleChevron();

	void doLayout();

	void addSeparator();

	void removeAll();

	void setFloatable(boolean flag);

	Component toComponent();

	IUIOptComponent getUIOptButtonAtIndex(int index);

	int getUIOptButtonCount();

	Component addButton(IUIOptComponent button);

	IUIOptComponent getButton(String key);

	void revalidate();

	void repaint();

	void validate();

	void setVisible(boolean flag);

	boolean isVisible();
}
