/*
 * Holds the package names and jar file names of one entry that ClassJarSet reads from XML. Both
 * arrays are also public fields.
 */
package com.vellelia.myerp.common;

// 字典中的一个package和其对应的jar文件的集合
public class ClassJar {
	public ClassJar(String[] initPackages, String[] initJars) {
		packages = initPackages;
		jars = initJars;
	}
	
	public String[] getPacakges() {
		return packages;
	}
	
	public String[] getJars() {
		return jars;
	}
	
	public String[] packages = null;
	public String[] jars = null;
}
