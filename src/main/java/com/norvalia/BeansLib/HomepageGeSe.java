/*
 * Plain mutable holder: the label string and the drawable resource id are each written and read
 * through their own accessor pair.
 */
package com.norvalia.BeansLib;

/**
 * One home-grid tile: its label and icon.
 */
public class HomepageGeSe {

	private String name;
	private int drawableId;

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	public int getDrawableId() {
		return drawableId;
	}
}
