/*
 * Frames byte streams for socket transfer in a simple block format, and offers length-prefixed and
 * raw exchanges on sockets and channels. write emits a marker byte 1, the count of full BUF_SIZE
 * blocks, the remainder, a UTF name and then the bytes. read checks that header and copies the
 * bytes out, so both sides must use the same BUF_SIZE. main round-trips two files through an
 * in-memory buffer using that pair.
 */
package com.vellelia.myerp.soa;

import com.vellelia.myerp.common.midproxy.BIODataInputStream;
import com.vellelia.myerp.common.midproxy.BIODataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

@SuppressWarnings("static-access")
public class SocketUtil {
	public static void main(String[] args) throws FileNotFoundException, Throwable {
		//两个输入文件
		File[] fs1=new File[]{new File("F:\\=core2usb.rar"),new File("F:\\=TinyCore-current.iso")};
		//两个输出文件
		File[] fs2=new File[]{new File("F:\\=core2usb_2.rar"),new File("F:\\=TinyCore-current_2.iso")};
		//输出流
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		BIODataOutputStream os=new BIODataOutputStream(baos);
		//写
		for(File f:fs1){   
			FileInputStream fis = new FileInputStream(f);
			try {
				SocketUtil.write(fis, os, f.getName(),f.length());
			} finally {
				fis.close();
			}
		}
		//读
		ByteArrayInputStream bais=new ByteArrayInputStream(baos.toByteArray());
		BIODataInputStream is=new BIODataInputStream(bais);
		for(File f:fs2){
			FileOutputStream fos = new FileOutputStream(f);
			try {
				System.out.println(SocketUtil.read(is, fos));
			} finally {
				fos.close();
			}
		}
	}

	public final static Charset charset = Charset.forName("UTF-8");
	public static final int SOTIMEOUT = 15000; // 超时时间
	/**
	 * Mutable and shared by write and read, so changing it between writing and reading breaks the
	 * block counts.
	 */
	public static int BUF_SIZE = 64 * 1024; // 发送缓冲区大小
	

	public static String decode(ByteBuffer buffer)  {
		CharBuffer charBuffer = charset.decode(buffer);
		return charBuffer.toString();
	}

	public static ByteBuffer encode(String str) {
		return charset.encode(str);
	}
 
	public static final void write(InputStream is,BIODataOutputStream os,String d,long size) throws Throwable{
		BIODataInputStream dis = new BIODataInputStream(is);
		os.write(1); 
		// Example: a size of 150000 with 65536-byte blocks gives n = 2 full blocks and y = 18928
		// remaining bytes.
		int n = (int)(size / BUF_SIZE);
		int y = (int)(size % BUF_SIZE);
		os.writeInt(n); os.writeInt(y); os.writeUTF(d);
		os.flush();
		byte[] nb = new byte[BUF_SIZE];
		for(int i=0;i<n;i++){
			// The input must supply at least size bytes, since each block is read in full before
			// it is written.
			dis.readFully(nb); os.write(nb); os.flush();
		}
		if(y > 0){
			byte[] yb = new byte[y]; 
			dis.readFully(yb); os.write(yb); os.flush(); 
		}
	}
	
	 
	public static final String read(BIODataInputStream is,OutputStream os) throws  Throwable{
		// Returns null when the first byte is not the marker 1.
		int f = is.read(); if(f != 1){return null;} 
		int n = is.readInt();
		int y = is.readInt(); 
		// Rejects negative counts and any remainder of a full block or more before allocating
		// anything for the payload.
		if (n < 0 || y < 0 || y >= BUF_SIZE) {
			throw new IOException("invalid block header: " + n + "," + y);
		}
		String d = is.readUTF();
		byte[] nb = new byte[BUF_SIZE];
		for(int i=0;i<n;i++){
			is.readFully(nb); os.write(nb); os.flush();
		}
		if(y > 0){
			byte[] yb = new byte[y]; 
			is.readFully(yb); os.write(yb); os.flush();
		}
		return d;
	}

	public static final void send(Socket s,byte[] send) throws Throwable{ 
		// Does nothing on an unconnected or closed socket, so callers get no error.
		if (!s.isConnected() || s.isClosed()) {return;}
		DataOutputStream  out =new DataOutputStream (s.getOutputStream()); 
		out.writeInt(send.length); out.flush();
		out.write(send); out.flush();
	}

	public static  final byte[] receive(Socket s) throws Throwable{  
		if (!s.isConnected() || s.isClosed()) {return null;}
		DataInputStream in =new DataInputStream(s.getInputStream());
		// Frames here are a four-byte big-endian length followed by that many bytes, matching
		// send.
		int len = in.readInt();
		if (len < 0) {
			throw new IOException("invalid length: " + len);
		}
		// Buffers are capped at BUF_SIZE and the payload is read in chunks, so a large claimed
		// length is not allocated all at once before data arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, BUF_SIZE));
		byte[] b = new byte[Math.min(len, BUF_SIZE)];
		int remaining = len;
		while (remaining > 0) {
			int c = Math.min(remaining, b.length);
			in.readFully(b, 0, c);
			out.write(b, 0, c);
			remaining -= c;
		}
		return out.toByteArray();
	}
  
	public static final void send(SocketChannel c, byte[] out) throws Throwable {
		if (!c.isConnected() || !c.isOpen()) {return;}
		ByteBuffer buf = ByteBuffer.wrap(out);
		c.write(buf); 
	}
 
	public static final byte[] receive(SocketChannel c) throws Throwable {
		if (!c.isConnected() || !c.isOpen()) {return null;}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int l = -1; ByteBuffer buf = ByteBuffer.allocate(BUF_SIZE);
		// Reads until read returns 0 or -1, so the result ends when the peer closes or, on a
		// non-blocking channel, at the first moment no data is ready.
		while((l = c.read(buf)) > 0) {
			out.write(buf.array(), 0, l); buf.clear();
		} 
		return out.toByteArray();
	}

}
