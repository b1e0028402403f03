/*
 * A URLClassLoader that gives each new instance a tag "classLoaderN" from a static counter
 * starting at 0, and adds the tag to toString.
 */
package com.vellelia.myerp.dev;

import java.net.URL;
import java.net.URLClassLoader;

public class URLClassLoaderWithTag extends URLClassLoader {
	public final String tag;
	public static int index = 0; 
	public URLClassLoaderWithTag(URL[] urls, ClassLoader parent) {
		super(urls, parent);

		this.tag = "classLoader" + (index++);
	}
	public String toString() {
		return super.toString() + "\ttag=" + this.tag;
	}

}
