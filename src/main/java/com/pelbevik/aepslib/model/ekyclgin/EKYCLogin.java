package com.pelbevik.aepslib.model.ekyclgin;

/**
 * Answer of the e-KYC login: the agent's registered details, the session and the WADH the e-KYC
 * capture must carry.
 */
public class EKYCLogin {

    /**
     * The field names must match the JSON keys. Gson leaves any missing key's field null, wadh
     * included.
     */
    private String status;
    private String message;
    private String mobile;
    private String pancard;
    private String emailId;
    private String sessionid;
    private String wadh;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPancard() {
        return pancard;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getWadh() {
        return wadh;
    }
}
