/*
 * Adds or removes plain Enter among the current keyboard focus manager's default forward traversal
 * keys, so Enter can move focus the way Tab does. Both methods do nothing unless the static
 * enableEnterKey flag is true.
 */
package com.vellelia.myerp.common.ui;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.KeyStroke;

public class KeyboardFocusManageTool {

    KeyboardFocusManageTool() {
    }

    /**
     * Public and static: one setting, false by default, gates both methods for every caller.
     */
    public static boolean enableEnterKey = false;

    public static void removeEnterKey() {

        if (enableEnterKey) {
            KeyboardFocusManager curManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            Set<AWTKeyStroke> forwardKeys = curManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            // getDefaultFocusTraversalKeys returns an unmodifiable set, so a copy is edited and
            // then installed back.
            Set<AWTKeyStroke> newForwardKeys = new HashSet<AWTKeyStroke>(forwardKeys);
            // Enter with no modifiers; if it is not in the set, the set stays unchanged.
            newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            // Affects every component that uses the default traversal keys rather than its own
            // set.
            curManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

        }
    }

    public static void addEnterKey() {
        if (enableEnterKey) {
            KeyboardFocusManager curManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            Set<AWTKeyStroke> forwardKeys = curManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            Set<AWTKeyStroke> newForwardKeys = new HashSet<AWTKeyStroke>(forwardKeys);
            // Adding twice has no further effect, since the set holds each stroke once.
            newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            curManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        }
    }

}
