/*
 * Builds server URLs that show a file as a picture or offer it as a download, with the file's path
 * encrypted by TripleDES and then URL-encoded into an __exp expression on rfc.do, and emits
 * browser script that opens or downloads those URLs. Each public URL method encrypts the plain
 * path and passes it to a private builder that only concatenates strings. The write and webShell
 * methods take the current IContext from ContextUtil and either write a javascript: response
 * through the context or queue script with CommonApp.addJavascriptList.
 */
package com.vellelia.myerp.common.web;

import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.TripleDES;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.io.FileUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.ui.CommonApp;
import com.vellelia.myerp.exception.BKError;

import java.io.File;
import java.net.URLEncoder;

public class AttachmentUtil {
	/**
	 * Both prefixes are 11 characters long, so substring(scriptlabel1.length()) strips either one.
	 */
	private static final String scriptlabel1 = "javascript:";	
	private static final String scriptlabel2 = "javascript@";
	
	//返回图片显示地址，文件路径经加密后放入地址中
	public static final String getPictureURL(Env env, String contextName, String srcpath) throws Throwable {
		TripleDES des = TripleDES.getInstance();
		
		String desSrcpath = des.getEncString(srcpath);
		// Encoding happens after encryption, so the cipher text travels as one query-string value.
		desSrcpath = URLEncoder.encode(desSrcpath, "UTF-8");
		
		return getPictureURL(env, contextName, desSrcpath, srcpath);
	}

	/**
	 * For context "/erp" and encoded path X, the result is
	 * "/erp/rfc.do?&__out=1&__exp=WebShowPicture({X$})".
	 */
	private static final String getPictureURL(Env env, String contextName, String desSrcpath, String realFileName) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(contextName);
		sb.append("/rfc.do?&__out=1");
		sb.append("&__exp=WebShowPicture({").append(desSrcpath).append("$})");
		return sb.toString();
	}
	/**
	 * A null mime type means no second argument is added to WebDownload.
	 */
	public static final String getDownloadURL(Env env, String contextName, String srcpath) throws Throwable {
		return getDownloadURL(env, contextName, srcpath, null);
	}

	//返回下载地址，文件路径经加密后放入地址中
	public static final String getDownloadURL(Env env, String contextName, String srcpath, String mimeType) throws Throwable {
		TripleDES des = TripleDES.getInstance();
		
		String desSrcpath = des.getEncString(srcpath);
		desSrcpath = URLEncoder.encode(desSrcpath, "UTF-8");
		
		return getDownloadURL(env, contextName, desSrcpath, srcpath, mimeType);
	}

	/**
	 * A mime type that is not blank becomes a second braced argument, e.g.
	 * WebDownload({X},{application/pdf}). The appended time value gives each call a distinct URL,
	 * even for the same file.
	 */
	private static final String getDownloadURL(Env env, String contextName, String desSrcpath, String realFileName, String mimeType) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(contextName);
		sb.append("/rfc.do?&__out=1");
		sb.append("&__exp=WebDownload({").append(desSrcpath).append("}")
			.append(StringUtil.isBlankOrNull(mimeType)?"":",{" + mimeType + "}").append(")"); 
		sb.append("&time=").append(System.currentTimeMillis());
		
		return sb.toString();
	}
	
	/**
	 * Queues a window.open of PrinterView.jsp, with the PDF download URL as its fileName
	 * parameter, and always returns true.
	 */
	public static final boolean writeReport(String filePath) throws Throwable {
		IContext ctx = ContextUtil.getContext();
		
		String contextName = ctx.getContextName();
		String url = getDownloadURL(ctx.getEnv(), contextName, filePath, "application/pdf");
		
		// The whole download URL is encoded again because it becomes a parameter value inside
		// another URL, so the encrypted path in it ends up encoded twice.
		String desUrl = contextName + "/web/PrinterView.jsp?fileName=" + URLEncoder.encode(url, "UTF-8");

		CommonApp.addJavascriptList(ContextUtil.getContext(), "window.open('" + desUrl + "');");
		
		return true;
	}

	public static final void writeWeb(File file) throws Throwable {
		writeWeb(file, true, null);
	}
	
	public static final void writeWeb(File file, String mimeType) throws Throwable {
		writeWeb(file, true, mimeType);
	}
	
	public static final void writeWebCommand(File file) throws Throwable {
		writeWebCommand(file, false , null);
	}
	
	public static final void writeWebCommand(File file , String mimeType) throws Throwable {
		writeWebCommand(file,false,mimeType);
	}
	
	/**
	 * Throws BKError if the file is missing and marks the response inline by file name. The
	 * download base is read from the server.soa.downloads property, given the current context
	 * name. When brk is true, throw{ignore:true} is appended to the written script.
	 */
	public static final void writeWeb(File file, boolean brk, String mimeType) throws Throwable {
		if (!file.exists()) {
			throw new BKError("#文件：" + file.getName() + " 不存在#"); 
		}

		String srcpath = file.getAbsolutePath();
		
		IContext ctx = ContextUtil.getContext();
		ctx.setFileHttpContentType(file.getName(), false);
		
		Env env = ctx.getEnv();
		String contextName = SharedBundle.getProperties("server.soa.downloads", ctx.getContextName());
		
		// The second script argument is the literal true or false, depending on whether a mime
		// type was passed.
		ctx.write("javascript:MAP_UIOptCenter.download('" + getDownloadURL(env, contextName, srcpath, mimeType) +"', " + (mimeType != null) + ");"
				+ (brk ? "throw{ignore:true};" : ""));
	}
	
	/**
	 * Unlike writeWeb, this sets no content type, and it queues script without the javascript:
	 * prefix instead of writing the response. The one-argument overloads pass false, so by default
	 * nothing is appended.
	 */
	public static final void writeWebCommand(File file,boolean ignore , String mimeType) throws Throwable {
		if (!file.exists()) {
			throw new BKError("#文件：" + file.getName() + " 不存在#"); 
		}
		
		String srcpath = file.getAbsolutePath();
		
		IContext ctx = ContextUtil.getContext();
		
		Env env = ctx.getEnv();
		String contextName = SharedBundle.getProperties("server.soa.downloads", ctx.getContextName());
		
		CommonApp.addJavascriptList(ctx, "MAP_UIOptCenter.download('" + 
				getDownloadURL(env, contextName, srcpath, mimeType) +"', " + 
				(mimeType != null) + ");"
				+ (ignore ? "throw{ignore:true};" : "")
				);
	}
	

	/**
	 * Returns true without doing anything when there is no context. It rejects a request that
	 * carries an __exp parameter other than exactly "weballmenu()". Prefixed text ending in .js is
	 * read as a script file. Any other prefixed text is queued without its prefix, and unprefixed
	 * text is queued unchanged.
	 */
	public static final boolean webShellCommand(String content) throws Throwable {
		IContext ctx = ContextUtil.getContext();
		if(ctx == null)
			return true;
		else if (ctx.getParameter("__exp") != null && !"weballmenu()".equals(ctx.getParameter("__exp"))) {
			throw new BKError(12345, "WebShell", "不支持的WS");
		}
		
		if (content.startsWith(scriptlabel1) || content.startsWith(scriptlabel2)) { //以javascript:或javascript@开头
			content = content.substring(scriptlabel1.length());					
			if (content.endsWith(".js")) { //以.js结尾，作为脚本文件路径读取
				File file = new File(content);
				String s = FileUtil.File2String(file, null);
				
				CommonApp.addJavascriptList(ContextUtil.getContext(), s);
				return true;
			} 
		} 
		
		CommonApp.addJavascriptList(ContextUtil.getContext(), content);
		return true;
	}
	
	/**
	 * Rejects any request that carries __exp, then writes straight to the response. It returns
	 * false on every path that doesn't throw.
	 */
	public static final boolean webShell(String absFileName, boolean ignore) throws Throwable {
		IContext ctx = ContextUtil.getContext();
		
		if (ctx.getParameter("__exp") != null) {
			throw new BKError(12345, "WebShell", "不支持的WS");
		}

		if (absFileName.startsWith(scriptlabel1) || absFileName.startsWith(scriptlabel2)) { //以javascript:或javascript@开头
			absFileName = absFileName.substring(scriptlabel1.length());
					
			if (absFileName.endsWith(".js")) { //以.js结尾，作为脚本文件路径读取
				File file = new File(absFileName);
				String s = FileUtil.File2String(file, null);

				ctx.write("javascript:" + s + (ignore ? ";throw{ignore:true};" : ""));
				return false;
			} else { //不以.js结尾，即为直接执行代码
				ctx.write("javascript:" + absFileName + (ignore ? ";throw{ignore:true};" : ""));
				return false;
			}
		} else {
			// A name without a prefix is treated as a file to download, through writeWeb(file),
			// which throws if the file is missing and always appends throw{ignore:true}.
			File file = new File(absFileName);
			AttachmentUtil.writeWeb(file);
			
			return false;
		}
	}
	
	
	
}
