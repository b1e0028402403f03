/*
 * Checks how many arguments a built-in fixed function receives, matching the name without regard
 * to case. check picks one arity rule for each group of names and returns true when the count
 * fits. A wrong count throws ParseException with code 1, and an unknown name throws code 0. Only
 * the number of arguments is checked, never their values.
 */
package com.vellelia.myerp.exp;

class CheckFunFixed {
    private CheckFunFixed() {
    }

    public static Object check(String f, Object[] paras) throws ParseException {
        // Abs, Char, Int, RmbDx and Sign share checkDouble, so each takes exactly one argument.
        if ("Abs".equalsIgnoreCase(f) || "Char".equalsIgnoreCase(f) || "Int".equalsIgnoreCase(f)
                || "RmbDx".equalsIgnoreCase(f) || "Sign".equalsIgnoreCase(f)) {
            return checkDouble(f, paras);
        } else if ("Round".equalsIgnoreCase(f) || "Trunc".equalsIgnoreCase(f)) {
            // Round and Trunc accept one or two arguments.
            return checkRoundOrTrunc(f, paras);
        } else if ("Code".equalsIgnoreCase(f)) {
            return checkCode(f, paras);
        } else if ("Exact".equalsIgnoreCase(f)) {
            return chenckExact(f, paras);
        } else if ("Find".equalsIgnoreCase(f) || "FindB".equalsIgnoreCase(f)) {
            // Find and FindB accept two or three arguments: Find with 3 passes, and with 4 it
            // throws.
            return checkFind(f, paras);
        } else if ("Left".equalsIgnoreCase(f) || "LeftB".equalsIgnoreCase(f) || "Right".equalsIgnoreCase(f)
                || "RightB".equalsIgnoreCase(f)) {
            // Each B variant follows the rule of its plain form, so Left and LeftB both need
            // exactly two arguments.
            return CheckLeftOrRight(f, paras);
        } else if ("Len".equalsIgnoreCase(f) || "LenB".equalsIgnoreCase(f)) {
            return checkLen(f, paras);
        } else if ("Mid".equalsIgnoreCase(f) || "MidB".equalsIgnoreCase(f)) {
            // Mid and MidB need exactly three arguments.
            return checkMid(f, paras);
        } else if ("Mod".equalsIgnoreCase(f)) {
            return checkMod(f, paras);
        } else if ("Not".equalsIgnoreCase(f)) {
            return checkNot(f, paras);
        } else {
            throw new ParseException(0, "不存在的函数：" + f);
        }
    }

    /**
     * The return type is Object rather than boolean, but the value is the same boxed true that the
     * other rules yield.
     */
    private static Object checkDouble(String f, Object[] paras) throws ParseException {
        if (paras.length != 1) {
            throw new ParseException(1, f + "函数：参数错误");
        }
        return true;
    }

    private static boolean checkCode(String f, Object[] paras) throws ParseException {
        if (paras.length != 1) {
            throw new ParseException(1, f + "函数：参数错误");
        } else {
            return true;
        }
    }

    private static boolean chenckExact(String f, Object[] paras) throws ParseException {
        if (paras.length != 2) {
            throw new ParseException(1, f + "函数：参数错误");
        } else {
            return true;
        }
    }

    private static boolean checkFind(String f, Object[] paras) throws ParseException {
        if (paras.length >= 2 && paras.length <= 3) {
            return true;
        } else {
            throw new ParseException(1, f + "函数：参数错误");
        }
    }

    private static boolean CheckLeftOrRight(String f, Object[] paras) throws ParseException {
        if (paras.length != 2) {
            throw new ParseException(1, f + "函数：参数错误");
        } else {
            return true;
        }
    }

    private static boolean checkLen(String f, Object[] paras) throws ParseException {
        if (paras.length != 1) {
            throw new ParseException(1, f + "函数：参数错误");
        } else {
            return true;
        }
    }

    private static boolean checkMid(String f, Object[] paras) throws ParseException {
        if (paras.length != 3) {
            throw new ParseException(1, f + "函数：参数错误");
        } else {
            return true;
        }
    }

    private static boolean checkRoundOrTrunc(String f, Object[] paras) throws ParseException {
        // Zero arguments and three or more are rejected, so only counts 1 and 2 pass: Round(x) and
        // Round(x, 2) are both accepted.
        if (paras.length == 0 || paras.length > 2) {
            throw new ParseException(1, f + "函数：参数错误");
        } else {
            return true;
        }
    }

    private static boolean checkMod(String f, Object[] paras) throws ParseException {
        if (paras.length != 2) {
            throw new ParseException(1, f + "函数：参数错误");
        } else {
            return true;
        }
    }

    private static boolean checkNot(String f, Object[] paras) throws ParseException {
        if (paras.length != 1) {
            throw new ParseException(1, f + "函数：参数错误");
        } else {
            return true;
        }
    }

}
