/*
 * Parses an XML document into a list of ClassJar entries. Each child element of the root becomes
 * one entry, and any other nodes at that level are skipped. Within an entry, child elements named
 * package or file (case-insensitive) fill its package and jar lists, and other elements are
 * ignored. Each load call adds to the existing list and never clears it, so loading two documents
 * keeps the entries of both.
 */
package com.vellelia.myerp.common;

import java.util.Iterator;
import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClassJarSet {
	public ClassJarSet() {
		
	}
	
	public Iterator<ClassJar> iterator() {
		return listJar.iterator();
	}
	
	public int getSize() {
		return listJar.size();
	}
	
	public void load(Document doc) {
		Element root = doc.getDocumentElement();
		NodeList jarNodes = root.getChildNodes();
		Node jarNode = null;
		Element jarElement = null;
		int jarLength = jarNodes.getLength();
		
		LinkedList<String> listPackages;
		LinkedList<String> listJars;		
		
		String[] prototype = new String[0];
		for (int idxJar = 0; idxJar < jarLength; ++idxJar) {
			jarNode = jarNodes.item(idxJar);
			if (jarNode instanceof Element) {
				jarElement = (Element)jarNode;
				NodeList itemNodes = jarElement.getChildNodes();
				Node itemNode = null;
				Element itemElement = null;
				int itemLength = itemNodes.getLength();
				listPackages = new LinkedList<String>();
				listJars = new LinkedList<String>();
				for (int idxItem = 0; idxItem < itemLength; ++idxItem) {
					itemNode = itemNodes.item(idxItem);
					if (itemNode instanceof Element) {
						itemElement = (Element)itemNode;
						String name = itemElement.getNodeName();
						if (name.equalsIgnoreCase("package")) { // package 没有用通配符
							String packageName = itemElement.getTextContent();
							if (packageName != null && !packageName.isEmpty()) {
								int strLength = packageName.length();
								// Package names get a trailing dot, so "com.a" is stored as
								// "com.a.". Null or empty names are added unchanged.
								if (packageName.charAt(strLength - 1) != '.') {
									packageName += ".";
								}
							}
							listPackages.add(packageName);
						} else if (name.equalsIgnoreCase("file")) { // file 没有用通配符
							listJars.add(itemElement.getTextContent());
						}
					}
				}
				// The shared empty prototype array only gives the element type, so toArray
				// allocates a correctly sized array for each entry.
				ClassJar jar = new ClassJar(listPackages.toArray(prototype), listJars.toArray(prototype));
				listJar.add(jar);
			}
		}
	}
	
	private LinkedList<ClassJar> listJar = new LinkedList<ClassJar>();
}
