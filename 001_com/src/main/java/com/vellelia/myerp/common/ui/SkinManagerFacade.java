/*
 * Static access to the active skin from SkinManager and to grid colors stored under the "grid"
 * entry of SkinProfile. Both are fetched once when the class loads; initWithProfile fetches the
 * profile again.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.skin.ISkin;
import com.vellelia.myerp.skin.SkinItem;
import com.vellelia.myerp.skin.SkinManager;
import com.vellelia.myerp.skin.SkinProfile;

import java.awt.Color;

public class SkinManagerFacade {

	private static final SkinProfile PROFILE = SkinProfile.getInstance();
	private static final ISkin SKIN = SkinManager.getSkin();

	public static void init() {
		SKIN.init();
	}

	public static void initWithProfile() {
		SKIN.initWithProfile(SkinProfile.getInstance());
	}

	public static Color getPanelBackground() {
		return SKIN.getPanelBackground();
	}

	/**
	 * Reads the "GridHeadForeColor" item; returns null when the profile, grid entry or item is
	 * missing, and a non-Color value throws ClassCastException.
	 */
	public static Color getGridHeadBackColor() {
		Color headCor = null;
		if (PROFILE != null) {
			SkinItem skinHead = null;
			skinHead = PROFILE.getSkin("grid");
			if (skinHead != null) {
				Object corObj = skinHead.getItem("GridHeadForeColor");
				if (corObj != null) {
					headCor = (Color)corObj;
				}
			}
		}
		
		return headCor;
	}
	
	/**
	 * Same lookup as getGridHeadBackColor but reads the "GridHeadBackColor" item.
	 */
	public static Color getGridForeBackColor() {
		Color headCor = null;
		if (PROFILE != null) {
			SkinItem skinHead = null;
			skinHead = PROFILE.getSkin("grid");
			if (skinHead != null) {
				Object corObj = skinHead.getItem("GridHeadBackColor");
				if (corObj != null) {
					headCor = (Color) corObj;
				}
			}
		}
		
		return headCor;
	}

	public static Color getSkinTextDisableBackground() {
		return SKIN.getTextDisableBackground();
	}
}
