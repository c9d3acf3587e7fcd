package com.norvalia;

import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.HomepageGeSe;

import java.util.ArrayList;
import java.util.Date;

/**
 * App-wide values shared by every module: request settings, the logged-in member's level, the
 * home-menu labels (filled from string resources by the BasePage menu builders) and the home
 * grids built by LoginLib.setFunctions.
 */
public class Constants {

    /** Form field that service.asmx/&lt;Method&gt; reads the request XML from. */
    public static final String REQUESTATTR = "sRequest";
    /** Volley request timeout in milliseconds (one minute, as BasePage.connectTimeout). */
    public static int connectTimeout = 60000;
    /** Aadhaar authentication API version, the first part of the WADH input. */
    public static final String VERSION = "2.5";

    /** Request codes. */
    public static final int add_recepient_code = 200;
    public static final int nps_result_code = 500;

    /** MEMBERTYPE and RTLEVEL of the member logged in. */
    public static int membertype = 0;
    /**
     * Both are 0 until login sets them. Being static, they last only as long as the process.
     */
    public static int rtlevel = 0;

    /** Service provider type of the shared money-transfer screens ("2", "5", "13"). */
    public static String SPTP = "";
    public static String themeDetail = "";

    /** Home grids. */
    public static ArrayList<HomepageGeSe> RechargeArray, bankingArray, OtherArray, utilityArray, CreditcardArray;
    /**
     * All null until LoginLib.setFunctions builds them.
     */
    public static ArrayList<HomepageGeSe> firstfinalArray, secondfinalArray, thirdfinalArray, finalArray;

    /** Menu labels. */
    public static String register, topup, mdebit, voucher, complaint, complaint_status, voucher_summary, setting,
            topuprequest, topuprequestlist, redeem, whatsapp, dth_activation, trnstatus, addmoney, onlinewallet, qrcode,
            kyc_upload, complaintreport, prepaid, dth, postpaid, aeps, aepsIT, aepsI4T, ppiDMR, moneytransfer2,
            moneytransfer3, moneytransfer4, moneytransfer5, moneytransfer6, moneytransfer7, moneytransfer8,
            moneytransfer9, pay1, pay2, pay3, credicardbiill, ccbillpay, ipcreditcard, liveservices, electricity, lpggas,
            internet, landline, water, OtherUtility, insurance, Emi, fastag, loanrepay, education, cabletv, municipal,
            hospital, subscription, housingsociety, educationfee, gas, loaninstallment, broadbill, municipalser,
            entertainment, creditcard, utiltypostpaid, gPlayCard;

    /** DTH new connection choices. */
    public static String dthactivation_serviceid = "", dthactivation_boxtypeId = "", dthactivation_connectionId = "",
            dthactivation_languangeId = "", dthactivation_offerId = "", dthactivation_totalConnection = "";
    /**
     * Null until filled. They are static so the DTH activation steps can share them.
     */
    public static ArrayList<ActivationDetails> bglArray, ctlArray, lglArray;
    public static ArrayList<DTHOffer> offerArray;

    /** Bus booking journey and passengers. */
    public static String routeId = "", fromCityId = "", toCityId = "", busTypeid = "", busType = "";
    /**
     * Holds the moment the class was loaded, not the time it is read.
     */
    public static Date finalDate = new Date();
    /**
     * Six fixed passenger slots, empty until filled. Being static, the values carry over to the
     * next booking unless cleared.
     */
    public static String txtper1_name = "", txtper1_age = "", per1_gender = "";
    public static String txtper2_name = "", txtper2_age = "", per2_gender = "";
    public static String txtper3_name = "", txtper3_age = "", per3_gender = "";
    public static String txtper4_name = "", txtper4_age = "", per4_gender = "";
    public static String txtper5_name = "", txtper5_age = "", per5_gender = "";
    public static String txtper6_name = "", txtper6_age = "", per6_gender = "";
}
