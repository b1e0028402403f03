/*
 * Parses expression strings into syntax trees, caches them, and evaluates them with EvalVisitor
 * against a context supplied by the caller. Before parsing, each outermost brace pair outside
 * double quotes is replaced by two marker characters of code 7. Parsed trees are cached per
 * original string in a static map that is only touched inside the synchronized parse method. A
 * single shared Null object stands for the null literal.
 */
package com.vellelia.myerp.exp;

import com.vellelia.myerp.common.StopWatch;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.exp.dependence.IDependence;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Stack;

public class Exp{

	private Exp() {

	}

	private static Exp instance = null;

	/**
	 * 得到 Exp 的实例
	 * 
	 * @return
	 */
	synchronized public static Exp getInstance() {
		if (instance == null) {
			instance = new Exp();
		}
		return instance;
	}
	
	
	public Object eval(IExpContext context,String exp) throws  ParseException{
		return eval(context,exp,null);
	}
	
	/**
	 * Returns an empty string for blank or null input without parsing. The context also travels as
	 * the visitor's data argument, and a DelayExp result has setDelayExp called on it before it is
	 * returned.
	 */
	public Object eval(IExpContext context,String exp,IDependence dependence) throws  ParseException {
        StopWatch sw = new StopWatch(false,true);
        sw.begin();
        
        if (StringUtil.isBlankOrNull(exp)) {
			return "";
		}
        ASTRoot n = parse(exp);
        EvalVisitor v=new EvalVisitor(context,dependence);        
        Object result = n.jjtAccept(v,context);
        if(result instanceof DelayExp){
        	DelayExp delayExp = (DelayExp)result;
        	delayExp.setDelayExp();
        }
        sw.stop(true,exp+" 执行");
        return result;
	}
	
	
	  /**
	   * 解析 Exp 表达式，结果按原表达串缓存
	   *
	   * @param exp
	   *            表达串
	   * @return
	   * @throws ParseException
	   */
	private static HashMap<String,ASTRoot> parseCache = new HashMap<String,ASTRoot>();
	/**
	 * A parse error is thrown before the put, so a failing string is not cached and is parsed
	 * again on the next call.
	 */
	public synchronized ASTRoot parse(String exp) throws ParseException {
		if(parseCache==null){
			return null;
		}
		if(!parseCache.containsKey(exp)){
			String expDeal = preDealOuter(exp);
	        Parser parser = new Parser(new StringReader(expDeal));
	        parseCache.put(exp, parser.Start());
		}
		return parseCache.get(exp);
	}

	/**
	 * Not cached: parses the string anew each time and returns the root's first child.
	 */
	public static Node getParseNode(String exp) throws ParseException {
		String expDeal = preDealOuter(exp);
		Parser parser = new Parser(new StringReader(expDeal));
		return parser.Start().children[0];
	}
	
	/**
	 * 将最外层的花括号替换为字符 7，双引号内的花括号不作处理
	 */
	public static String preDealOuter(String exp) throws ParseException{
		if(exp==null){
			return "";
		}
		String result = exp;
		Stack<Integer> expStack = new Stack<Integer>();
		int firstStartIndex = -1;
		int lastEndIndex = -1;
		boolean inQuot=false;
		String subExp;
		for(int i=0;i<exp.length();i++){
			char ch=exp.charAt(i);
			switch (ch) {
			// Braces nest with a stack of start indexes. For a+{b+{c}}, the first closing brace
			// pops the inner pair and leaves it alone; the last one empties the stack, so the
			// outer pair becomes marker, b+{c}, marker.
			case '{':
				if(!inQuot){
					expStack.push(i);
				}
				break;
			case '}':
				if(!inQuot){
					if(!expStack.isEmpty()){
						firstStartIndex=expStack.pop();
					}
				}
				if(expStack.isEmpty()&&firstStartIndex!=-1){
					lastEndIndex = i;
					// The replacement keeps the string length unchanged, so indexes taken from exp
					// still line up with result after earlier replacements.
					subExp = (char)7+exp.substring(firstStartIndex+1,lastEndIndex)+(char)7;
					result=result.substring(0, firstStartIndex)+subExp+exp.substring(lastEndIndex+1,exp.length());
					firstStartIndex=-1;
				}
				break;
			case '"':
				// Inside quotes, a doubled quote is treated as an escaped quote and skipped as a
				// pair.
				if(inQuot && i<exp.length()-1 && exp.charAt(i+1)=='"'){
					i++;
					break;
				}
				// Quotes only toggle outside braces, so a quote inside a braced section does not
				// stop brace matching.
				if(expStack.isEmpty()){
					inQuot = !inQuot;
				}
				break;
			default:
				break;
			}
			
		}
		return result;
	}
	
	 /**
	  * Every null literal evaluates to this one instance.
	  */
	 private static final Null nullC=new Null();

	 static public final Null getNull(){
		 return nullC;
	 }

}
