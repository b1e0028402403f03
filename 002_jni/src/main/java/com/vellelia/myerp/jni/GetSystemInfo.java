/*
 * Prints the CPU serial number on Windows by loading a native library and calling its native
 * method; on other systems nothing is printed.
 */
package com.vellelia.myerp.jni;

/*
 * 获取系统信息：CPU序列号
 */
public class GetSystemInfo {
	/**
	 * 获取CPU序列号
	 * 
	 * @return String---序列号
	 */
	public native static String getCPUID();

	public static void main(String[] args) {
		String osName = System.getProperty("os.name");
		// Lowercasing lets "Windows 10" match the check below.
		osName = osName.toLowerCase();
		new GetSystemInfo();
		if (osName.contains("windows")) {
			// The library must be loaded before getCPUID runs, or the native call fails.
			System.loadLibrary("com_vellelia_myerp_jni_GetSystemInfo");
			String CPUSerial = GetSystemInfo.getCPUID();
			System.out.println(CPUSerial);
		} else if (osName.contains("linux")) {
			// Linux 下不做处理
		}
	}
}
