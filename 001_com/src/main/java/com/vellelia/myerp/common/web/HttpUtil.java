/*
 * Sets Content-Disposition and, for inline display, Content-Type on a servlet response for a named
 * file. Both methods ignore a null or empty name and put the name into the header URL-encoded as
 * UTF-8. The response is cast to HttpServletResponse, so it must be one. The image variant uses
 * image/<extension>, while the general variant maps known extensions and falls back to
 * application/octet-stream.
 */
package com.vellelia.myerp.common.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public final class HttpUtil {
	/**
	 * Inline "photo.PNG" gives "inline;filename=photo.PNG" and the type "image/PNG", keeping the
	 * extension's case. Attachment mode sets no content type.
	 */
	public static void setImageHttpContentType(ServletResponse srvRes, String fileName, boolean isAttachment) {
		if ((fileName == null) || ("".equals(fileName)))
			return;
		try {
			if (isAttachment) {
				((HttpServletResponse)srvRes).setHeader("Content-Disposition", 
					new StringBuilder().append("attachment;filename=").append(URLEncoder.encode(fileName, "UTF-8")).toString());
			} else {
				((HttpServletResponse)srvRes).setHeader("Content-Disposition",
					new StringBuilder().append("inline;filename=").append(URLEncoder.encode(fileName, "UTF-8")).toString());
				// The extension is the text after the last dot, so "a.b.gif" gives "gif". A name
				// ending in a dot gives an empty extension and leaves only the disposition set. A
				// name with no dot makes lastIndexOf return -1, so the whole name is taken.
				String extName = fileName.substring(fileName.lastIndexOf(".") + 1);
				if ((extName == null) || ("".equals(extName)))
					return;
				srvRes.setContentType(new StringBuilder().append("image/").append(extName).toString());
			}
		} catch (UnsupportedEncodingException ignore) {
			// UTF-8 is a charset every Java platform must support, so this handler is not reached
			// in practice.
			ignore.printStackTrace();
		}
	}

	public static void setFileHttpContentType(ServletResponse srvRes, String fileName, boolean isAttachment) {
		if ((fileName == null) || ("".equals(fileName)))
			return;
		try {
			if (isAttachment) {
				((HttpServletResponse)srvRes).setHeader("Content-Disposition", 
					new StringBuilder().append("attachment;filename=").append(URLEncoder.encode(fileName, "UTF-8")).toString());
			} else {
				((HttpServletResponse)srvRes).setHeader("Content-Disposition",
					new StringBuilder().append("inline;filename=").append(URLEncoder.encode(fileName, "UTF-8")).toString());
				String extName = fileName.substring(fileName.lastIndexOf(".") + 1);
				if ((extName == null) || ("".equals(extName)))
					return;
				// Matching ignores case, so "PDF" gives application/pdf. An unlisted extension
				// such as "zip", or a name with no dot, falls through to application/octet-stream.
				if ("jpg".equalsIgnoreCase(extName) || "jpeg".equalsIgnoreCase(extName))
					srvRes.setContentType("image/jpeg");
				else if ("gif".equalsIgnoreCase(extName))
					srvRes.setContentType("image/gif");
				else if (("tif".equalsIgnoreCase(extName)) || ("tiff".equalsIgnoreCase(extName)))
					srvRes.setContentType("image/tiff");
				else if ("bmp".equalsIgnoreCase(extName))
					srvRes.setContentType("image/bmp");
				else if ("png".equalsIgnoreCase(extName))
					srvRes.setContentType("image/png");
				else if ("txt".equalsIgnoreCase(extName))
					srvRes.setContentType("text/plain");
				else if ("mpeg".equalsIgnoreCase(extName))
					srvRes.setContentType("video/mpeg");
				else if ("mp3".equalsIgnoreCase(extName))
					srvRes.setContentType("audio/x-mpeg");
				else if ("pdf".equalsIgnoreCase(extName))
					srvRes.setContentType("application/pdf");
				else if ("doc".equalsIgnoreCase(extName))
					srvRes.setContentType("application/msword");
				else if ("xls".equalsIgnoreCase(extName))
					srvRes.setContentType("application/vnd.ms-excel");
				else if ("ppt".equalsIgnoreCase(extName))
					srvRes.setContentType("application/vnd.ms-powerpoint");
				else if ("vsd".equalsIgnoreCase(extName))
					srvRes.setContentType("application/x-visio");
				else if ("swf".equalsIgnoreCase(extName))
					srvRes.setContentType("application/x-shockwave-flash");
				else if ("rm".equalsIgnoreCase(extName))
					srvRes.setContentType("application/vnd.rn-realmedia");
				else
					srvRes.setContentType("application/octet-stream");
			}
		} catch (UnsupportedEncodingException ignore) {
			ignore.printStackTrace();
		}
	}
}
