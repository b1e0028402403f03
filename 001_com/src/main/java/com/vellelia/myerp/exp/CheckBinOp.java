/*
 * Checks the operand count of an operator after CheckVisitor has checked the operands themselves.
 * Two operands are accepted for every operator. A single operand goes to an arity rule chosen by
 * the operator. Any other count throws ParseException with code 1.
 */
package com.vellelia.myerp.exp;

class CheckBinOp {
    private CheckBinOp() {
    }

    public static boolean check(String op, Object[] paras) throws ParseException {
        if (paras.length == 1) {
            // 带Null参数的表达式直接返回true
            if (paras[0] instanceof Null) {
                return true;
            }
            return checkWithoutNull(op, paras);
        }
        // 两个操作数
        else if (paras.length == 2) {
            // Here the operator name is not checked, so an unknown operator fails only when it has
            // one operand.
            return true;
        } else {
            throw new ParseException(1, "运算符 " + op + " 参数错误！");
        }
    }

    private static boolean checkWithoutNull(String op, Object[] paras) throws ParseException {
        String opT = op;

        // With one operand, + and - pass as unary forms, while ^, *, /, & and the comparisons need
        // two and throw. For example, "*" with one operand reaches chenckNum and throws code 1.
        if ("+".equals(opT)) {
            return checkAdd(opT, paras);
        } else if ("-".equals(opT)) {
            return checkPlus(opT, paras);
        } else if ("^".equals(opT) || "*".equals(opT) || "/".equals(opT)) {
            return chenckNum(opT, paras);
        } else if ("&".equals(opT)) {
            return checkConcat(opT, paras);
        } else if ("=".equals(opT) || "<".equals(opT) || ">".equals(opT) || "<=".equals(opT) || ">=".equals(opT)
                || "<>".equals(opT)) {
            return checkCompare(opT, paras);
        } else {
            // An unknown operator throws code 0, which sets it apart from the arity code 1.
            throw new ParseException(0, "不存在的运算符：" + opT);
        }
    }

    private static boolean checkConcat(String op, Object[] paras) throws ParseException {
        if (paras.length != 2) {
            throw new ParseException(1, "运算符 " + op + " 参数错误！");
        } else {
            return true;
        }
    }

    private static boolean checkCompare(String op, Object[] paras) throws ParseException {
        if (paras.length == 2) {
            return true;
        } else {
            throw new ParseException(1, "运算符 " + op + " 参数错误！");
        }
    }

    private static boolean checkPlus(String op, Object[] paras) throws ParseException {
        if (paras.length == 2 || paras.length == 1) {
            return true;
        } else {
            throw new ParseException(1, "运算符 " + op + " 参数错误！");
        }
    }

    private static boolean checkAdd(String op, Object[] paras) throws ParseException {
        if (paras.length == 2 || paras.length == 1) {
            return true;
        } else {
            throw new ParseException(1, "运算符 " + op + " 参数错误！");
        }
    }

    private static boolean chenckNum(String op, Object[] paras) throws ParseException {
        if (paras.length == 2) {
            return true;
        } else {
            throw new ParseException(1, "运算符 " + op + " 参数错误！");
        }
    }
}
