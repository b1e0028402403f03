package com.vellelia.myerp.start;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The launcher's class loader. When the client runs with a ClzLoader as context class loader, the
 * launcher has already put the dynamic jars on it and UIInVokeDynamicMethod uses it as is.
 */
public class ClzLoader extends URLClassLoader {

	public ClzLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

}
