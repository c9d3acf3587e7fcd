package com.norvalia.BeansLib;

/**
 * A state (also used for district, taluka and city rows): its id and name.
 */
public class StateData {

	/**
	 * 0 until set. District, taluka and city rows reuse these same two fields.
	 */
	private int stateID;
	private String stateName;

	public void setStateID(int stateID) {
		this.stateID = stateID;
	}
	public int getStateID() {
		return stateID;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public String getStateName() {
		return stateName;
	}
}
