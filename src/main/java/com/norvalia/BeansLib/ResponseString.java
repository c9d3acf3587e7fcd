/*
 * Holds one process-wide set of user, firm, customer and app values in static fields, each written
 * by a setter and read back by a getter, with no instance ever needed. Because everything is
 * static, any setter call replaces the value for all code in the same class loader, and no method
 * here resets the fields, so a value stays until it is overwritten. Values pass through unchanged:
 * nothing is parsed, copied, validated or combined. Most Strings start as empty text while some
 * fields start null, so check each getter's starting value before relying on it.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;
import java.util.List;

public class ResponseString {

    /**
     * Starts as empty text rather than null, so getKycstatus returns a usable String before
     * setKycstatus has run; most String fields in this block share that starting value.
     */
    private static String kycstatus = "";
    private static String kycMSg = "";
    private static String mobno = "";
    private static String stmsg = "";
    private static String member_id = "";
    private static String member_type = "";
    private static String loginlogid = "";
    private static String loginId = "";
    private static String password = "";
    private static String firm = "";
    private static String firmemail = "";
    private static String firmaddress = "";
    private static String firmcity = "";
    /**
     * Has no initializer, unlike its neighbours, so getbacktitle returns null until setbacktitle
     * is called.
     */
    private static String backtitle;
    private static String smspwd = "";
    private static String commision = "";
    private static String bdate = "";
    private static String bal = "";
    private static String stcode = "";
    private static String fname = "";
    private static String lname = "";
    private static String smsto = "";
    private static String membercode = "";
    private static String pattern = "";
    private static String parentId = "";
    private static String parentFirm = "";
    private static String cuemail = "";
    private static String cumobile = "";
    private static String cusite = "";
    private static String cuadd1 = "";
    private static String cuadd2 = "";
    private static String cuadd3 = "";
    private static String cucity = "";
    private static String custate = "";
    private static String rtlevel = "";
    private static String mde = "";
    /**
     * Primitive fields start at false or 0; requiredSmspin is read through getRequiredSmsPin,
     * which returns false until setRequiredSmsPin passes true.
     */
    private static boolean requiredSmspin = false;
    private static String chatTitle = "";
    private static String themeRequired = "";
    private static String chatTimeInterval = "";
    private static String ver = "";
    private static String mver = "";
    private static String path = "";
    private static String pgs = "";
    private static String pgtrnid = "";
    private static String os = "";
    private static String notify_bal = "";
    /**
     * Kept as an int flag rather than a boolean; setDMR stores any int, so values other than 0 and
     * 1 are passed through as they are.
     */
    private static int isDMR = 0;
    /**
     * Starts null, like menucodeArray below. setRights and setmenucode keep the caller's array
     * object itself, so later changes to that array, or to the array returned by getRights or
     * getMenucodeArray, change what every reader sees.
     */
    private static String[] mrights;
    private static String[] menucodeArray;
    private static String dvid = "";
    /**
     * Latitude and longitude start as empty text, but accuracy has no initializer and starts null,
     * so the three do not share one unset value.
     */
    private static String latitude = "";
    private static String longitude = "";
    private static String accuracy;
    private static int OTPStatus = 0;
    private static int quickTopupStatus = 0;
    private static int channelId = 0;
    /**
     * No initializer, so Java gives it false; getCTCStatus returns false until setCTCStatus runs.
     */
    private static boolean ctcstatus;
    private static boolean ATS = false;
    private static int nocount = 0;
    private static int isLocation = 0;
    /**
     * Starts null; setmemberlist stores the passed list object, not a copy, so adding to or
     * removing from that list later is visible through getmemberlist.
     */
    private static ArrayList<MemebrListGeSe> mlistArray;
    private static String imgcode = "";
    private static String filename = "";
    private static String filetype = "";
    private static String cuccn = "";

    /**
     * These identity fields start null, except stateID, which starts at 0; their getters return
     * those values until the matching setters run.
     */
    private static String aadharNo;
    private static String panCardNo;
    private static String pinCode;
    private static int stateID = 0;
    private static String profilepic;

    private static String cugst;
    private static String cucompanyname;
    private static List<BannerImagesGeSe> bannerImagesGeSe;

    /**
     * Touched only by getKycMsg and setKycMsg, which read and write it directly; it starts null.
     */
    private static String kycMsg;

    public static String getKycMsg() {
        return kycMsg;
    }

    public static void setKycMsg(String kycMsg) {
        // The class-name prefix is needed because the parameter has the same name as the static
        // field; a bare kycMsg = kycMsg would assign the parameter to itself and leave the field
        // unchanged. The other setters with matching parameter names follow the same pattern.
        ResponseString.kycMsg = kycMsg;
    }

    public static String getCugst() {
        return cugst;
    }

    public static void setCugst(String cugst) {
        ResponseString.cugst = cugst;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        ResponseString.longitude = longitude;
    }

    public static String getAccuracy() {
        return accuracy;
    }

    public static void setAccuracy(String accuracy) {
        ResponseString.accuracy = accuracy;
    }

    public static String getCucompanyname() {
        return cucompanyname;
    }

    public static void setCucompanyname(String cucompanyname) {
        ResponseString.cucompanyname = cucompanyname;
    }

    public static String getKycstatus() {
        return kycstatus;
    }

    public static void setKycstatus(String kycstatus) {
        ResponseString.kycstatus = kycstatus;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        ResponseString.latitude = latitude;
    }

    /**
     * From here the setters take a parameter named message and assign to the field directly, which
     * works without a prefix because no field is named message.
     */
    public static void setMobno(String message) {
        mobno = message;
    }

    public static void setStmsg(String message) {
        stmsg = message;
    }

    public static void setMemberId(String message) {
        member_id = message;
    }

    public static void setFirm(String message) {
        firm = message;
    }

    public static void setSmspwd(String message) {
        smspwd = message;
    }

    public static void setBal(String message) {
        bal = message;
    }

    public static void setStcode(String message) {
        stcode = message;
    }

    public static void setSmsto(String message) {
        smsto = message;
    }

    public static void setCUemail(String message) {
        cuemail = message;
    }

    public static void setCUmobile(String message) {
        cumobile = message;
    }

    public static void setCUsite(String message) {
        cusite = message;
    }

    public static void setCUadd1(String message) {
        cuadd1 = message;
    }

    public static void setCUadd2(String message) {
        cuadd2 = message;
    }

    public static void setCUadd3(String message) {
        cuadd3 = message;
    }

    public static void setCUcity(String message) {
        cucity = message;
    }

    public static void setCUstate(String message) {
        custate = message;
    }

    public static void setLoginLogId(String message) {
        loginlogid = message;
    }

    public static void setMembertype(String message) {
        member_type = message;
    }

    public static void setRequiredSmsPin(boolean required) {
        requiredSmspin = required;
    }

    public static void setLoginId(String message) {
        loginId = message;
    }

    public static void setLoginPassword(String message) {
        password = message;
    }

    public static void setFirmEmail(String message) {
        firmemail = message;
    }

    public static void setFirmAddress(String message) {
        firmaddress = message;
    }

    public static void setFirmCity(String message) {
        firmcity = message;
    }

    public static void setCommision(String message) {
        commision = message;
    }

    public static void setFirstName(String message) {
        fname = message;
    }

    public static void setLastName(String message) {
        lname = message;
    }

    public static void setBirthDate(String message) {
        bdate = message;
    }

    public static void setMemberCode(String message) {
        membercode = message;
    }

    public static void setPattern(String message) {
        pattern = message;
    }

    public static void setParentId(String message) {
        parentId = message;
    }

    public static void setParentFirm(String message) {
        parentFirm = message;
    }

    public static void setRTLevel(String message) {
        rtlevel = message;
    }

    /**
     * Stores into the field mde, read back by getMDebitEnabled; the value is a String, not a
     * boolean, so callers compare text.
     */
    public static void setMDebitEnabled(String message) {
        mde = message;
    }

    public static void setChatTitle(String message) {
        chatTitle = message;
    }

    public static void setThemeRequired(String message) {
        themeRequired = message;
    }

    /**
     * Stores into chatTimeInterval as text; any interval arithmetic needs the caller to parse it
     * first.
     */
    public static void setchatTimeInterval(String message) {
        chatTimeInterval = message;
    }

    public static void setVersion(String message) {
        ver = message;
    }

    public static void setMVersion(String message) {
        mver = message;
    }

    public static void setPath(String message) {
        path = message;
    }

    /**
     * Kept as a String in pgs and returned unchanged by getPGAvailable; no conversion to a flag
     * happens here.
     */
    public static void setPGAvailable(String message) {
        pgs = message;
    }

    public static void setPGTrnId(String message) {
        pgtrnid = message;
    }

    /**
     * Writes the field os, which getOutstanding returns.
     */
    public static void setOutstanding(String message) {
        os = message;
    }

    public static void setDMR(int message) {
        isDMR = message;
    }

    public static void setRights(String[] message) {
        mrights = message;
    }

    /**
     * Stores into dvid; getNotifyKey is the only reader of that field.
     */
    public static void setNotifyKey(String message) {
        dvid = message;
    }

    public static void setNotifyBal(String message) {
        notify_bal = message;
    }

    /**
     * setOTPStatus, setQuickTopupStatus and setChannelID store plain ints whose getters return 0
     * until set.
     */
    public static void setOTPStatus(int message) {
        OTPStatus = message;
    }

    public static void setQuickTopupStatus(int message) {
        quickTopupStatus = message;
    }

    public static void setChannelID(int message) {
        channelId = message;
    }

    public static void setCTCStatus(boolean message) {
        ctcstatus = message;
    }

    public static void setAadharNo(String message) {
        aadharNo = message;
    }

    public static void setPanCardNo(String message) {
        panCardNo = message;
    }

    public static void setPincode(String message) {
        pinCode = message;
    }

    /**
     * Stores an int; getStateID returns 0 if this has not run.
     */
    public static void setStateID(int message) {
        stateID = message;
    }

    public static String getCUemail() {
        return cuemail;
    }

    public static String getMobno() {
        return mobno;
    }

    public static String getStmsg() {
        return stmsg;
    }

    public static String getFirm() {
        return firm;
    }

    public static String getSmspwd() {
        return smspwd;
    }

    public static String getBal() {
        return bal;
    }

    public static String getStcode() {
        return stcode;
    }

    public static String getSmsto() {
        return smsto;
    }

    public static String getCUmobile() {
        return cumobile;
    }

    public static String getCUsite() {
        return cusite;
    }

    public static String getMemberType() {
        return member_type;
    }

    public static String getMemberId() {
        return member_id;
    }

    public static String getLoginlogId() {
        return loginlogid;
    }

    public static boolean getRequiredSmsPin() {
        return requiredSmspin;
    }

    public static String getCUadd1() {
        return cuadd1;
    }

    public static String getCUadd2() {
        return cuadd2;
    }

    public static String getCUadd3() {
        return cuadd3;
    }

    public static String getCUcity() {
        return cucity;
    }

    public static String getCUstate() {
        return custate;
    }

    public static String getFirmEmail() {
        return firmemail;
    }

    public static String getFirmAddress() {
        return firmaddress;
    }

    public static String getFirmCity() {
        return firmcity;
    }

    public static String getCommision() {
        return commision;
    }

    public static String getFirstName() {
        return fname;
    }

    public static String getLastName() {
        return lname;
    }

    public static String getBirthDate() {
        return bdate;
    }

    public static String getMemberCode() {
        return membercode;
    }

    public static String getPattern() {
        return pattern;
    }

    public static String getParentId() {
        return parentId;
    }

    public static String getParentFirm() {
        return parentFirm;
    }

    public static String getLoginId() {
        return loginId;
    }

    public static String getLoginPassword() {
        return password;
    }

    public static String getRTLevel() {
        return rtlevel;
    }

    public static String getMDebitEnabled() {
        return mde;
    }

    public static String getChatTitle() {
        return chatTitle;
    }

    public static String getThemeRequired() {
        return themeRequired;
    }

    public static String getchatTimeInterval() {
        return chatTimeInterval;
    }

    public static String getVersion() {
        return ver;
    }

    public static String getMVersion() {
        return mver;
    }

    public static String getPath() {
        return path;
    }

    public static String getPGAvailable() {
        return pgs;
    }

    public static String getPGTrnId() {
        return pgtrnid;
    }

    public static String getOutstanding() {
        return os;
    }

    public static int getDMR() {
        return isDMR;
    }

    /**
     * Returns the stored array itself, or null if setRights has not run, so callers should check
     * for null before indexing.
     */
    public static String[] getRights() {
        return mrights;
    }

    public static String getNotifyKey() {
        return dvid;
    }

    public static String getNotifyBal() {
        return notify_bal;
    }

    public static int getOTPStatus() {
        return OTPStatus;
    }

    public static int getQuickTopupStatus() {
        return quickTopupStatus;
    }

    public static int getChannelID() {
        return channelId;
    }

    public static boolean getCTCStatus() {
        return ctcstatus;
    }

    public static String getAadharNo() {
        return aadharNo;
    }

    public static String getPanCardNo() {
        return panCardNo;
    }

    public static String getPincode() {
        return pinCode;
    }

    public static int getStateID() {
        return stateID;
    }

    /**
     * Stores into profilepic, which starts null, so getProfilePic returns null before this runs.
     */
    public static void setProfilePic(String properties) {
        profilepic = properties;
    }

    public static String getProfilePic() {
        return profilepic;
    }

    /**
     * The lowercase prefix pairs with getbacktitle; together they read and write backtitle.
     */
    public static void setbacktitle(String backTitle) {
        backtitle = backTitle;
    }

    public static String getbacktitle() {
        return backtitle;
    }

    /**
     * Reads nocount, which starts at 0 and changes only through setnoticount.
     */
    public static int getnoticount() {
        return nocount;
    }

    public static void setnoticount(int count) {
        nocount = count;
    }

    /**
     * Returns the int flag isLocation, set by setLocation; coordinates are held separately in
     * latitude and longitude.
     */
    public static int getLocation() {
        return isLocation;
    }

    public static void setLocation(int count) {
        isLocation = count;
    }

    public static void setmemberlist(ArrayList<MemebrListGeSe> lst) {
        mlistArray = lst;
    }

    /**
     * Returns the stored list or null; the MemebrListGeSe entries in it are the same objects the
     * caller passed in.
     */
    public static ArrayList<MemebrListGeSe> getmemberlist() {
        return mlistArray;
    }

    /**
     * Stores the given text into imgcode unchanged; no encoding or decoding takes place in this
     * class.
     */
    public static void setbase64(String base64) {
        imgcode = base64;
    }

    public static String getbase64() {
        return imgcode;
    }

    /**
     * setFN and setFT fill filename and filetype, read back through getFN and getFT; both start as
     * empty text.
     */
    public static void setFN(String filetitle) {
        filename = filetitle;
    }

    public static String getFN() {
        return filename;
    }

    public static void setFT(String filettitle) {
        filetype = filettitle;
    }

    public static String getFT() {
        return filetype;
    }

    /**
     * ATS starts false, so getATSStatus returns false until this is called with true.
     */
    public static void setATSStatus(boolean status) {
        ATS = status;
    }

    public static boolean getATSStatus() {
        return ATS;
    }

    public static void setmenucode(String[] message) {
        menucodeArray = message;
    }

    public static String[] getMenucodeArray() {
        return menucodeArray;
    }

    /**
     * Returns the stored list itself, or null if setBannerImagesGeSe has not run.
     */
    public static List<BannerImagesGeSe> getBannerImagesGeSe() {
        return bannerImagesGeSe;
    }

    public static void setBannerImagesGeSe(List<BannerImagesGeSe> bannerImagesGeSe) {
        ResponseString.bannerImagesGeSe = bannerImagesGeSe;
    }

    public static String getCuccn() {
        return cuccn;
    }

    /**
     * Like the other prefixed setters, the class name keeps the field from being shadowed by the
     * parameter cuccn.
     */
    public static void setCuccn(String cuccn) {
        ResponseString.cuccn = cuccn;
    }
}
