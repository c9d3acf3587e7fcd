package com.norvalia.BeansLib;

/**
 * A menu entry keyed by its rights code: label and icon.
 */
public class MenuDetail {

	private String menuName;
	/**
	 * A drawable resource id; 0 until set.
	 */
	private int imageId;

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getMenuName() {
		return menuName;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public int getImageId() {
		return imageId;
	}
}
