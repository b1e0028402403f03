/*
 * Opens a fresh blocking TCP connection for each operation. request sends a byte payload and reads
 * one reply, and the large-file uploads stream named files to a separate endpoint. The provider
 * hands out a new BIOCloudRequest on every getCloudRequest call. Each request holds its own send
 * and reply buffers and uses SocketUtil's block framing in both directions. Callers set the send
 * bytes, call request, then read the return value.
 */
package com.vellelia.myerp.soa;

import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.common.midproxy.BIODataInputStream;
import com.vellelia.myerp.common.midproxy.BIODataOutputStream;
import com.vellelia.myerp.common.midproxy.Env;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;

public class CloudProviderClientBIO extends AbstractCloudProvider { 
	public CloudProviderClientBIO(String url) throws Throwable {
		super(url); 
	}
	
	public CloudProviderClientBIO(String host,int port) {
		super(host,port); 
	}
	
	@Override
	protected ICloudRequest createCloudRequest(URL u) throws Throwable {
		return this.new BIOCloudRequest(u);
	}
	
	@Override
	public ICloudRequest getCloudRequest() throws Throwable { 
		return createCloudRequest(url) ;
	}
	
	class BIOCloudRequest implements ICloudRequest { 
		String host;
		int port; 
		byte[] send;
		byte[] receive;
		BIOCloudRequest(String host, int port){  
			this.host = host;
			this.port = port; 
		}
		BIOCloudRequest(URL url){  
			this.host = url.getHost();
			this.port = url.getPort(); 
		}
		@Override
		public void setSendValue(byte[] bytes) {
			send = bytes; 
		}
		@Override
		public byte[] getReturnValue() {
			return receive;
		}  
		/**
		 * An offset of 0 targets the configured host and port. An offset of 10 targets the
		 * large-file endpoint, whose port and semicolon-separated host list come from shared
		 * properties and default to port plus 10 and the current host. Example: port 8000 gives
		 * 8010 by default, and a randomly picked entry such as h:9000 replaces both host and port.
		 * The picked host is stored in this.host, so later calls on the same request start from
		 * it.
		 */
		private Socket createSocket(int inc) throws Throwable {
			int lport = this.port + inc;
			if(inc ==10) {
				String sport = SharedBundle.getProperties("server.soa.cloudladderlport",lport+""); 
				lport = VarUtil.toInt(sport);
			}
			if(inc ==10) {
				String lhosts = SharedBundle.getProperties("server.soa.cloudladderlhosts",host);
				String[] ahost=lhosts.split(";"); 
				if(ahost.length>0) {
					this.host=ahost[(int)Math.round(Math.random()*(ahost.length-1))];
					ahost=host.split(":");
					if(ahost.length==2) {
						this.host=ahost[0];
						lport=VarUtil.toInt(ahost[1]);
					}
				}
			} 
			InetAddress adr = InetAddress.getByName(host); 
			SocketAddress sa= new InetSocketAddress(adr,lport);
			DebugUtil.debug("bio.connecting:"+sa);
			Socket s=null; 
			s = new Socket(); 
			// Reads time out after SocketUtil.SOTIMEOUT milliseconds, so a silent server raises
			// SocketTimeoutException rather than blocking forever. Nagle is off, so small frames
			// go out at once.
			s.setKeepAlive(false);
			s.setSoTimeout(SocketUtil.SOTIMEOUT);
			s.setTcpNoDelay(true); 
			if(!s.isConnected()) {
				s.connect(sa); 
			}
			return s;
		}
		
		@Override
		public void request() throws Throwable{
			InputStream in = null; OutputStream ot=null; Socket s = null;
			try {BIODataInputStream dis= null;ByteArrayOutputStream dos= null;ByteArrayInputStream bis= null;BIODataOutputStream bos= null;
				
				// setSendValue must come first, because the payload's length goes into the frame
				// header and a null payload throws NullPointerException.
				s = createSocket(0); 
				ot = s.getOutputStream();
				bis = new ByteArrayInputStream(send);
				bos = new BIODataOutputStream(ot);
				
				// Sends the whole payload as one frame tagged CloudRequest, then blocks until one
				// reply frame arrives; the reply's tag is discarded.
				SocketUtil.write(bis, bos,"CloudRequest",send.length);
				in = s.getInputStream();
				dis = new BIODataInputStream(in);
				dos = new ByteArrayOutputStream();
				SocketUtil.read(dis, dos);
				receive = dos.toByteArray();
				
				CloseUtil.close(dis); CloseUtil.close(dos); CloseUtil.close(bis);  CloseUtil.close(bos);
			}finally {  
				// The socket and its raw streams are closed even when sending or reading fails, so
				// no connection outlives the call.
				CloseUtil.close(in); 
				CloseUtil.close(ot);
				CloseUtil.close(s);
			}
		}
		
	  
		@Override
		public void saveLargeFile(Env env, String[] dfsPaths, InputStream[] inputs, long[] sizes) throws Throwable {
			OutputStream ot=null; Socket s = null;
			try { 
				s = createSocket(10);
				ot = s.getOutputStream();
				BIODataOutputStream out = new BIODataOutputStream(ot);  
				int l =dfsPaths.length;
				// The three arrays are read in parallel by index. All files go out as consecutive
				// frames on one connection, and no reply is read.
				for(int i=0;i<l;i++) {
					SocketUtil.write(inputs[i],out,dfsPaths[i],sizes[i]);
				}
				out.close();
			}finally{CloseUtil.close(ot);CloseUtil.close(s); } 
		}
		@Override
		public void saveLargeFile(Env env, String dfsPath, InputStream input, long size) throws Throwable {
			OutputStream ot=null; Socket s = null;
			try { 
				s = createSocket(10);
				ot = s.getOutputStream();
				BIODataOutputStream out = new BIODataOutputStream(ot);  
				SocketUtil.write(input,out,dfsPath,size); 
				out.close();
			}finally{CloseUtil.close(ot);CloseUtil.close(s); } 
		}
		 
		@Override
		public void close() {
			send=null;receive=null;
		}
	  
	}
	 
	
}
