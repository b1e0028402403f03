/*
 * Exercises HttpUtil and AttachmentUtil in three ways. Content headers are set through a proxy
 * response and read back over a real loopback HTTP exchange. Download and picture URLs are built
 * around the TripleDES-encoded path. Scripts are routed to a proxy IContext installed with
 * ContextUtil.set, which is process-wide, so the test clears it in a finally block.
 */
package com.vellelia.myerp.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.TripleDES;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.ui.CommonApp;
import com.vellelia.myerp.exception.BKError;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** Web helpers: response headers over a loopback HTTP server, download URLs and client scripts. */
public class HttpUtilTest {

	/** The two HttpServletResponse members HttpUtil uses, over the exchange's response headers. */
	private static HttpServletResponse response(HttpExchange ex) {
		// Only setHeader and setContentType are backed, both writing into the exchange's response
		// headers. Any other member throws, so a call HttpUtil makes beyond these two breaks the
		// request instead of passing unnoticed.
		return (HttpServletResponse) Proxy.newProxyInstance(HttpUtilTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, m, args) -> {
					if (m.getName().equals("setHeader")) {
						ex.getResponseHeaders().set((String) args[0], (String) args[1]);
					} else if (m.getName().equals("setContentType")) {
						ex.getResponseHeaders().set("Content-Type", (String) args[0]);
					} else {
						throw new UnsupportedOperationException(m.getName());
					}
					return null;
				});
	}

	@Test
	public void contentTypesOverHttp() throws Exception {
		// Port 0 takes a free port, bound to the loopback address only.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// Strips the leading slash, so "/img/logo.png" gives "img/logo.png", which the next
			// branch trims by four characters to "logo.png".
			String name = ex.getRequestURI().getPath().substring(1);
			// Only a query of exactly "a" asks for an attachment, as in "report.pdf?a".
			boolean attachment = "a".equals(ex.getRequestURI().getQuery());
			if (name.startsWith("img/")) {
				HttpUtil.setImageHttpContentType(response(ex), name.substring(4), attachment);
			} else {
				HttpUtil.setFileHttpContentType(response(ex), name, attachment);
			}
			// Length -1 sends the headers with no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			HttpURLConnection c = get(base + "report.pdf");
			assertEquals("application/pdf", c.getContentType());
			assertEquals("inline;filename=report.pdf", c.getHeaderField("Content-Disposition"));
			// The upper-case extension still maps to image/jpeg; the unknown one on the next line
			// falls back to application/octet-stream.
			assertEquals("image/jpeg", get(base + "photo.JPG").getContentType());
			assertEquals("application/octet-stream", get(base + "data.bin").getContentType());
			assertEquals("image/png", get(base + "img/logo.png").getContentType());

			c = get(base + "report.pdf?a");
			assertEquals("attachment;filename=report.pdf", c.getHeaderField("Content-Disposition"));
			// The attachment case sets the disposition but no Content-Type.
			assertEquals(null, c.getContentType());
		} finally {
			server.stop(0);
		}
	}

	private static HttpURLConnection get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Reading the status code performs the request, so the returned connection already holds
		// the response headers.
		assertEquals(200, c.getResponseCode());
		return c;
	}

	@Test
	public void downloadUrls() throws Throwable {
		String enc = URLEncoder.encode(TripleDES.getInstance().getEncString("/data/a.pdf"), "UTF-8");
		String url = AttachmentUtil.getDownloadURL(null, "/erp", "/data/a.pdf", "application/pdf");
		// Only the prefix is pinned because a time parameter follows whose value the test does not
		// fix; the expected text relies on getEncString giving the same output for the same path.
		assertTrue(url, url.startsWith("/erp/rfc.do?&__out=1&__exp=WebDownload({" + enc + "},{application/pdf})&time="));
		// The picture URL has no time parameter and puts a "$" after the encoded path.
		assertEquals("/erp/rfc.do?&__out=1&__exp=WebShowPicture({" + enc + "$})",
				AttachmentUtil.getPictureURL(null, "/erp", "/data/a.pdf"));
	}

	@Test
	public void scriptsGoToTheContext() throws Throwable {
		Map<String, Object> attrs = new HashMap<String, Object>();
		List<Object> written = new ArrayList<Object>();
		// A map backs the attributes and a list records what write receives, so the assertions see
		// what AttachmentUtil stored or sent.
		IContext ctx = (IContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IContext.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "getAttribute":
						return attrs.get(args[0]);
					case "setAttribute":
						attrs.put((String) args[0], args[1]);
						return null;
					case "write":
						written.add(args[0]);
						return null;
					case "getParameter":
						return null;
					default:
						throw new UnsupportedOperationException(m.getName());
					}
				});
		// AttachmentUtil finds the context through ContextUtil, not through a parameter.
		ContextUtil.set(ctx);
		try {
			assertTrue(AttachmentUtil.webShellCommand("alert(1)"));
			assertTrue(AttachmentUtil.webShellCommand("javascript:alert(2)"));
			// Both scripts are queued in call order, with the "javascript:" prefix dropped from
			// the second.
			assertEquals(Arrays.asList("alert(1)", "alert(2)"), CommonApp.getJavascriptList(ctx));

			AttachmentUtil.webShell("javascript:alert(3)", true);
			// With true, the script goes straight to write, keeping its prefix and gaining a throw
			// of {ignore:true} after it.
			assertEquals(Arrays.asList("javascript:alert(3);throw{ignore:true};"), written);

			try {
				AttachmentUtil.writeWeb(new File("/no/such/file.pdf"));
				throw new AssertionError("no error");
			} catch (BKError e) {
				// The description names only the file's base name, not its full path.
				assertEquals("#文件：file.pdf 不存在#", e.getErrDes());
			}
		} finally {
			ContextUtil.set(null);
		}
	}
}
