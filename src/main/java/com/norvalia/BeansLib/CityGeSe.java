/*
 * Holds a city's name, id, favourite and popular flags, and an AutoNo, all set and read through
 * plain accessors.
 */
package com.norvalia.BeansLib;

public class CityGeSe {
	
	 private String cname;
     /**
      * These ints default to 0 until set, so an unset favourite or popular flag reads as 0.
      */
     private int cid, isfavourite, ispopular, AutoNo;

	public int getAutoNo() {
		return AutoNo;
	}

	public void setAutoNo(int autoNo) {
		AutoNo = autoNo;
	}

	public void setCityid(int cid) {
		this.cid = cid;
	}
	public int getCityid() {
		return cid;
	}
	
	public void setCityname(String pname) {
		this.cname = pname;
	}
	public String getCityname() {
		return cname;
	}
	
	public void setFavourite(int isfav) {
		this.isfavourite = isfav;
	}
	public int getFavourite() {
		return isfavourite;
	}
	
	public void setPopular(int ispop) {
		this.ispopular = ispop;
	}
	public int getPopular() {
		return ispopular;
	}

}
