/*
 * Sends the request payload as the body of an HTTP POST to the provider URL and keeps the response
 * body as the return value. HttpCloudRequest plugs into the Request and RequestImpl machinery.
 * createImpl lazily installs a CloudRequestImpl, whose overrides supply the URL and write the POST
 * body. Opening the connection and reading the response come from the inherited getConnection and
 * getResponseBytes. Both large-file overloads always throw.
 */
package com.vellelia.myerp.soa;

import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.Request;
import com.vellelia.myerp.common.midproxy.RequestImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("static-access")
public class CloudProviderClientHttp extends AbstractCloudProvider {
	class HttpCloudRequest extends Request implements ICloudRequest{
		private String url; private byte[] send; private byte[] receive;
		 
		
	

		@Override
		public void saveLargeFile(Env env, String[] dfsPath, InputStream[] input, long[] size) throws Throwable {
			throw new Throwable("云梯HTTP协议的大文件存储未实现");
		}
		@Override
		public void saveLargeFile(Env env, String dfsPath, InputStream input, long size) throws Throwable {
			throw new Throwable("云梯HTTP协议的大文件存储未实现");
		}
		
		
		HttpCloudRequest(URL url) throws Throwable{  
			// The URL is kept in string form via toURI, so a URL that is not a valid URI fails
			// here with URISyntaxException.
			this.url =url.toURI().toString(); 
		}
		 
		@Override
		protected void createImpl() {
			if(requestImpl == null){
				requestImpl = new CloudRequestImpl();
			}
		}
		@Override
		public void setSendValue(byte[] s) { send = s; 	}
		
		@Override
		public byte[] getReturnValue() {
			if(receive == null){return null;} 
			return receive; 
		}
		class CloudRequestImpl  extends  RequestImpl {
			
			@Override
			protected String getURL() {
				return HttpCloudRequest.this.url;
			}
			@Override
			protected InputStream getResponse(HttpURLConnection cnn, byte[] sendBytes) throws Throwable {
				OutputStream os=null;
				try {
					cnn.setRequestMethod("POST");
					cnn.setDoOutput(true); cnn.setDoInput(true);   
					// Headers tag the call as a cloud request. The length header is set by hand
					// from the payload, with 0 for a null payload, which is then sent as an empty
					// body.
					cnn.setRequestProperty("X-Requested-With", "CloudRequest");
					cnn.setRequestProperty("X-Yigo-Version", "Yigo"); 
					cnn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
					cnn.setRequestProperty("Content-type", "multipart/mixed");
	
					if (sendBytes != null) {
						cnn.setRequestProperty("Content-length",Integer.toString(sendBytes.length));
					} else {
						cnn.setRequestProperty("Content-length", "0");
					}
					os = cnn.getOutputStream();
					if(sendBytes != null){
						os.write(sendBytes);
					}else{
						os.write(new byte[]{});
					}
					os.flush();
					// The body's output stream is closed in finally. The returned response stream
					// stays open for the caller to read.
					return cnn.getInputStream();		
				} finally{
					if(os != null){
						try {
							os.close();  
						}catch (IOException ex) {ex.printStackTrace();}
					}
				} 
			}
			@Override
			public void request() {
				HttpURLConnection conn = null;
				try {
					DebugUtil.debug("http.connecting:"+HttpCloudRequest.this.url);
					conn = getConnection();
					HttpCloudRequest.this.receive = getResponseBytes(conn, HttpCloudRequest.this.send);
				} catch (Throwable e) {
					// Any failure is rethrown unchecked with the cause attached, and the
					// connection is disconnected in every case.
					throw new RuntimeException("中间层Proxy处理发生异常", e); 
				}finally {
					if(conn != null){
						conn.disconnect(); 
					}
				}
			}
		}
		@Override
		public void close() {
			// Also drops requestImpl, releasing the inner implementation together with both
			// buffers.
			send=null;receive=null; requestImpl=null;
		} 
	}
 

	public CloudProviderClientHttp(String url) throws Throwable {
		super(url);
	}
	public CloudProviderClientHttp(String host,int port) {
		super(host, port);
		
	}

	@Override
	protected ICloudRequest createCloudRequest(URL u) throws Throwable {
		return this.new HttpCloudRequest(u);
	}
	
	@Override
	public ICloudRequest getCloudRequest() throws Throwable { 
		return createCloudRequest(url) ;
	}
 
}
