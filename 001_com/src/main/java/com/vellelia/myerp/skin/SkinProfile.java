package com.vellelia.myerp.skin;

import java.util.HashMap;

import javax.swing.UIManager;

/**
 * The client's skin profile: named skin items. The one profile starts from the colours of the
 * installed look and feel; its "grid" item holds the grid head colours GridHeadForeColor and
 * GridHeadBackColor (those of the Swing table header).
 */
public class SkinProfile {

	private static SkinProfile instance = null;

	private final HashMap<String, SkinItem> skins = new HashMap<String, SkinItem>();

	protected SkinProfile() {
		SkinItem grid = new SkinItem("grid");
		grid.setItem("GridHeadForeColor", UIManager.getColor("TableHeader.foreground"));
		grid.setItem("GridHeadBackColor", UIManager.getColor("TableHeader.background"));
		addSkin(grid);
	}

	public static synchronized SkinProfile getInstance() {
		if (instance == null) {
			instance = new SkinProfile();
		}
		return instance;
	}

	/**
	 * The skin item of that name, or null.
	 */
	public SkinItem getSkin(String name) {
		return this.skins.get(name);
	}

	public void addSkin(SkinItem item) {
		this.skins.put(item.getName(), item);
	}
}
