/*
 * Holds one operator or service option in private fields that are reachable only through the
 * setters and getters, which store and return values unchanged.
 */
package com.norvalia.BeansLib;

public class OperatorListGeSe {
	
	private String serviceid;
	private String servicename;
	private String smscode;
	private String servicetype;
	private String servicemode;
	private String oprID;
	/**
	 * An int rather than a String, so it starts at 0 when unset; its meaning is set by whoever
	 * calls setOprImage.
	 */
	private int oprImage;
	private String plansLink;
	private int upStatus;
	
	public void setServiceId(String Service_id){
		serviceid=Service_id;
	}
	public String getServiceId(){
		return serviceid;
	}
	
	public void setServiceName(String Service_name){
		servicename=Service_name;
	}
	public String getServiceName(){
		return servicename;
	}
	
	public void setSMSCode(String SMS_code){
		smscode=SMS_code;
	}
	public String getSMSCode(){
		return smscode;
	}
	
	public void setServicetype(String ServiceType){
		servicetype=ServiceType;
	}
	public String getServicetype(){
		return servicetype;
	}
	
	public void setServicemode(String servicemode2){
		servicemode=servicemode2;
	}
	public String getServicemode(){
		return servicemode;
	}
	
	public void setOprID(String OprID){
		oprID=OprID;
	}
	public String getOprID(){
		return oprID;
	}
	
	public void setOprImage(int OprImage){
		oprImage=OprImage;
	}
	public int getOprImage(){
		return oprImage;
	}

	public void setPlansLink(String link){
		plansLink=link;
	}
	
	public String getPlansLink(){
		return plansLink;
	}
	
	/**
	 * Stores into upStatus; the accessor names and the field name differ, so search for both when
	 * tracing this value.
	 */
	public void setUBFlag(int flag){
		upStatus=flag;
	}
	
	public int getUBFlag(){
		return upStatus;
	}
}
