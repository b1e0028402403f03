/*
 * Tests the client's Swing helpers: a font-family combo box, the QueuePane stack of panes, the
 * modal PageSetupDialog and the shortcut-text parser KeyStrokeUtil. Component work runs in onEDT
 * blocks. button and findCombo search the component tree depth-first to reach dialog controls. The
 * page setup test shows its dialog with invokeLater and polls until it appears, then clicks it
 * from another onEDT block.
 */
package com.vellelia.myerp.common.ui;

import static com.vellelia.myerp.billui.UITestConfig.onEDT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Swing helpers of the client.
 */
public class SwingHelpersTest {

	@Test
	public void fontComboListsTheInstalledFamilies() throws Throwable {
		onEDT(() -> {
			// The argument becomes the combo's maximum height, 20.
			JFontNameComboBox combo = new JFontNameComboBox(20);
			String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			assertTrue(families.length > 0);
			assertEquals(families.length, combo.getItemCount());
			assertEquals(families[0], combo.getItemAt(0));
			assertEquals(20, combo.getMaximumSize().height);
		});
	}

	@Test
	public void queuePaneShowsTheTopPane() throws Throwable {
		onEDT(() -> {
			QueuePane queue = new QueuePane();
			ArrayList<String> changes = new ArrayList<String>();
			// The listener gets the old and new selected index; -1 means no pane.
			queue.setQueueListener((oldSel, sel) -> changes.add(oldSel + ">" + sel));
			JLabel first = new JLabel("first");
			JLabel second = new JLabel("second");
			queue.pushPane(first);
			queue.pushPane(second);
			assertEquals(2, queue.getCount());
			assertEquals(1, queue.getSelectedIndex());
			queue.setSize(200, 100);
			// After layout only the selected top pane is visible, and it fills the queue's width
			// of 200.
			queue.doLayout();
			assertFalse(first.isVisible());
			assertTrue(second.isVisible());
			assertEquals(200, second.getWidth());

			queue.popPane();
			assertEquals(1, queue.getCount());
			assertEquals(0, queue.getSelectedIndex());
			// Popping removes the pane from the queue's children.
			assertEquals(null, second.getParent());
			queue.doLayout();
			assertTrue(first.isVisible());
			queue.popPane();
			queue.popPane();
			assertEquals(-1, queue.getSelectedIndex());
			// A pop on an empty queue adds no event, so there are four changes for two pushes and
			// three pops.
			assertArrayEquals(new Object[] { "-1>0", "0>1", "1>0", "0>-1" }, changes.toArray());
		});
	}

	/**
	 * Returns the first button with this exact text found depth-first, or null.
	 */
	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton found = button((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void pageSetupDialogReturnsWhatIsConfirmed() throws Throwable {
		// Width and height are swapped relative to landscape, and the four margins differ so each
		// can be told apart.
		PageInfo a5 = new PageInfo();
		a5.setPageWidth(2100);
		a5.setPageHeight(1480);
		a5.setLandscape(true);
		a5.setLeftMargin(50);
		a5.setRightMargin(60);
		a5.setTopMargin(70);
		a5.setBottomMargin(80);
		PageSetupDialog[] dialog = new PageSetupDialog[1];
		onEDT(() -> {
			dialog[0] = new PageSetupDialog(null);
			dialog[0].setPageInfo(a5);
			// 2100*1480 is no paper size, so the user-defined entry is chosen
			JComboBox<?> sizes = (JComboBox<?>) findCombo(dialog[0].getContentPane());
			assertEquals(5, sizes.getSelectedIndex());
			// Picks entry 2; after confirming, the width and height come back as 1480 and 2100 and
			// landscape stays set.
			sizes.setSelectedIndex(2);
		});
		// shown modally, as the print setup shows it, and confirmed
		SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
		// setVisible on a modal dialog blocks until it closes, so the test polls instead: at most
		// 500 waits of 20 ms, about 10 seconds.
		for (int wait = 0; !dialog[0].isShowing() && wait < 500; wait++) {
			Thread.sleep(20);
		}
		assertTrue(dialog[0].isShowing());
		onEDT(() -> button(dialog[0].getContentPane(), "确定").doClick());
		onEDT(() -> {
			// Confirming disposes the dialog, yet getPageInfo still returns the chosen values.
			assertFalse(dialog[0].isDisplayable());
			PageInfo info = dialog[0].getPageInfo();
			assertEquals(1480, info.getPageWidth());
			assertEquals(2100, info.getPageHeight());
			assertTrue(info.isLandscape());
			assertEquals(60, info.getRightMargin());
			assertEquals(80, info.getBottomMargin());
		});

		onEDT(() -> {
			PageSetupDialog cancelled = new PageSetupDialog(null);
			// A new dialog's default page info has width 2100.
			assertEquals(2100, cancelled.getDefaultPageInfo().getPageWidth());
			button(cancelled.getContentPane(), "取消").doClick();
			// Cancelling leaves no page info.
			assertNull(cancelled.getPageInfo());
		});
	}

	/**
	 * Returns the first JComboBox found depth-first, which here is the paper-size list.
	 */
	private static Component findCombo(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox) {
				return child;
			}
			if (child instanceof Container) {
				Component found = findCombo((Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void keyStrokesFromShortcutText() {
		// Ctrl+S maps to the S key with the Ctrl mask, fired on key press.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, false), KeyStrokeUtil.getKeyStrokeValue("Ctrl+S"));
		// Spaces and lower case are accepted, and the true argument gives a key-release stroke.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.SHIFT_MASK, true),
				KeyStrokeUtil.getKeyStrokeValue("shift + F12", true));
		// A function key needs no modifier.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false), KeyStrokeUtil.getKeyStrokeValue("F5"));
		// A bare letter, two modifiers and blank text all give null.
		assertNull(KeyStrokeUtil.getKeyStrokeValue("S"));
		assertNull(KeyStrokeUtil.getKeyStrokeValue("Ctrl+Shift+S"));
		assertNull(KeyStrokeUtil.getKeyStrokeValue(" "));
	}
}
