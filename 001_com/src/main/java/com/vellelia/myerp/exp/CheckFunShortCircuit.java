/*
 * Checks short-circuit constructs by name (if, and, or, switch and newThread, in any case). Each
 * rule first checks the child count, then visits every child with the given visitor so that nested
 * expressions are checked too. All branches are visited, not just the ones evaluation would take.
 * The children's results are discarded and each rule returns true. A bad count throws
 * ParseException code 1, and an unknown name throws code 0.
 */
package com.vellelia.myerp.exp;

class CheckFunShortCircuit {
  private CheckFunShortCircuit() {
  }

  public static Object Check(SimpleNode n,ParserVisitor visitor, Object data) throws ParseException {
    String f = n.text;
    if ("if".equalsIgnoreCase(f)) {
      return checkIfFun(f, n, visitor, data);
    } else if ("and".equalsIgnoreCase(f)) {
      return checkAnd(f, n, visitor, data);
    } else if ("or".equalsIgnoreCase(f)) {
      return checkOr(f, n, visitor, data);
    } else if ("switch".equalsIgnoreCase(f)) {
      return checkSwitchFun(f, n, visitor, data);
    } else if ("newThread".equalsIgnoreCase(f)) {
      return newThread(f, n, visitor, data);
    } else {
      throw new ParseException(0, "不存在的运算符：" + f);
    }
  }

  private static boolean checkSwitchFun(String f, SimpleNode n,ParserVisitor visitor, Object data) throws ParseException {
    int count = n.jjtGetNumChildren();
    // switch needs an even number of children: 4 passes and 3 throws. Zero children also passes,
    // since 0 is even.
    if ((count % 2) != 0) {
      throw new ParseException(1, f + "函数参数错误！");
    }
    for (int i = 0; i < count; i++) {
      n.children[i].jjtAccept(visitor, data);
    }
    return true;
  }

  /** IF函数 */
  private static boolean checkIfFun(String f, SimpleNode n,ParserVisitor visitor, Object data) throws ParseException {
    // if requires exactly three children.
    if (n.jjtGetNumChildren() != 3) {
      throw new ParseException(1, f + "函数参数错误！");
    }
    int count = n.jjtGetNumChildren();
    for (int i = 0; i < count; i++) {
      n.children[i].jjtAccept(visitor, data);
    }
    return true;
  }

  /** And函数 */
  private static boolean checkAnd(String f, SimpleNode n,ParserVisitor visitor, Object data) throws ParseException {
	    // and, or and newThread reject only an empty argument list; any positive count is
	    // accepted.
	    if (n.jjtGetNumChildren() == 0) {
		      throw new ParseException(1, f + "函数参数错误！");
		    }
	  for (int i = 0;i<n.jjtGetNumChildren();i++) {
		   n.children[i].jjtAccept(visitor, data);
	    }
	  return true;
  }
  
  /** Or函数 */
  private static boolean checkOr(String f, SimpleNode n,ParserVisitor visitor, Object data) throws ParseException {
	  if (n.jjtGetNumChildren() == 0) {
	      throw new ParseException(1, f + "函数参数错误！");
	    }
		  for (int i = 0;i<n.jjtGetNumChildren();i++) {
			   n.children[i].jjtAccept(visitor, data);
		    }
      return true;
  }
  
  /** newThread函数 */
  private static boolean newThread(String f, SimpleNode n,ParserVisitor visitor, Object data) throws ParseException {
	  if (n.jjtGetNumChildren() == 0) {
	      throw new ParseException(1, f + "函数参数错误！");
	    }
		  for (int i = 0;i<n.jjtGetNumChildren();i++) {
			   n.children[i].jjtAccept(visitor, data);
		    }
      return true;
  }
}
