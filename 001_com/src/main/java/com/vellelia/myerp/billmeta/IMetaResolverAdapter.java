package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.ui.PropListItem;

import java.awt.Image;

/**
 * Gives the IMetaResolver methods, plus delete, write and setIgnoreException, do-nothing default
 * bodies, so subclasses override only what they need. Boolean methods return false,
 * object-returning ones return null, and void ones ignore their arguments; no state is kept.
 */
public abstract class IMetaResolverAdapter implements IMetaResolver {

	public void setResourceType(int resourceType) {

	}

	public boolean createNewConfig(String strFileName) {
		return false;
	}

	public boolean createNewFile(String path) {
		return false;
	}

	public String getConfigURL() {
		return null;
	}

	public Image loadImage(String imageName) {
		return null;
	}

	public boolean saveImage(String imageName, byte[] data) {
		return false;
	}

	public PropListItem[] getAllIconName() throws Throwable {
		return null;
	}

	public boolean isLocalDesign() {
		return false;
	}

	public boolean delete(String strFileName) {
		return false;
	}

	public boolean delete(String strFileName, int resourceType) {
		return false;
	}

	public void setIgnoreException(boolean b) {

	}

	public boolean write(String strFileName, byte[] data, int resourceType)
			throws Throwable {
		return false;
	}

	public boolean write(String strFileName, byte[] data) throws Throwable {
		return false;
	}


}
