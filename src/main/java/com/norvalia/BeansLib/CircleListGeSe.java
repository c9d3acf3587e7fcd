package com.norvalia.BeansLib;

/**
 * A telecom circle of the plan lookup. toString gives the circle name, which is what a spinner
 * showing these rows hands back as its selected item's text.
 */
public class CircleListGeSe {

	private int circleId;
	private String circleName;

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}
	public int getCircleId() {
		return circleId;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public String getCircleName() {
		return circleName;
	}

	@Override
	public String toString() {
		// ArrayAdapter rows show toString, so changing this changes the text of every spinner row
		// and the selected item.
		return circleName;
	}
}
