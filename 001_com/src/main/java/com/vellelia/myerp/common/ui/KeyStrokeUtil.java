/*
 * Turns shortcut text such as "Ctrl+S" or "F5" into a Swing KeyStroke. getKeyStrokeValue splits
 * the text on '+'. getKeyCode then maps each part case-insensitively, turning modifier names into
 * mask values and other names into virtual key codes. Blank input, more than two parts, or an
 * unsupported single key gives null. An unknown name is logged and maps to 0.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.StringUtil;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class KeyStrokeUtil {

	/**
	 * The resulting stroke fires on key press, not release.
	 */
	public static KeyStroke getKeyStrokeValue(String sKey) {

		return getKeyStrokeValue(sKey, false);
	}

	public static KeyStroke getKeyStrokeValue(String shortCuts, boolean onKeyRelease) {
        // Blank or null text gives null with no logging.
        if (!StringUtil.isBlankOrNull(shortCuts)) {
			// "Ctrl+S" splits into ["Ctrl", "S"]. A trailing '+' is dropped by split, so "Ctrl+"
			// yields the single part "Ctrl", which is then rejected below.
			String[] keys = shortCuts.split("[+]");
			if (keys.length > 2) {
				return null;
			}
			// A lone key is accepted only if it has at least two characters and starts with F,
			// checked on the untrimmed text. "F5" gives VK_F5 with no modifiers, while "A" or "F"
			// is logged and returns null. "Fx" passes the check but maps to code 0.
			if (keys.length == 1) {
                String key = keys[0];
                if (key.length() >= 2 && key.substring(0, 1).equalsIgnoreCase("F"))
                    return KeyStroke.getKeyStroke(getKeyCode(keys[0].trim()), 0, onKeyRelease);
                else {
                    DebugUtil.error("单个快捷键现在不支持" + keys[0]);
                    return null;
                }
            }
            // The first part supplies the modifiers and the second the key: "Ctrl+S" gives key
            // code VK_S with CTRL_MASK. Both parts are trimmed, so "Ctrl + S" gives the same
            // stroke.
            return KeyStroke.getKeyStroke(getKeyCode(keys[1].trim()), getKeyCode(keys[0].trim()), onKeyRelease);
		} else {
			return null;
		}
	}
	
	/**
	 * Modifier names return the older *_MASK constants, which fit the modifiers argument of
	 * KeyStroke.getKeyStroke. Letters, digits, Enter, arrows and F1 to F12 return VK codes.
	 * Matching is case-insensitive, so "ctrl", "CTRL" and "Control" all match.
	 */
	public static int getKeyCode(String sKey) {
		int code = 0;
		// "control" and "ctrl" are aliases for the same mask.
		if (sKey.equalsIgnoreCase("control")) {
			code = KeyEvent.CTRL_MASK;
		} else if (sKey.equalsIgnoreCase("ctrl")) {
			code = KeyEvent.CTRL_MASK;
		} else if (sKey.equalsIgnoreCase("shift")) {
			code = KeyEvent.SHIFT_MASK;
		} else if (sKey.equalsIgnoreCase("Alt")) {
			code = KeyEvent.ALT_MASK;
		} else if (sKey.equalsIgnoreCase("Enter")) {
			code = KeyEvent.VK_ENTER;
		} else if (sKey.equalsIgnoreCase("up")) {
			// Arrow names map to the ordinary arrow codes, VK_UP and its neighbours.
			code = KeyEvent.VK_UP;
		} else if (sKey.equalsIgnoreCase("down")) {
			code = KeyEvent.VK_DOWN;
		} else if (sKey.equalsIgnoreCase("left")) {
			code = KeyEvent.VK_LEFT;
		} else if (sKey.equalsIgnoreCase("right")) {
			code = KeyEvent.VK_RIGHT;
		} else if (sKey.equalsIgnoreCase("a")) {
			code = KeyEvent.VK_A;
		} else if (sKey.equalsIgnoreCase("b")) {
			code = KeyEvent.VK_B;
		} else if (sKey.equalsIgnoreCase("c")) {
			code = KeyEvent.VK_C;
		} else if (sKey.equalsIgnoreCase("d")) {
			code = KeyEvent.VK_D;
		} else if (sKey.equalsIgnoreCase("e")) {
			code = KeyEvent.VK_E;
		} else if (sKey.equalsIgnoreCase("f")) {
			code = KeyEvent.VK_F;
		} else if (sKey.equalsIgnoreCase("g")) {
			code = KeyEvent.VK_G;
		} else if (sKey.equalsIgnoreCase("h")) {
			code = KeyEvent.VK_H;
		} else if (sKey.equalsIgnoreCase("i")) {
			code = KeyEvent.VK_I;
		} else if (sKey.equalsIgnoreCase("j")) {
			code = KeyEvent.VK_J;
		} else if (sKey.equalsIgnoreCase("k")) {
			code = KeyEvent.VK_K;
		} else if (sKey.equalsIgnoreCase("l")) {
			code = KeyEvent.VK_L;
		} else if (sKey.equalsIgnoreCase("m")) {
			code = KeyEvent.VK_M;
		} else if (sKey.equalsIgnoreCase("n")) {
			code = KeyEvent.VK_N;
		} else if (sKey.equalsIgnoreCase("o")) {
			code = KeyEvent.VK_O;
		} else if (sKey.equalsIgnoreCase("p")) {
			code = KeyEvent.VK_P;
		} else if (sKey.equalsIgnoreCase("q")) {
			code = KeyEvent.VK_Q;
		} else if (sKey.equalsIgnoreCase("r")) {
			code = KeyEvent.VK_R;
		} else if (sKey.equalsIgnoreCase("s")) {
			code = KeyEvent.VK_S;
		} else if (sKey.equalsIgnoreCase("t")) {
			code = KeyEvent.VK_T;
		} else if (sKey.equalsIgnoreCase("u")) {
			code = KeyEvent.VK_U;
		} else if (sKey.equalsIgnoreCase("v")) {
			code = KeyEvent.VK_V;
		} else if (sKey.equalsIgnoreCase("w")) {
			code = KeyEvent.VK_W;
		} else if (sKey.equalsIgnoreCase("x")) {
			code = KeyEvent.VK_X;
		} else if (sKey.equalsIgnoreCase("y")) {
			code = KeyEvent.VK_Y;
		} else if (sKey.equalsIgnoreCase("z")) {
			code = KeyEvent.VK_Z;
		} else if (sKey.equalsIgnoreCase("1")) {
			code = KeyEvent.VK_1;
		} else if (sKey.equalsIgnoreCase("2")) {
			code = KeyEvent.VK_2;
		}else if (sKey.equalsIgnoreCase("3")) {
			code = KeyEvent.VK_3;
		}else if (sKey.equalsIgnoreCase("4")) {
			code = KeyEvent.VK_4;
		}else if (sKey.equalsIgnoreCase("5")) {
			code = KeyEvent.VK_5;
		}else if (sKey.equalsIgnoreCase("6")) {
			code = KeyEvent.VK_6;
		}else if (sKey.equalsIgnoreCase("7")) {
			code = KeyEvent.VK_7;
		}else if (sKey.equalsIgnoreCase("8")) {
			code = KeyEvent.VK_8;
		}else if (sKey.equalsIgnoreCase("9")) {
			code = KeyEvent.VK_9;
		}else if (sKey.equalsIgnoreCase("0")) {
			code = KeyEvent.VK_0;
		}else if (sKey.equalsIgnoreCase("F1")) {
			code = KeyEvent.VK_F1;
		}else if (sKey.equalsIgnoreCase("F2")) {
			code = KeyEvent.VK_F2;
		}else if (sKey.equalsIgnoreCase("F3")) {
			code = KeyEvent.VK_F3;
		}else if (sKey.equalsIgnoreCase("F4")) {
			code = KeyEvent.VK_F4;
		}else if (sKey.equalsIgnoreCase("F5")) {
			code = KeyEvent.VK_F5;
		}else if (sKey.equalsIgnoreCase("F6")) {
			code = KeyEvent.VK_F6;
		}else if (sKey.equalsIgnoreCase("F7")) {
			code = KeyEvent.VK_F7;
		}else if (sKey.equalsIgnoreCase("F8")) {
			code = KeyEvent.VK_F8;
		}else if (sKey.equalsIgnoreCase("F9")) {
			code = KeyEvent.VK_F9;
		}else if (sKey.equalsIgnoreCase("F10")) {
			code = KeyEvent.VK_F10;
		}else if (sKey.equalsIgnoreCase("F11")) {
			code = KeyEvent.VK_F11;
		}else if (sKey.equalsIgnoreCase("F12")) {
			code = KeyEvent.VK_F12;
		}else {
			// The name is logged and the code is left at 0.
			DebugUtil.error("key " + sKey + "not impl");
		}

		return code;
	}

}
