/*
 * Holds one pattern, group and scheme pairing as six String fields, each stored and returned
 * unchanged.
 */
package com.norvalia.BeansLib;

public class PatternGroupGeSe {
	
	/**
	 * Every field starts as empty text instead of null, so getters return empty text for anything
	 * not yet set; a setter passed null still stores null.
	 */
	String patternid="";
	String patternname="";
	String groupid="";
	String groupname="";
	String schemeid="";
	String schemename="";
	
	public PatternGroupGeSe()
	{
		
	}
	
	public void setPatternId(String message){
		patternid=message;
	}
	public String getPatternId(){
		return patternid;
	}
	
	public void setPatternName(String message){
		patternname=message;
	}
	public String getPatternName(){
		return patternname;
	}
	
	public void setGroupId(String message){
		groupid=message;
	}
	public String getGroupId(){
		return groupid;
	}
	
	public void setGroupName(String message){
		groupname=message;
	}
	public String getGroupName(){
		return groupname;
	}
	
	public void setSchemeId(String message){
		schemeid=message;
	}
	public String getSchemeId(){
		return schemeid;
	}
	
	public void setSchemeName(String message){
		schemename=message;
	}
	public String getSchemeName(){
		return schemename;
	}
}
