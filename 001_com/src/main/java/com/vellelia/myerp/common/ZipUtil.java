package com.vellelia.myerp.common;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZipUtil {
	
	private static int MAX_BUF_SIZE = 1024 ; 
	/**
	 * 利用JAVA API进行压缩方法.
	 * @param data 待压缩的byte
	 * @param off 待压缩的byte起始位置.
	 * @param len 待压缩的byte长度.
	 * @return 返回压缩后的结果.
	 * @throws Throwable 错误信息.
	 */
	public byte[] zip(byte[] data,int off,int len) throws Throwable {
        // Output is drained in 1024-byte chunks, always from offset 0 of buf.
        byte[] buf = new byte[MAX_BUF_SIZE];
        Deflater compresser  = new Deflater();//压缩
        compresser.setInput(data,off,len);
        // finish() marks the input complete, so deflate keeps producing until finished().
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int count = 0;
        int size=0;
        while (!compresser.finished()) {
            try {
            	count = compresser.deflate(buf);
            	// A zero return also ends the loop rather than spinning.
            	if(count!=0){
            		bos.write(buf,size,count);
            	}else{
            		break;
            	}
            } catch (Throwable e) {
                throw e;
            }
        }
        byte[] t=bos.toByteArray();
        compresser.end();
        bos.close();
        return t;
	}
	
	/**
	 * 利用JAVA API进行压缩方法.
	 * @param data 待压缩的byte.
	 * @return 压缩后的byte.
	 * @throws Throwable 错误信息.
	 */
	public byte[] zip(byte[] data) throws Throwable{
		// Null data throws NullPointerException here.
		return this.zip(data,0,data.length);
	}
	
	/**
	 * 利用JAVA API进行解压方法.
	 * @param data 待解压的byte.
	 * @param off 待解压的byte起始位置.
	 * @param len 待解压的byte长度.
	 * @return 解压后的结果.
	 * @throws Throwable 错误信息.
	 */
	public byte[] unzip(byte[] data,int off,int len) throws Throwable {
        byte[] buf = new byte[MAX_BUF_SIZE];
        // Expects zlib-format data, as zip() produces. Truncated input makes inflate return 0, and
        // the partial result is returned without error.
        Inflater decompressor = new Inflater();//解压
        decompressor.setInput(data,off,len);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int size=0;
        while (!decompressor.finished()) {
            try {
            	int count = decompressor.inflate(buf);
            	if(count!=0){
            		bos.write(buf,size,count);
            	}else{
            		break;
            	}
            } catch (Throwable e) {
                decompressor.end();
                throw e;
            }
        }
        byte[] t=bos.toByteArray();
        decompressor.end();
        bos.close();
        return t;
	}
	
	/**
	 * 利用JAVA API进行解压方法.
	 * @param data 待解压的byte.
	 * @return 解压后的结果.
	 * @throws Throwable 错误信息.
	 */
	public byte[] unzip(byte[] data) throws Throwable{
		return this.unzip(data,0,data.length);
	}
	
}
