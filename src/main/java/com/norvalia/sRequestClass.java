/*
 * Builds the text of server requests: each static method joins its arguments into one string
 * wrapped in MRREQ tags and returns it without sending anything. Most builders start with a
 * REQTYPE element, then MOBILENO and SMSPWD read from ResponseString at the moment of the call, so
 * those values must be stored there before such a builder runs. The class keeps no state of its
 * own. Callers choose the builder for an operation and pass the returned text to their own
 * transport code. Values go in as given, apart from the trim calls and the TextUtils.htmlEncode
 * applied to password fields.
 */
package com.norvalia;

import android.text.TextUtils;

import com.norvalia.BeansLib.ResponseString;

/**
 * Declares no fields. Each builder's output depends only on its arguments and on what
 * ResponseString returns at call time; gettempBookDetails also reads Constants and BasePage.
 * Calling trim on a null argument throws NullPointerException, while a null that is only
 * concatenated appears in the request as the four letters null.
 */
public class sRequestClass {





    /**
     * STYPE and BENEID are inserted exactly as passed, and only custno is trimmed. So custno " 98
     * " becomes <CM>98</CM>, a null custno throws, and a null BENEID produces <BID>null</BID>
     * instead of failing.
     */
    public static String getKSDVerifyDetail(String STYPE, String custno, String BENEID) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<BID>" + BENEID + "</BID>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * bankcode is an int, so it prints as bare decimal digits: 7 becomes <BKID>7</BKID>. The otp
     * argument is carried in the CPIN element at the end. Every String argument except STYPE is
     * trimmed, so all of them must be non-null. Element order follows the concatenation (RNM,
     * BKID, RMNO, ACNO, IFSC, CPIN), not the parameter order.
     */
    public static String getKSDBeneficiaryDetail(String STYPE, String custno, String name, String mobileno, String accountno, String ifsc, int bankcode, String otp) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<RNM>" + name.trim() + "</RNM>" + "<BKID>" + bankcode + "</BKID>"
                + "<RMNO>" + mobileno.trim() + "</RMNO>" + "<ACNO>" + accountno.trim() + "</ACNO>" + "<IFSC>" + ifsc.trim() + "</IFSC>"
                + "<CPIN>" + otp.trim() + "</CPIN>" + "</MRREQ>";
        return TRAN;
    }

    //login
    public static String getLoginRequest(String Userid, String pwd, String modelname, String os, int apiversion, int otp, String lt, String lg) {
        // Identifies the user by USERID and PWD instead of the stored MOBILENO and SMSPWD, so this
        // request does not depend on ResponseString being filled. The password is trimmed and then
        // passed through TextUtils.htmlEncode, which rewrites characters such as <, >, & and
        // quotes as entity references; "a&b" is sent as a&amp;b. apiversion and otp are ints
        // written as decimal text, and the lt and lg strings go in untrimmed.
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>LOGIN</REQTYPE><USERID>" + Userid.trim() + "</USERID><PWD>" + TextUtils.htmlEncode(pwd.trim()) + "</PWD>" + "<MODEL>" + modelname.trim() + "</MODEL>"
                + "<OS>" + os.trim() + "</OS>" + "<VER>" + apiversion + "</VER>" + "<OTP>" + otp + "</OTP>"
                + "<LAT>" + lt + "</LAT>" + "<LONG>" + lg + "</LONG>" + "</MRREQ>";
        return TRAN;
    }

    //Customer Login
    public static String getKSDCustLoginone(String STYPE, String custno, String lt, String lg) {
        // Only custno is trimmed. STYPE and the two coordinate strings are concatenated as given,
        // so a null coordinate is written as null instead of raising an exception.
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<LG>" + lt + "</LG>" + "<LT>" + lg + "</LT>"
                + "</MRREQ>";
        return TRAN;
    }


//rpa refund request
    public static String getrpaRefundRequest(String STYPE, String TID) {
        // Adds nothing but the trimmed transaction id after the credential block. A null TID
        // throws NullPointerException instead of returning a request.
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>"
                + "</MRREQ>";
        return TRAN;
    }



    /**
     * fd and td are only trimmed, never parsed, so the date format the server receives is whatever
     * text the caller supplies. STYPE is trimmed here, unlike in several of the money-transfer
     * builders further down.
     */
    public static String getBookticketReport(String STYPE, String  fd, String td) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" +STYPE.trim()+ "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +

                "<FDT>" + fd.trim() + "</FDT>" + "<TDT>" + td.trim() + "</TDT>" +
                "</MRREQ>";
        return TRAN;
    }
    /**
     * Carries only the request type and the stored credentials. Two calls with the same STYPE
     * return equal strings as long as ResponseString's values have not changed in between.
     */
    public static String getProof(String STYPE) {
        String TRAN;

        TRAN = "<MRREQ>"+"<REQTYPE>" +STYPE.trim()+ "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";
        return TRAN;
    }
    /**
     * The booking id is trimmed and sent in the BKID element. Both arguments must be non-null
     * because each is trimmed.
     */
    public static String getticketDetail(String STYPE, String BOOKID) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<BKID>" + BOOKID.trim() + "</BKID>" + "</MRREQ>";
        return TRAN;

    }

    /**
     * The signature order is BOOKID, SNO, PNO, but the text is written as BKID, then PNO, then
     * SNO. Element order follows the concatenation, so swapping the arguments at a call site would
     * silently exchange the PNO and SNO values.
     */
    public static String getticketCancelDetail(String STYPE, String BOOKID, String SNO, String PNO) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<BKID>" + BOOKID.trim() + "</BKID>" + "<PNO>" + PNO.trim() + "</PNO>"
                + "<SNO>" + SNO.trim() + "</SNO>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * Sends the booking id and CID side by side. Both are trimmed, so neither may be null.
     */
    public static String getConfirmCancel(String STYPE, String BOOKID, String CID) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<BKID>" + BOOKID.trim() + "</BKID>" + "<CID>" + CID.trim() + "</CID>"
                + "</MRREQ>";
        return TRAN;

    }

    /**
     * Mixes arguments with static state. The route, the from and to city ids, the journey date,
     * the bus type and all six passenger slots are read from Constants fields, so those fields
     * must be filled before this call. Each pickup and drop point is three arguments joined by
     * vertical bars: PPD "12", PPD_Name "Stop A", PPD_time "10:00" gives <PPD>12|Stop
     * A|10:00</PPD>.
     */
    public static String gettempBookDetails(String PPD, String PPD_Name, String PPD_time, String DPD, String DPD_Name, String DPD_Time, String CMOB, String CEMAIL, String IDC, String IDCNO, String SNO) {
        String TRAN;

        // All six PSG elements are written whether or not a passenger was entered, and a String
        // field left null prints as null between the bars. Among the static values only
        // Constants.routeId is trimmed. The journey date is turned into text by
        // BasePage.convertDatetoString before insertion.
        TRAN = "<MRREQ><REQTYPE>HTBK</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<RID>" + Constants.routeId.trim() + "</RID>" + "<FC>" + Constants.fromCityId + "</FC>"
                + "<TC>" + Constants.toCityId + "</TC>" + "<JD>" + BasePage.convertDatetoString(Constants.finalDate) + "</JD>"
                + "<BTID>" + Constants.busTypeid + "</BTID>" + "<BTNM>" + Constants.busType + "</BTNM>"
                + "<PPD>" + PPD + "|" + PPD_Name + "|" + PPD_time + "</PPD>" + "<DPD>" + DPD + "|" + DPD_Name + "|" + DPD_Time + "</DPD>"
                + "<CMOB>" + CMOB.trim() + "</CMOB>" + "<CEMAIL>" + CEMAIL.trim() + "</CEMAIL>" + "<IDC>" + IDC.trim() + "</IDC>"
                + "<IDCNO>" + IDCNO.trim() + "</IDCNO>" + "<SNO>" + SNO.trim() + "</SNO>"
                + "<PSG1>" + Constants.txtper1_name + "|" + Constants.txtper1_age + "|" + Constants.per1_gender + "</PSG1>"
                + "<PSG2>" + Constants.txtper2_name + "|" + Constants.txtper2_age + "|" + Constants.per2_gender + "</PSG2>"
                + "<PSG3>" + Constants.txtper3_name + "|" + Constants.txtper3_age + "|" + Constants.per3_gender + "</PSG3>"
                + "<PSG4>" + Constants.txtper4_name + "|" + Constants.txtper4_age + "|" + Constants.per4_gender + "</PSG4>"
                + "<PSG5>" + Constants.txtper5_name + "|" + Constants.txtper5_age + "|" + Constants.per5_gender + "</PSG5>"
                + "<PSG6>" + Constants.txtper6_name + "|" + Constants.txtper6_age + "|" + Constants.per6_gender + "</PSG6>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Sends only the trimmed request type with the stored credentials. The caller chooses which
     * list is asked for through STYPE alone.
     */
    public static String getcitylist(String STYPE) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * pid is trimmed and added as PID after the credentials. Its value is passed through without
     * any checking here.
     */
    public static String getSynccity(String STYPE, String pid) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<PID>" + pid.trim() + "</PID>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * STYPE goes in untrimmed while the cities and journey date are trimmed. The date text is
     * forwarded as given, in whatever format the caller built.
     */
    public static String getSTBusRoute(String STYPE, String fromcity, String tocity, String JourneyDate) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<FC>" + fromcity.trim() + "</FC>"
                + "<TC>" + tocity.trim() + "</TC>"
                + "<JD>" + JourneyDate.trim() + "</JD>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Uses the fixed HGBL type and the same FC, TC and JD elements as getSTBusRoute, preceded by
     * the trimmed route id.
     */
    public static String getSTBusSeatLayout(String RID, String fromcity, String tocity, String JourneyDate) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>HGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<RID>" + RID.trim() + "</RID>"
                + "<FC>" + fromcity.trim() + "</FC>"
                + "<TC>" + tocity.trim() + "</TC>"
                + "<JD>" + JourneyDate.trim() + "</JD>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Extends the seat-layout request with DT and AT elements after JD. All six arguments are
     * trimmed, so none may be null.
     */
    public static String getSTBusPickDropPoint(String RID, String fromcity, String tocity, String JourneyDate, String DT, String AT) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>HPDP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<RID>" + RID.trim() + "</RID>"
                + "<FC>" + fromcity.trim() + "</FC>"
                + "<TC>" + tocity.trim() + "</TC>"
                + "<JD>" + JourneyDate.trim() + "</JD>"
                + "<DT>" + DT.trim() + "</DT>"
                + "<AT>" + AT.trim() + "</AT>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Fixed PGTF type: TRNID is sent as PGTRNID and OwnTID as STATUSMSG. Both are trimmed.
     */
    public static String getTrnCancel(String TRNID, String OwnTID) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>PGTF</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<PGTRNID>" + TRNID.trim() + "</PGTRNID>"
                + "<STATUSMSG>" + OwnTID.trim() + "</STATUSMSG>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Has the same two-string shape as getTrnCancel, but under HSBTO. TRNID lands in BKID and
     * OwnTID in TYPE.
     */
    public static String getTrnCancel2(String TRNID, String OwnTID) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>HSBTO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<BKID>" + TRNID.trim() + "</BKID>"
                + "<TYPE>" + OwnTID.trim() + "</TYPE>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * type 0 leaves the TYPE element out entirely. Any other value, negative ones included, is
     * written as decimal text after SMSPWD; for example, type 2 appends <TYPE>2</TYPE>.
     */
    public static String getbanklist(String REQTYPE, int type) {
        String TRAN;
        if (type == 0) {
            TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"

                    + "</MRREQ>";

        } else {
            TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<TYPE>" + type + "</TYPE>"
                    + "</MRREQ>";
        }
        return TRAN;
    }

    /**
     * Sends only the trimmed request type and the stored credentials, with no filter element.
     */
    public static String getPaymentModelist(String REQTYPE) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Amt is a double, so concatenation uses Double.toString. An amount of 100 is sent as 100.0,
     * and 12345678.0 becomes 1.2345678E7 because values of ten million and above switch to
     * exponent form.
     */
    public static String getRedeemDiscount(double Amt) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>RED</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<AMT>" + Amt + "</AMT>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * A null remark produces an empty REM element instead of an exception. TID, Amt, Status and
     * wallettype are trimmed in both branches, so they must be non-null.
     */
    public static String getTopupRequestAction(String TID, String Amt, String Status, String wallettype, String remark) {
        String TRAN;
        if (remark == null) {
            TRAN = "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<ORDERID>" + TID.trim() + "</ORDERID><AMOUNT>" + Amt.trim() + "</AMOUNT>"
                    + "<ACTION>" + Status.trim() + "</ACTION>"
                    + "<REM></REM>"
                    + "<WT>" + wallettype.trim() + "</WT>"
                    + "</MRREQ>";
        } else {
            // Differs from the first branch only in REM content: remark " ok " becomes
            // <REM>ok</REM>.
            TRAN = "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<ORDERID>" + TID.trim() + "</ORDERID><AMOUNT>" + Amt.trim() + "</AMOUNT>"
                    + "<ACTION>" + Status.trim() + "</ACTION>"
                    + "<REM>" + remark.trim() + "</REM>"
                    + "<WT>" + wallettype.trim() + "</WT>"
                    + "</MRREQ>";
        }
        return TRAN;
    }

    /**
     * Fixed GTRL type with no arguments. Only the stored credentials vary between calls.
     */
    public static String gettopupRequestlist() {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>GTRL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * All eleven strings are trimmed, so every one must be non-null. Proof is written as FI
     * between FN and FT, although the signature lists FT before Proof. ACNO, FN, FI and REFNO
     * follow OT in the text regardless of argument order.
     */
    public static String getTopupRequest(String PAYMODE, String AMOUNT, String BID, String REM, String WT, String OT, String ACNO, String FN, String FT, String Proof, String REFNO) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>TPR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<PAYMODE>" + PAYMODE.trim() + "</PAYMODE><AMOUNT>" + AMOUNT.trim() + "</AMOUNT>"
                + "<BID>" + BID.trim() + "</BID>"
                + "<REM>" + REM.trim() + "</REM>"
                + "<WT>" + WT.trim() + "</WT>"
                + "<OT>" + OT.trim() + "</OT>"
                + "<ACNO>" + ACNO.trim() + "</ACNO>"
                + "<FN>" + FN.trim() + "</FN>"
                + "<FI>" + Proof.trim() + "</FI>"
                + "<FT>" + FT.trim() + "</FT>"
                + "<REFNO>" + REFNO.trim() + "</REFNO>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * TRNID is sent in the BKID element under the caller's trimmed request type.
     */
    public static String getTrnConfirm(String STYPE, String TRNID) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<BKID>" + TRNID.trim() + "</BKID>" + "</MRREQ>";
        return TRAN;
    }

    //online request
    public static String getOnlineBusRequest(String CMOBNO, double AMT, String BOOKID, String OPCODE) {
        String TRAN;
        // Shares the PGP type with getOnlineRequest, but here STV is always empty and the booking
        // id follows in a BOOKID element. CMOBNO is not trimmed. AMT prints through
        // Double.toString, so 250 becomes 250.0.
        TRAN = "<MRREQ><REQTYPE>PGP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<OPCODE>" + OPCODE.trim() + "</OPCODE>" + "<CMOBNO>" + CMOBNO + "</CMOBNO>" + "<AMT>" + AMT + "</AMT>" + "<STV></STV>" + "<BOOKID>" + BOOKID.trim() + "</BOOKID>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * RNO is trimmed into STV, and no BOOKID element is added. OPCODE is trimmed, while CMOBNO
     * goes in as given.
     */
    public static String getOnlineRequest(String CMOBNO, double AMT, String RNO, String OPCODE) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>PGP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<OPCODE>" + OPCODE.trim() + "</OPCODE>" + "<CMOBNO>" + CMOBNO + "</CMOBNO>" + "<AMT>" + AMT + "</AMT>" + "<STV>" + RNO.trim() + "</STV>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * Fixed GNL type with only the credential block. It takes no arguments.
     */
    public static String getNews() {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * Fixed GWAM type with only the credential block. Any paging or filtering is left to the
     * server.
     */
    public static String getOldChatRequest() {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>GWAM</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * msg is trimmed but not encoded, so any < or & it contains reaches the request text
     * unchanged.
     */
    public static String sentWhatsappdRequest(String msg) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>WAREQ</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<MSG>" + msg.trim() + "</MSG>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * MemberCode is inserted untrimmed, so a null member code becomes null in the text. wt is an
     * int written as digits after the date range.
     */
    public static String getVoucherReport(String fdt, String tdt, String MemberCode, int wt) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>VREP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MEMBERCODE>" + MemberCode + "</MEMBERCODE><FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>" + "<WT>" + wt + "</WT>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * Sends the stored mobile number and SMS password under UID and PWD tags instead of MOBILENO
     * and SMSPWD. Both trnno and cno are trimmed.
     */
    public static String getTransactionStatus(String trnno, String cno) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>TRNST</REQTYPE><UID>" + ResponseString.getMobno().trim() + "</UID><PWD>" + ResponseString.getSmspwd().trim() + "</PWD>"
                + "<TRNNO>" + trnno.trim() + "</TRNNO>"
                + "<CNO>" + cno.trim() + "</CNO>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * smscode selects the SERSMSCODE content: null or exactly "0" gives an empty element, anything
     * else is trimmed and included. The check runs on the untrimmed value, so " 0" takes the first
     * branch and is written as 0.
     */
    public static String getTransactionReport(String STYPE, String fdt, String tdt, String smscode, String pattern_code) {
        String TRAN;

        if (smscode != null && !smscode.equals("0")) {
            TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERSMSCODE>" + smscode.trim() + "</SERSMSCODE>" + "<FDT>" + fdt.trim() + "</FDT>"
                    + "<TDT>" + tdt.trim() + "</TDT>"
                    + "<STATUS>" + pattern_code.trim() + "</STATUS>"
                    + "</MRREQ>";
        } else {
            TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE>" + "<FDT>" + fdt.trim() + "</FDT>"
                    + "<TDT>" + tdt.trim() + "</TDT>"
                    + "<STATUS>" + pattern_code.trim() + "</STATUS>"
                    + "</MRREQ>";
        }
        return TRAN;
    }

    /**
     * Builds an enquiry without any stored credentials, so it can be sent before the user is
     * registered. MNAME is always empty, and every argument is trimmed.
     */
    public static String getEnquiry(String first, String firm, String last, String mobno, String emailid, String ref, String city, String MType) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>MENQ</REQTYPE><MTYPE>" + MType.trim() + "</MTYPE><FIRM>" + firm.trim() + "</FIRM><FNAME>" + first.trim() + "</FNAME>"
                + "<MNAME></MNAME><LNAME>" + last.trim() + "</LNAME><CITY>" + city.trim() + "</CITY><MOBILE>" + mobno.trim() + "</MOBILE><EMAIL>" + emailid.trim() + "</EMAIL>"
                + "<REFMOBILE>" + ref.trim() + "</REFMOBILE>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * Has the same body as the eight-argument getEnquiry, but REQTYPE comes from the caller
     * untrimmed and the int stid is appended as STID.
     */
    public static String getEnquiry(String REQTYPE, String first, String firm, String last, String mobno, String emailid, String ref, String city, String MType, int stid) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MTYPE>" + MType.trim() + "</MTYPE><FIRM>" + firm.trim() + "</FIRM><FNAME>" + first.trim() + "</FNAME>"
                + "<MNAME></MNAME><LNAME>" + last.trim() + "</LNAME><CITY>" + city.trim() + "</CITY><MOBILE>" + mobno.trim() + "</MOBILE><EMAIL>" + emailid.trim() + "</EMAIL>"
                + "<REFMOBILE>" + ref.trim() + "</REFMOBILE>" + "<STID>" + stid + "</STID>" + "</MRREQ>";
        return TRAN;
    }

    public static String gettreceiveList(String fdt, String tdt, int wt) {
        String TRAN;
        // MEMBERCODE is written empty, and the wt parameter is sent in an ST element rather than
        // WT.
        TRAN = "<MRREQ><REQTYPE>TRL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MEMBERCODE></MEMBERCODE><FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<ST>" + wt + "</ST>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * Unlike gettreceiveList, the member code here is trimmed and filled in.
     */
    public static String gettopupList(String memberCode, String fdt, String tdt) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>GTL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE><FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * The member code travels in a generic DATA element under the fixed GMR type.
     */
    public static String getMemberRequest(String MCODE) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>GMR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<DATA>" + MCODE.trim() + "</DATA>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * pcode is an int written as digits inside SDDP.
     */
    public static String getPattern(int pcode) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>GPL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<SDDP>" + pcode + "</SDDP>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Fixed GSL type with only the credential block.
     */
    public static String getServiceList() {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>GSL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return TRAN;

    }

    /**
     * Fixed LASTRECH type with only the credential block.
     */
    public static String getLastRecharge() {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Uses the SMSPWD argument in place of the stored one, so the caller supplies the current PIN
     * explicitly. Neither value passes through htmlEncode, unlike getPasswordRequest.
     */
    public static String ChangesimRequest(String SMSPWD, String NEWPWD) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>CHPIN</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + SMSPWD.trim() + "</SMSPWD>" + "<NEWPWD>" + NEWPWD.trim() + "</NEWPWD>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * Both passwords are trimmed and then htmlEncoded, so an ampersand in either is sent as &amp;.
     * The stored SMSPWD is sent as well.
     */
    public static String getPasswordRequest(String oldpwd, String newpwd) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>CHPAS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<OLDPWD>" + TextUtils.htmlEncode(oldpwd.trim()) + "</OLDPWD>" + "<NEWPWD>" + TextUtils.htmlEncode(newpwd.trim()) + "</NEWPWD>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Forgot-password form: the given mobile number fills MOBILENO, while SMSPWD and EMAIL are
     * sent empty. This makes it usable when ResponseString holds no credentials.
     */
    public static String getPasswordRequest(String mobile) {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>FORPAS</REQTYPE><MOBILENO>" + mobile.trim() + "</MOBILENO>" + "<SMSPWD></SMSPWD>" + "<EMAIL></EMAIL>" + "</MRREQ>";

        return TRAN;

    }

    /**
     * REGBY comes from ResponseString.getMemberId. The mtype argument fills GROUPID while the
     * MTYPE element stays empty. ptype goes to PATTERNID and cmscode to SCMID.
     */
    public static String getRegisterRequest(String fname, String firm, String lname, String mobileno, String emailid, String mtype, String ptype, String cmscode, String Pan, String Aadhar, String stateid, String pc, String cityid, String address, String DOB, String gstno, String age, String mname, String firmaddress) {
        String TRAN;

        // mname, cmscode, address, firmaddress, DOB, cityid, gstno and age are not trimmed, so a
        // null in any of them is written as null. The other strings are trimmed and must be
        // non-null.
        TRAN = "<MRREQ><REQTYPE>MREG</REQTYPE><REGBY>" + ResponseString.getMemberId().trim() + "</REGBY>" + "<FIRM>" + firm.trim() + "</FIRM>" + "<FNAME>" + fname.trim() + "</FNAME>" + "<MNAME>" + mname + "</MNAME>" + "<LNAME>" + lname.trim() + "</LNAME>"
                + "<MOBILE>" + mobileno.trim() + "</MOBILE>" + "<EMAIL>" + emailid.trim() + "</EMAIL>" + "<REFMOBILE></REFMOBILE>" + "<MTYPE></MTYPE>" + "<GROUPID>" + mtype.trim() + "</GROUPID>" + "<PATTERNID>" + ptype.trim() + "</PATTERNID>" + "<SCMID>" + cmscode + "</SCMID>"
                + "<PANNO>" + Pan.trim() + "</PANNO>" + "<AADHARNO>" + Aadhar.trim() + "</AADHARNO>" + "<STID>" + stateid.trim() + "</STID>" + "<PC>" + pc.trim() + "</PC>" + "<ADDRESS>" + address + "</ADDRESS>" + "<FIRMADD>" + firmaddress + "</FIRMADD>" + "<DOB>" + DOB + "</DOB>"
                + "<CTID>" + cityid + "</CTID>" + "<GSTNO>" + gstno + "</GSTNO>" + "<AGE>" + age + "</AGE>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * OPCODE, CUSTNO, BILLNO, NAME, MOBILE, EMAIL and AMOUNT are all trimmed, so none may be null.
     * AMOUNT stays text and is not formatted like the double amounts elsewhere.
     */
    public static String offlinebillpay(String OPCODE, String CUSTNO, String BILLNO, String NAME, String MOBILE, String EMAIL, String AMOUNT) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>OBP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><OPCODE>" + OPCODE.trim() + "</OPCODE>"
                + "<CUSTNO>" + CUSTNO.trim() + "</CUSTNO>" + "<BILLNO>" + BILLNO.trim() + "</BILLNO>" + "<NAME>" + NAME.trim() + "</NAME>" + "<MOBILE>" + MOBILE.trim() + "</MOBILE>" + "<EMAIL>" + EMAIL.trim() + "</EMAIL>" + "<AMOUNT>" + AMOUNT.trim() + "</AMOUNT>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * Adds the login log id from ResponseString.getLoginlogId, trimmed. That value must have been
     * stored, or trim throws.
     */
    public static String getLogout() {
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>LOGOUT</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<LOGINLOGID>" + ResponseString.getLoginlogId().trim() + "</LOGINLOGID>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * COMPLAINTNO is sent as CTYPE and the complaint text as CDTL, both trimmed.
     */
    public static String getComplaint(String COMPLAINTNO, String COMPLAINT) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>CMP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CTYPE>" + COMPLAINTNO.trim() + "</CTYPE>"
                + "<CDTL>" + COMPLAINT.trim() + "</CDTL>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * The old and new numbers are sent alongside the stored MOBILENO. That stored number is not
     * replaced by this builder.
     */
    public static String getChangeMob(String OLDMOB, String NEWMOB) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>CHMOB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<OLDMOB>" + OLDMOB.trim() + "</OLDMOB><NEWMOB>" + NEWMOB.trim() + "</NEWMOB>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * CITY is always empty. pan, adhaar, stid and pc go in untrimmed, while firm, names and
     * address are trimmed. The element order is FIRM, FNAME, LNAME, ADD, CITY, PANNO, AADHARNO,
     * STID, PC, which differs from the signature.
     */
    public static String getEditProfile(String firm, String fname, String lname, String add, String adhaar, String pan, String pc, String stid) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>EMP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><FIRM>" + firm.trim() + "</FIRM>" + "<FNAME>" + fname.trim() + "</FNAME><LNAME>" + lname.trim() + "</LNAME>"
                + "<ADD>" + add.trim() + "</ADD>" + "<CITY></CITY>" + "<PANNO>" + pan + "</PANNO>" + "<AADHARNO>" + adhaar + "</AADHARNO>" + "<STID>" + stid + "</STID>" + "<PC>" + pc + "</PC>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * The date argument becomes VDATE and remark becomes REMARKS. Every argument is trimmed, and
     * Wt stays a string here, unlike the int wallet type in the report builders.
     */
    public static String getVoucherEntry(String membercode, String refno, String Amount, String date, String remark, String Wt) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>MVE</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<MEMBERCODE>" + membercode.trim() + "</MEMBERCODE>" + "<REFNO>" + refno.trim() + "</REFNO>"
                + "<AMOUNT>" + Amount.trim() + "</AMOUNT>" + "<VDATE>" + date.trim() + "</VDATE>" + "<REMARKS>" + remark.trim() + "</REMARKS>" + "<WT>" + Wt.trim() + "</WT>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * The single argument is sent as VNO, the voucher number element, despite its parameter name.
     */
    public static String deleteVoucherEntry(String membercode) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>DVE</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<VNO>" + membercode.trim() + "</VNO>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Exactly one lookup key is filled. An empty comp_no sends the date with an empty CID;
     * otherwise the number is sent and CDATE is left empty. " " is not equal to "", so it takes
     * the second branch and trims to an empty CID, leaving both keys blank. A null comp_no throws
     * at equals.
     */
    public static String getCStatus(String comp_no, String comp_date) {
        String TRAN;
        if (comp_no.equals("")) {
            TRAN = "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CID></CID><CDATE>" + comp_date.trim() + "</CDATE></MRREQ>";
        } else {
            TRAN = "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CID>" + comp_no.trim() + "</CID><CDATE></CDATE></MRREQ>";
        }

        return TRAN;
    }

    /**
     * Sends only the trimmed request type with the credentials. The balance kind is decided by
     * REQTYPE alone.
     */
    public static String getBalance(String REQTYPE) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        return TRAN;
    }

    /**
     * pid is an int in PATID, and type is appended untrimmed as TYPE.
     */
    public static String getDiscMatrix(String REQTYPE, int pid, String type) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><PATID>" + pid + "</PATID><TYPE>" + type + "</TYPE></MRREQ>";
        return TRAN;
    }

    /**
     * The two-argument overload leaves out the TYPE element altogether.
     */
    public static String getDiscMatrix(String REQTYPE, int pid) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><PATID>" + pid + "</PATID></MRREQ>";
        return TRAN;
    }

    /**
     * amount is a double and prints as e.g. 500.0. wt is an int. gv is trimmed and added last.
     */
    public static String getTopupTransfer(String MEMBERCODE, double amount, int wt, String gv) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>TOPUP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MEMBERCODE>" + MEMBERCODE.trim() + "</MEMBERCODE><AMOUNT>" + amount + "</AMOUNT><WT>" + wt + "</WT>"
                + "<GV>" + gv.trim() + "</GV>" + "</MRREQ>";
        return TRAN;
    }

    /**
     * Amount prints through Double.toString. CID, STV and OPCODE are trimmed, and OPCODE comes
     * first in the element order.
     */
    public static String getDTH(String CID, double Amount, String STV, String OPCODE) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>DRCH</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><OPCODE>" + OPCODE.trim() + "</OPCODE><CID>" + CID.trim() + "</CID><AMT>" + Amount + "</AMT><STV>" + STV.trim() + "</STV>"

                + "</MRREQ>";
        return TRAN;
    }

    public static String getPostpaid(String CMOBNO, double AMT, String OPCODE) {
        String TRAN;
        // STV is always the literal 0 for this postpaid request. AMT prints as a double, e.g.
        // 199.0.
        TRAN = "<MRREQ><REQTYPE>PPB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><OPCODE>" + OPCODE.trim() + "</OPCODE><CMOBNO>" + CMOBNO.trim() + "</CMOBNO><AMT>" + AMT + "</AMT><STV>0</STV></MRREQ>";
        return TRAN;
    }

    public static String getPrepaid(String CMOBNO, double AMT, String STV, String OPCODE) {
        String TRAN;
        // Same element set as getPostpaid under the MRCH type, but STV comes from the caller and
        // is trimmed.
        TRAN = "<MRREQ><REQTYPE>MRCH</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><OPCODE>" + OPCODE.trim() + "</OPCODE><CMOBNO>" + CMOBNO.trim() + "</CMOBNO><AMT>" + AMT + "</AMT><STV>" + STV.trim() + "</STV></MRREQ>";
        return TRAN;
    }

    /**
     * Sends the debit with a double amount (300 becomes 300.0) and an int wallet type. code and
     * reason are trimmed.
     */
    public static String getmemberDebit(String code, double amount, String reason, int wt) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>DEB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<MEMBERCODE>" + code.trim() + "</MEMBERCODE>"
                + "<AMOUNT>" + amount + "</AMOUNT>"
                + "<REASON>" + reason.trim() + "</REASON>"
                + "<WT>" + wt + "</WT>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Fixed GGL type with only the credential block.
     */
    public static String getGroup() {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>GGL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        return TRAN;
    }

    public static String getScheme() {
        String TRAN;
        // Sends a fixed SCMFOR value of 3 with no caller input.
        TRAN = "<MRREQ><REQTYPE>GMSL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SCMFOR>3</SCMFOR></MRREQ>";
        return TRAN;
    }

    public static String getmledger(String fdt, String tdt, String mcode, int wt) {
        String TRAN;

        // mcode is not trimmed, while both dates are. wt is an int written after TDT.
        TRAN = "<MRREQ><REQTYPE>LEDGER</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + mcode + "</MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<WT>" + wt + "</WT>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Fixed GML type with only the credential block.
     */
    public static String getMemberList() {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>GML</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * A null code sends the bare MO request and ignores wt. Otherwise MCODE is added untrimmed and
     * WT follows as digits.
     */
    public static String getOutstanding(String code, int wt) {
        String TRAN;
        if (code == null) {
            TRAN = "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        } else {
            TRAN = "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<MCODE>" + code + "</MCODE>"
                    + "<WT>" + wt + "</WT>"
                    + "</MRREQ>";
        }
        return TRAN;
    }

    /**
     * serviceid is inserted untrimmed as SID.
     */
    public static String getActivationDetail(String serviceid) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>DAGBCL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + serviceid + "</SID></MRREQ>";
        return TRAN;
    }

    /**
     * serviceid is untrimmed, while bookingtypeid and circleid are trimmed into BTID and CTID.
     */
    public static String getDTHOffer(String serviceid, String bookingtypeid, String circleid) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>DAGOL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<SID>" + serviceid + "</SID>" + "<BTID>" + bookingtypeid.trim() + "</BTID>" + "<CTID>" + circleid.trim() + "</CTID></MRREQ>";
        return TRAN;
    }

    /**
     * Every argument except serviceid is trimmed, so those thirteen must be non-null. The customer
     * number is sent as CM and the email as CE at the end.
     */
    public static String getDTHActivation(String serviceid, String btid, String ctid, String oprid, String locid, String termcode, String fname, String lname, String add, String pc, String city, String stid, String custnumber, String email) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>DATR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<SID>" + serviceid + "</SID>" + "<BTID>" + btid.trim() + "</BTID>" + "<CTID>" + ctid.trim() + "</CTID>" + "<OID>" + oprid.trim() + "</OID>" + "<LID>" + locid.trim() + "</LID>"
                + "<TC>" + termcode.trim() + "</TC>" + "<FN>" + fname.trim() + "</FN>" + "<LN>" + lname.trim() + "</LN>" + "<ADR>" + add.trim() + "</ADR>" + "<PC>" + pc.trim() + "</PC>" + "<CITY>" + city.trim() + "</CITY>"
                + "<STID>" + stid.trim() + "</STID>" + "<CM>" + custnumber.trim() + "</CM>" + "<CE>" + email.trim() + "</CE>" + "</MRREQ>";
        return TRAN;
    }

    public static String sendToken(String DeviceID) {
        String TRAN;
        // DeviceID is inserted untrimmed under the fixed MDI type.
        TRAN = "<MRREQ><REQTYPE>MDI</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><DEVID>" + DeviceID + "</DEVID></MRREQ>";
        return TRAN;
    }

    /**
     * KYC is a char, so a single character such as Y is written as that character, not as a
     * number. PF1, PF2 and CPF are not trimmed, while the other strings are. UCN is written before
     * PFN1 even though it is the last parameter.
     */
    public static String getSenderEnroll(String CM, String CN, char KYC, String IPID, String IPVAL, String PC, String PF1, String PFN1, String PF2, String PFN2, String CPF, String CPFN,String UCN) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>ECENR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM.trim() + "</CM><CN>" + CN.trim() + "</CN><KYC>" + KYC + "</KYC><IPID>" + IPID.trim() + "</IPID><IPVAL>" + IPVAL.trim() + "</IPVAL><PC>" + PC.trim() + "</PC><PF1>" + PF1 + "</PF1><PF2>" + PF2 + "</PF2><CPF>" + CPF + "</CPF>" +
                "<UCN>"+UCN.trim() +"</UCN><PFN1>" + PFN1.trim() + "</PFN1><PFN2>" + PFN2.trim() + "</PFN2><CPN>" + CPFN.trim() + "</CPN></MRREQ>";
        return TRAN;
    }

    /**
     * The signature starts with OTP, but the element order is CM, CN, OTP. All three are trimmed.
     */
    public static String getOTPRequest(String OTP, String CMOB, String CON) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>ESCOTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CMOB.trim() + "</CM>" +
                "<CN>" + CON.trim() + "</CN><OTP>" + OTP.trim() + "</OTP></MRREQ>";
        return TRAN;
    }

    /**
     * The parameter named TRAN is the request type, and the result lives in the local trans. Only
     * CM follows the credentials.
     */
    public static String getResendOTPReq(String TRAN, String CMOB) {
        String trans;
        trans = "<MRREQ><REQTYPE>" + TRAN.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CMOB.trim() + "</CM>" +
                "</MRREQ>";
        return trans;
    }

    /**
     * REQTYPE, CM, BKID, ACNO and IFSC are all trimmed and must be non-null.
     */
    public static String getverifyAc(String REQTYPE, String CM, String BKID, String ACNO, String IFSC) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM.trim() + "</CM><BKID>" + BKID.trim() + "</BKID>"
                + "<ACNO>" + ACNO.trim() + "</ACNO><IFSC>" + IFSC.trim() + "</IFSC>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * HVT is an int written as digits at the end. Every String argument is trimmed.
     */
    public static String getAddRec(String REQTYPE, String CM, String BKID, String ACNO, String IFSC, String RNO, String RNM, int HVT) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM.trim() + "</CM><BKID>" + BKID.trim() + "</BKID>"
                + "<ACNO>" + ACNO.trim() + "</ACNO><IFSC>" + IFSC.trim() + "</IFSC><RNM>" + RNO.trim() + "</RNM><RMNO>" + RNM.trim() + "</RMNO><HVT>" + HVT + "</HVT>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * The CN argument is sent in the RNO element.
     */
    public static String getDeleteRec(String REQTYPE, String CM, String CN) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM.trim() + "</CM><RNO>" + CN.trim() + "</RNO>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * AMT, CHN and LOGID are trimmed. The location strings LO, LA and GA are inserted as given,
     * and IIS is an int.
     */
    public static String getMTSend(String REQTYPE, String CM, String RNO, String AMT, String CHN, String LOGID, String LO, String LA, String GA, int IIS) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM.trim() + "</CM><RNO>" + RNO.trim() + "</RNO>"
                + "<AMT>" + AMT.trim() + "</AMT><CHN>" + CHN.trim() + "</CHN><LOGID>" + LOGID.trim() + "</LOGID><LO>" + LO + "</LO><LA>" + LA + "</LA><GA>" + GA + "</GA><IIS>" + IIS + "</IIS>"
                + "</MRREQ>";
        return TRAN;
    }

    /**
     * Shares the identity and proof layout of getSenderEnroll without the CN and KYC elements.
     * pf1, pf2 and CPF are untrimmed, while the remaining strings are trimmed.
     */
    public static String getKYCUpdate(String cmno, String ipid, String ipval, String pc, String pf1, String pfn1, String pf2, String pfn2, String CPF, String CPFN,String UCN) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>EKYC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + cmno.trim() + "</CM><IPID>" + ipid.trim() + "</IPID>" +
                "<IPVAL>" + ipval.trim() + "</IPVAL><PC>" + pc.trim() + "</PC><PF1>" + pf1 + "</PF1>" +
                "<PF2>" + pf2 + "</PF2><CPF>" + CPF + "</CPF><UCN>" + UCN.trim() + "</UCN><PFN1>" + pfn1.trim() + "</PFN1>" +
                "<PFN2>" + pfn2.trim() + "</PFN2><CPN>" + CPFN.trim() + "</CPN>" +
                "</MRREQ>";
        return TRAN;
    }

    /**
     * CMOB is sent as SMN, RMNO as RMN and TRNO as TRNID. That is a different order from the
     * signature, where RMNO precedes CMOB. ST is an int status filter.
     */
    public static String getMTReport(String STYP, String fdt, String tdt, int ST, String RMNO, String CMOB, String TRNO) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + STYP.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FDT>" + fdt.trim() + "</FDT><TDT>" + tdt.trim() + "</TDT><ST>" + ST + "</ST><SMN>" + CMOB.trim() + "</SMN><RMN>" + RMNO.trim() + "</RMN><TRNID>" + TRNO.trim() + "</TRNID>" +
                "</MRREQ>";
        return TRAN;
    }

    /**
     * The parameter named TRAN holds the request type. It is trimmed together with TID.
     */
    public static String getRefundOTPReq(String TRAN, String TID) {
        String trans;
        trans = "<MRREQ><REQTYPE>" + TRAN.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><TID>" + TID.trim() + "</TID>" +
                "</MRREQ>";
        return trans;
    }

    /**
     * REQ, TID and OTP are all trimmed. getASDRefund and its siblings build the same elements but
     * leave REQ untrimmed.
     */
    public static String getRefund(String REQ, String TID, String OTP) {
        String Trans;
        Trans = "<MRREQ><REQTYPE>" + REQ.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><TID>" + TID.trim() + "</TID>" +
                "<OTP>" + OTP.trim() + "</OTP></MRREQ>";
        return Trans;
    }

    /**
     * Builds the same text as getRefundOTPReq for the same arguments. Only the caller's request
     * type tells the two apart.
     */
    public static String getInquiry(String REQ, String TID) {
        String Trans;
        Trans = "<MRREQ><REQTYPE>" + REQ.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><TID>" + TID.trim() + "</TID>" +
                "</MRREQ>";
        return Trans;
    }

    /**
     * CM and RNO are trimmed under the caller's trimmed request type.
     */
    public static String getRecipientHVTEnroll(String STYPE, String CM, String RNO) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM.trim() + "</CM>" +
                "<RNO>" + RNO.trim() + "</RNO></MRREQ>";
        return TRAN;
    }

    /**
     * Adds a trimmed OTP to the recipient pair, so all four arguments must be non-null.
     */
    public static String getAROTP(String STYPE, String CM, String RNO, String OTP) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM.trim() + "</CM>" +
                "<RNO>" + RNO.trim() + "</RNO><OTP>" + OTP.trim() + "</OTP></MRREQ>";
        return TRAN;
    }

    public static String getReceipt(String STYPE, String ORDERID) {
        String TRAN;
        // The comparison is exact and runs on the untrimmed STYPE. "OFFTRNREC" sends the id as
        // TRNID, while any other value, including "OFFTRNREC " with a trailing space, sends it as
        // ORDID.
        if (STYPE.equals("OFFTRNREC")) {
            TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><TRNID>" + ORDERID.trim() + "</TRNID>" +
                    "</MRREQ>";
        } else {
            TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><ORDID>" + ORDERID.trim() + "</ORDID>" +
                    "</MRREQ>";
        }
        return TRAN;
    }

    /**
     * catid is an int written as digits in CATID.
     */
    public static String getProduct(String STYPE, int catid) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CATID>" + catid + "</CATID></MRREQ>";
        return TRAN;
    }

    /**
     * The trn argument is sent as ITYPE beside the int product id.
     */
    public static String getImage(String STYPE, int proid, int trn) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<PROID>" + proid + "</PROID><ITYPE>" + trn + "</ITYPE></MRREQ>";
        return TRAN;
    }

    /**
     * Every argument except qty is trimmed. qty is concatenated as given, so null becomes null.
     */
    public static String getProductDetail(String PROID, String ofor, String cname, String cmob, String cmail, String cadd, String csadd, String qty) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>ECPBUY</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<PROID>" + PROID.trim() + "</PROID><OFOR>" + ofor.trim() + "</OFOR><CNAME>" + cname.trim() + "</CNAME>" +
                "<CMOB>" + cmob.trim() + "</CMOB><CEMAIL>" + cmail.trim() + "</CEMAIL><CADD>" + cadd.trim() + "</CADD><CSADD>" + csadd.trim() + "</CSADD><QTY>" + qty + "</QTY></MRREQ>";
        return TRAN;
    }

    /**
     * Neither id nor date is trimmed. Either may be empty text to widen the search, depending on
     * the server.
     */
    public static String getOrderReport(String id, String date) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>ECOS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<ORDID>" + id + "</ORDID><ORDDATE>" + date + "</ORDDATE></MRREQ>";
        return TRAN;
    }

    /**
     * SID goes in untrimmed after the trimmed request type.
     */
    public static String getServiceField(String STYPE, String SID) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + SID + "</SID></MRREQ>";
        return TRAN;
    }

    public static String getUtilityBillPay(String REQTYPE, String SID, String DATA, String LO, String LA, String GA) {
        // The local variable is named String. Java keeps variable and type names apart, so the
        // return type String still resolves. DATA is trimmed, and the three location strings are
        // not.
        String String;
        String = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + SID + "</SID><DATA>" + DATA.trim() + "</DATA>"
                + "<LO>" + LO + "</LO><LA>" + LA + "</LA><GA>" + GA + "</GA></MRREQ>";
        return String;
    }

    /**
     * FID is trimmed and sent under the fixed UBGML type.
     */
    public static String UB_GetMasterList(String FID) {
        String TRAN;
        TRAN = "<MRREQ><REQTYPE>UBGML</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FID>" + FID.trim() + "</FID></MRREQ>";
        return TRAN;
    }

    public static String getmdiscledger(String fdt, String tdt) {
        String TRAN;

        // MEMBERCODE is always empty here, and only the trimmed date range varies.
        TRAN = "<MRREQ><REQTYPE>DLEDGER</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MEMBERCODE></MEMBERCODE><FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getValidateOTP(String otp) {
        String TRAN;

        // Fixed VOTP type. The OTP is trimmed, so a null otp throws.
        TRAN = "<MRREQ>" +
                "<REQTYPE>VOTP</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<OTP>" + otp.trim() + "</OTP>" +
                "</MRREQ>";

        return TRAN;
    }

    //ASD Registration
    public static String getASDRegDetail(String STYPE, String custno) {
        // STYPE is not trimmed, and custno is. Builds the same text as getASDResendOTPDetail,
        // getNTDCustLogin, getFinoCustLogin and getrpaCustLogin for equal arguments.
        String TRAN;

        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "</MRREQ>";
        return TRAN;
    }

    //ASD Registration Final
    public static String getASDRegDetailFinal(String STYPE, String custno, String custfullno, String OTP) {
        String TRAN;

        // OTP is inserted untrimmed, while custno and custfullno are trimmed into CM and CN.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><CN>" + custfullno.trim() + "</CN>" + "<OTP>" + OTP + "</OTP>" + "</MRREQ>";
        return TRAN;
    }

    //ASD Resend OTP
    public static String getASDResendOTPDetail(String STYPE, String custno) {
        String TRAN;

        // Shares its body with getASDRegDetail, so only STYPE distinguishes a resend from a
        // registration lookup.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "</MRREQ>";
        return TRAN;
    }

    //ASD delete beneficiary
    public static String getASDBenDelete(String STYPE, String custno, String RNO) {
        String TRAN;

        // CM and RNO are both trimmed. Several other delete builders produce the same text for the
        // same arguments.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><RNO>" + RNO.trim() + "</RNO>" + "</MRREQ>";
        return TRAN;
    }

    //add beneficiary
    public static String getBeneficiaryDetail(String STYPE, String custno, String Name, String Number, String Accountno, String ifsc, String bankcode) {
        String TRAN;
        // bankcode is a String here and goes into BCODE. The overload taking an int bankcode
        // writes BKID instead and has no BCODE.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<RNM>" + Name.trim() + "</RNM>" + "<RMNO>" + Number.trim() + "</RMNO>" + "<ACNO>" + Accountno.trim() + "</ACNO>" +
                "<IFSC>" + ifsc.trim() + "</IFSC>" + "<BCODE>" + bankcode + "</BCODE>" + "</MRREQ>";
        return TRAN;
    }

    //verify beneficiary account
    public static String getVerifyDetail(String STYPE, String custno, String BENEID, String accountno, String ifsc) {
        String TRAN;

        // BN is always empty in this overload. The BENEID argument is trimmed into BKID.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<BKID>" + BENEID.trim() + "</BKID>"
                + "<ACNO>" + accountno.trim() + "</ACNO>" + "<IFSC>" + ifsc.trim() + "</IFSC>"
                + "<BN>" + "" + "</BN></MRREQ>";
        return TRAN;
    }

    //transfer charges
    public static String getASDTrnCharge(String STYPE, String amount, int mode, String custfullno, String custmobno) {
        String TRAN;

        // custfullno is sent as CM and custmobno as RNO, the reverse of what the parameter order
        // suggests. mode is an int.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custfullno.trim() + "</CM>" + "<RNO>" + custmobno.trim() + "</RNO>" + "<AMT>" + amount.trim() + "</AMT>" + "<MODE>" + mode + "</MODE>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getASDInquiry(String STYPE, String TID) {
        String TRAN;

        // Only the trimmed TID follows the credentials, and STYPE goes in untrimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>"
                + "</MRREQ>";
        return TRAN;
    }

    //Refund
    public static String getASDRefund(String REQ, String TID, String OTP) {
        String TRAN;

        // REQ is untrimmed, while TID and OTP are trimmed. The NTD, rpa and RZBP refund builders
        // have the same body.
        TRAN = "<MRREQ><REQTYPE>" + REQ + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>" + "<OTP>" + OTP.trim() + "</OTP>"
                + "</MRREQ>";
        return TRAN;
    }

    //transaction with OTP
    public static String getTSDDetail(String STYPE, String custno, String custfullno,String otp) {
        String TRAN;

        // custno and custfullno go in untrimmed, and only otp is trimmed. getNTDDetail,
        // getFinoDetail and getrpaDetail share this body.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno + "</CM>" + "<RNO>" + custfullno + "</RNO>"
                + "<OTP>"+otp.trim()+"</OTP></MRREQ>";
        return TRAN;
    }

    public static String getTSDRegDetail(String STYPE, String custno, String fname, String lname) {
        String TRAN;

        // fname and lname are untrimmed. CDOB and CPC are always written empty.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><CFN>" + fname + "</CFN><CLN>" + lname + "</CLN><CDOB></CDOB><CPC></CPC>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getKYCUpload(String REQTYPE, String MCODE, String PanNo, String PanInage, String PanExt, String AcNo, String ACIImage, String ACBEExt, String ACBIImage, String ACEExt, String DLNo, String DLIImage, String DLINExt, String ECNo, String ECImage, String ECExt, String GSTNo, String GSTImage, String GSTExt) {
        String TRAN;
        // Nothing is trimmed, so null values print as null. The positional order here is AcNo,
        // ACIImage, ACBEExt, ACBIImage, ACEExt. getnewKYCUpload takes ACEExt before ACBIImage, so
        // a caller switching between the two must reorder those arguments.
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MCODE>" + MCODE + "</MCODE>" + "<PAN>" + PanNo + "</PAN>" + "<PANI>" + PanInage + "</PANI>" + "<PANE>" + PanExt + "</PANE><ACN>" + AcNo + "</ACN><ACI>" + ACIImage + "</ACI>" +
                "<ACE>" + ACEExt + "</ACE><ACBI>" + ACBIImage + "</ACBI><ACBE>" + ACBEExt + "</ACBE><DLN>" + DLNo + "</DLN><DLI>" + DLIImage + "</DLI><DLE>" + DLINExt + "</DLE><ECN>" + ECNo + "</ECN>" +
                "<ECI>" + ECImage + "</ECI><ECE>" + ECExt + "</ECE><GST>" + GSTNo + "</GST><GSTI>" + GSTImage + "</GSTI><GSTE>" + GSTExt + "</GSTE></MRREQ>";
        return TRAN;
    }

    //kyc upload request with signature image
    public static String getnewKYCUpload(String REQTYPE, String MCODE, String PanNo, String PanInage, String PanExt, String AcNo, String ACIImage, String ACEExt, String ACBIImage, String ACBEExt, String DLNo, String DLIImage, String DLINExt, String ECNo, String ECImage, String ECExt, String GSTNo, String GSTImage, String GSTExt, String SgnImage, String SgnExt) {
        String TRAN;
        // Same elements as getKYCUpload plus SHI and SHE for the signature image and its
        // extension, appended just before the closing tag.
        TRAN = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<MCODE>" + MCODE + "</MCODE>" + "<PAN>" + PanNo + "</PAN>" + "<PANI>" + PanInage + "</PANI>" + "<PANE>" + PanExt + "</PANE><ACN>" + AcNo + "</ACN><ACI>" + ACIImage + "</ACI>" +
                "<ACE>" + ACEExt + "</ACE><ACBI>" + ACBIImage + "</ACBI><ACBE>" + ACBEExt + "</ACBE><DLN>" + DLNo + "</DLN><DLI>" + DLIImage + "</DLI><DLE>" + DLINExt + "</DLE><ECN>" + ECNo + "</ECN>" +
                "<ECI>" + ECImage + "</ECI><ECE>" + ECExt + "</ECE><GST>" + GSTNo + "</GST><GSTI>" + GSTImage + "</GSTI><GSTE>" + GSTExt + "</GSTE>" +
                "<SHI>" + SgnImage + "</SHI><SHE>" + SgnExt + "</SHE>" + "</MRREQ>";
        return TRAN;
    }

    public static String getNTDCustLogin(String STYPE, String custno) {
        String TRAN;

        // Identical text to getASDRegDetail for the same arguments.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "</MRREQ>";
        return TRAN;
    }

    //NTD Registration
    public static String getNTDRegDetail(String STYPE, String custno, String fname, String lname, String add1, String add2, String add3, String pc, String city, String state) {
        String TRAN;

        // custno is untrimmed, fname and lname are trimmed, and the three address lines, pc, city
        // and state go in as given.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno + "</CM><FNAME>" + fname.trim() + "</FNAME>" + "<LNAME>" + lname.trim() + "</LNAME>" + "<AD1>" + add1 + "</AD1>" + "<AD2>" + add2 + "</AD2>" +
                "<AD3>" + add3 + "</AD3>" + "<PC>" + pc + "</PC>" + "<CITY>" + city + "</CITY>" + "<STATE>" + state + "</STATE></MRREQ>";

        return TRAN;
    }

    //NTD delete beneficiary
    public static String getNTDBenDelete(String STYPE, String custno, String RNO) {
        String TRAN;

        // Has the same body as the other delete builders: both CM and RNO are trimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><RNO>" + RNO.trim() + "</RNO>" + "</MRREQ>";
        return TRAN;
    }

    //NTD transfer charges
    public static String getNTDTrnCharge(String STYPE, String amount, int mode, String custfullno, String custmobno, String lg, String lt, String gac) {
        String TRAN;

        // Adds LG, LT and GAC location strings untrimmed after MODE. getFinoTrnCharge,
        // getFinoFinalTrn, getrpaTrnCharge, getTMBPTrnCharge and getIPTrnRequest build the same
        // text.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custfullno.trim() + "</CM>" + "<RNO>" + custmobno.trim() + "</RNO>" + "<AMT>" + amount.trim() + "</AMT>" + "<MODE>" + mode + "</MODE>" +
                "<LG>" + lg + "</LG>" + "<LT>" + lt + "</LT>" + "<GAC>" + gac + "</GAC>" + "</MRREQ>";
        return TRAN;
    }

    //NTD transaction with OTP
    public static String getNTDDetail(String STYPE, String custno, String custfullno, String OTP) {
        String TRAN;

        // CM and RNO are untrimmed and OTP is trimmed, the same layout as getTSDDetail.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno + "</CM>" + "<RNO>" + custfullno + "</RNO>"
                + "<OTP>" + OTP.trim() + "</OTP></MRREQ>";
        return TRAN;
    }

    //verify beneficiary account
    public static String getVerifyDetail(String STYPE, String CM, String BKID, int beneficiaryCode, String accountno, String ifsc) {
        String TRAN;

        // The String BKID is written in BN and the int beneficiaryCode in BKID. CM, accountno and
        // ifsc are trimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM.trim() + "</CM>" + "<BN>" + BKID + "</BN><BKID>" + beneficiaryCode + "</BKID>"
                + "<ACNO>" + accountno.trim() + "</ACNO><IFSC>" + ifsc.trim() + "</IFSC>"
                + "</MRREQ>";
        return TRAN;
    }

    //add beneficiary
    public static String getBeneficiaryDetail(String STYPE, String custno, String Name, String Number, String accountno, String ifsc, int bankcode) {
        String TRAN;

        // The int bankcode goes to BKID between RNM and RMNO. All String arguments except STYPE
        // are trimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<RNM>" + Name.trim() + "</RNM>" + "<BKID>" + bankcode + "</BKID>" + "<RMNO>" + Number.trim() + "</RMNO><ACNO>" + accountno.trim() + "</ACNO>" +
                "<IFSC>" + ifsc.trim() + "</IFSC>" + "</MRREQ>";
        return TRAN;
    }

    public static String getNTDRefundRequest(String STYPE, String TID) {
        String TRAN;

        // Only the trimmed TID follows the credentials. STYPE is untrimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getNTDRefund(String REQ, String TID, String OTP) {
        String TRAN;

        // Shares its body with getASDRefund: REQ is untrimmed, and TID and OTP are trimmed.
        TRAN = "<MRREQ><REQTYPE>" + REQ + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>" + "<OTP>" + OTP.trim() + "</OTP>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getPin(String STYPE, String custno, String OP, String NP) {
        String TRAN;

        // The old and new PINs are sent as OP and NP, trimmed and not encoded.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<OP>" + OP.trim() + "</OP>" + "<NP>" + NP.trim() + "</NP>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getCRegOTP(String STYPE, String custno, String OTP) {
        String TRAN;

        // CM and OTP are trimmed, and STYPE is not.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<OTP>" + OTP.trim() + "</OTP>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getEarningRpt(String STYPE, String fromdt, String todt) {
        String TRAN;

        // Uses FD and TD tags where the other reports use FDT and TDT. Both dates are trimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><FD>" + fromdt.trim() + "</FD>" + "<TD>" + todt.trim() + "</TD>" +
                "</MRREQ>";
        return TRAN;
    }

    public static String getPrivateBusSeatLayout(String BUSLAYOUTID, String ROUTEID, String fromcity, String tocity, String JOURNEYDATE) {
        String TRAN;
        // Fixed TYGBL type. The layout id is sent as LID before the same RID, FC, TC and JD
        // elements as getSTBusSeatLayout.
        TRAN = "<MRREQ><REQTYPE>TYGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<LID>" + BUSLAYOUTID.trim() + "</LID>"
                + "<RID>" + ROUTEID.trim() + "</RID>"
                + "<FC>" + fromcity.trim() + "</FC>"
                + "<TC>" + tocity.trim() + "</TC>"
                + "<JD>" + JOURNEYDATE.trim() + "</JD>"
                + "</MRREQ>";
        return TRAN;
    }

    //Fino registration
    public static String getFinoRegDetail(String STYPE, String custno, String name) {
        String TRAN;

        // The customer number goes in a CUSTOMERNO element untrimmed, and name is trimmed into
        // NAME.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + custno + "</CUSTOMERNO>" + "<NAME>" + name.trim() + "</NAME>"
                + "</MRREQ>";
        return TRAN;
    }

    //Fino transaction with OTP
    public static String getFinoDetail(String STYPE, String custno, String custfullno, String otp) {
        String TRAN;

        // Same layout as getTSDDetail: CM and RNO are untrimmed and OTP is trimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno + "</CM>" + "<RNO>" + custfullno + "</RNO>"
                + "<OTP>" + otp.trim() + "</OTP></MRREQ>";
        return TRAN;
    }

    //Fino customer Login
    public static String getFinoCustLogin(String STYPE, String custno) {
        String TRAN;

        // Identical text to getASDRegDetail for equal arguments.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "</MRREQ>";
        return TRAN;
    }

    //Fino delete beneficiary
    public static String getFinoBenDelete(String STYPE, String custno, String RNO) {
        String TRAN;

        // Same body as the other delete builders, with CM and RNO trimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><RNO>" + RNO.trim() + "</RNO>" + "</MRREQ>";
        return TRAN;
    }

    //Fino transfer charges
    public static String getFinoTrnCharge(String STYPE, String amount, int mode, String custfullno, String custmobno, String lg, String lt, String gac) {
        String TRAN;

        // Same body as getNTDTrnCharge. The amount is text and is trimmed, not formatted as a
        // double.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custfullno.trim() + "</CM>" + "<RNO>" + custmobno.trim() + "</RNO>" + "<AMT>" + amount.trim() + "</AMT>" + "<MODE>" + mode + "</MODE>" +
                "<LG>" + lg + "</LG>" + "<LT>" + lt + "</LT>" + "<GAC>" + gac + "</GAC>" + "</MRREQ>";
        return TRAN;
    }

    //Final Transfer
    public static String getFinoFinalTrn(String STYPE, String amount, int mode, String custfullno, String custmobno, String lg, String lt, String gac) {
        String TRAN;

        // Produces exactly the same text as getFinoTrnCharge for the same arguments, so the STYPE
        // passed in is the only thing that tells a charge query from a final transfer.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custfullno.trim() + "</CM>" + "<RNO>" + custmobno.trim() + "</RNO>" + "<AMT>" + amount.trim() + "</AMT>" + "<MODE>" + mode + "</MODE>" +
                "<LG>" + lg + "</LG>" + "<LT>" + lt + "</LT>" + "<GAC>" + gac + "</GAC>" +
                "</MRREQ>";
        return TRAN;
    }

    //Refund
    public static String getFinoRefundRequest(String STYPE, String TID) {
        String TRAN;
        // Only the trimmed TID follows the credentials.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getMMCustLogin(String REQTYPE, String CNO, String LNG, String LAT, String GAC) {
        String String;
        // CNO is trimmed, and LNG, LAT and GAC go in as given.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CNO>" + CNO.trim() + "</CNO>"
                + "<LNG>" + LNG + "</LNG>"
                + "<LAT>" + LAT + "</LAT>"
                + "<GAC>" + GAC + "</GAC>" + "</MRREQ>";
        return String;
    }

    public static String getMMBankList(String REQTYPE) {
        String String;
        // Sends only the untrimmed request type with the credentials.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "</MRREQ>";
        return String;
    }

    public static String getMMCustReg(String REQTYPE, String MOBNO, String FNM, String LNM, String pin, String otp) {
        String String;
        // MOBNO, pin and otp are untrimmed, while the first and last names are trimmed.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<MOBNO>" + MOBNO + "</MOBNO>"
                + "<FNM>" + FNM.trim() + "</FNM>"
                + "<LNM>" + LNM.trim() + "</LNM>"
                + "<PIN>" + pin + "</PIN>"
                + "<OTP>" + otp + "</OTP>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMAddBeneficiary(String REQTYPE, String CMOBNO, String BNM, String BMOBNO, String ACNO, String IFSC, String BID, int OTM, String SPIN, String LNG, String LAT) {
        String String;
        // CMOBNO, BNM, BMOBNO, ACNO and IFSC are trimmed. BID goes in as given at the end.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CMOBNO>" + CMOBNO.trim() + "</CMOBNO>"
                + "<BNM>" + BNM.trim() + "</BNM>"
                + "<BMOBNO>" + BMOBNO.trim() + "</BMOBNO>"
                + "<ACNO>" + ACNO.trim() + "</ACNO>"
                + "<IFSC>" + IFSC.trim() + "</IFSC>"
                + "<BID>" + BID + "</BID>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMaddBeneOTP(String REQTYPE, String CM, String RNO, String OTP) {
        String String;
        // CM and RNO are untrimmed and OTP is trimmed. getMMResendOTP and getMMSendBendOTP produce
        // the same text for equal arguments.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM + "</CM>" +
                "<RNO>" + RNO + "</RNO>" +
                "<OTP>" + OTP.trim() + "</OTP>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMVerifyDetail(String REQTYPE, String CM, String BKNAME, String BKID, String ACCNO, String IFSC) {
        String String;

        // BKNAME fills BN and BKID is written untrimmed. CM, ACCNO and IFSC are trimmed.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM.trim() + "</CM>" +
                "<BN>" + BKNAME + "</BN>" +
                "<BKID>" + BKID + "</BKID>" +
                "<ACNO>" + ACCNO.trim() + "</ACNO>"
                + "<IFSC>" + IFSC.trim() + "</IFSC>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMResendOTP(String REQTYPE, String CM, String RNO, String OTP) {
        String String;
        // Same body as getMMaddBeneOTP, so only REQTYPE separates the two operations.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM + "</CM>" +
                "<RNO>" + RNO + "</RNO>" +
                "<OTP>" + OTP.trim() + "</OTP>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMTrnCharge(String REQTYPE, String AMT, int CHNL, String CMOBNO, String RMOBNO, String PIN) {
        String String;
        // CHNL is an int. PIN goes in untrimmed here, whereas getMMTrnRequest trims its PIN.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CMOBNO>" + CMOBNO.trim() + "</CMOBNO>"
                + "<RMOBNO>" + RMOBNO.trim() + "</RMOBNO>"
                + "<AMT>" + AMT.trim() + "</AMT>"
                + "<CHNL>" + CHNL + "</CHNL>"
                + "<PIN>" + PIN + "</PIN>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMBenDelete(String REQTYPE, String BENEID, String CMOB) {
        String String;
        // CMOB is written before BENEID, the reverse of the parameter order. Both are trimmed.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CMOB>" + CMOB.trim() + "</CMOB>"
                + "<BENEID>" + BENEID.trim() + "</BENEID>" + "</MRREQ>";
        return String;
    }

    public static String getMMSendBendOTP(String REQTYPE, String CM, String RNO, String OTP) {
        String String;
        // Same body as getMMaddBeneOTP.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CM>" + CM + "</CM>" +
                "<RNO>" + RNO + "</RNO>" +
                "<OTP>" + OTP.trim() + "</OTP>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMVerifyCustomer(String REQTYPE, String CM, String CID, String OTP) {
        String String;
        // CM and OTP are trimmed, and CID goes in as given.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + CM.trim() + "</CM>"
                + "<CID>" + CID + "</CID>"
                + "<OTP>" + OTP.trim() + "</OTP>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMTrnRequest(String REQTYPE, String AMT, int CHNL, String CMOBNO, String BID, String LNG, String LAT, String GAC, String PIN) {
        String String;
        // CMOBNO, BID, AMT and PIN are trimmed. The location strings are written after PIN as
        // given.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CMOBNO>" + CMOBNO.trim() + "</CMOBNO>"
                + "<BID>" + BID.trim() + "</BID>"
                + "<AMT>" + AMT.trim() + "</AMT>"
                + "<CHNL>" + CHNL + "</CHNL>"
                + "<PIN>" + PIN.trim() + "</PIN>"
                + "<LNG>" + LNG + "</LNG>"
                + "<LAT>" + LAT + "</LAT>"
                + "<GAC>" + GAC + "</GAC>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMTrnReport(String REQTYPE, String FDT, String TDT, int ST, String MOBNO, String SNDR, String ACNO) {
        String String;
        // The element order is FDT, TDT, ST, SNDR, MOBNO, ACNO, while the signature lists MOBNO
        // before SNDR. ST is an int.
        String = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<FDT>" + FDT.trim() + "</FDT>"
                + "<TDT>" + TDT.trim() + "</TDT>"
                + "<ST>" + ST + "</ST>"
                + "<SNDR>" + SNDR.trim() + "</SNDR>"
                + "<MOBNO>" + MOBNO.trim() + "</MOBNO>"
                + "<ACNO>" + ACNO.trim() + "</ACNO>"
                + "</MRREQ>";
        return String;
    }

    public static String getMMTransactionInq(String REQTYPE, String TID) {
        String String;
        // REQTYPE is untrimmed and TID is trimmed.
        String = "<MRREQ><REQTYPE>" + REQTYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<TID>" + TID.trim() + "</TID>"
                + "</MRREQ>";
        return String;
    }


    public static String getrpaRefund(String REQ, String TID, String OTP) {
        String TRAN;
        // Same body as getASDRefund: REQ is untrimmed, and TID and OTP are trimmed.
        TRAN = "<MRREQ><REQTYPE>" + REQ + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>" +
                "<OTP>" + OTP.trim() + "</OTP>" + "</MRREQ>";
        return TRAN;
    }

    //rpa transfer charges
    public static String getrpaTrnCharge(String STYPE, String amount, int mode, String custfullno, String custmobno, String lg, String lt, String gac) {
        String TRAN;
        // Same body as getNTDTrnCharge. The location strings are untrimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custfullno.trim() + "</CM>" + "<RNO>" + custmobno.trim() + "</RNO>" + "<AMT>" + amount.trim() + "</AMT>" + "<MODE>" + mode + "</MODE>" +
                "<LG>" + lg + "</LG>" + "<LT>" + lt + "</LT>" + "<GAC>" + gac + "</GAC>" + "</MRREQ>";
        return TRAN;
    }

    //rpa transaction with OTP
    public static String getrpaDetail(String STYPE, String custno, String custfullno, String otp) {
        String TRAN;

        // CM and RNO are untrimmed and OTP is trimmed, as in getTSDDetail.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno + "</CM>" + "<RNO>" + custfullno + "</RNO>"
                + "<OTP>" + otp.trim() + "</OTP></MRREQ>";
        return TRAN;
    }

    //rpa registration
    public static String getrpaRegDetail(String STYPE, String custno, String fname, String lname, String add1, String add2, String add3, String pc, String city, String state) {
        String TRAN;

        // Uses CUSTOMERNO instead of the CM element used by getNTDRegDetail. Otherwise the address
        // layout matches that builder.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + custno + "</CUSTOMERNO><FNAME>" + fname.trim() + "</FNAME>" + "<LNAME>" + lname.trim() + "</LNAME>" + "<AD1>" + add1 + "</AD1>" + "<AD2>" + add2 + "</AD2>" +
                "<AD3>" + add3 + "</AD3>" + "<PC>" + pc + "</PC>" + "<CITY>" + city + "</CITY>" + "<STATE>" + state + "</STATE></MRREQ>";

        return TRAN;
    }

    //rpa delete beneficiary
    public static String getrpaBenDelete(String STYPE, String custno, String RNO) {
        String TRAN;

        // Same body as the other delete builders.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><RNO>" + RNO.trim() + "</RNO>" + "</MRREQ>";
        return TRAN;
    }

    //rpa customer Login
    public static String getrpaCustLogin(String STYPE, String custno) {
        String TRAN;

        // Identical text to getASDRegDetail for equal arguments.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "</MRREQ>";
        return TRAN;
    }

    public static String getNPPVerifyDetail(String STYPE, String CM, String BKID, int beneficiaryCode, String accountno, String ifsc, String BMN) {
        String TRAN;

        // Like getVerifyDetail with an int beneficiaryCode, it writes the String BKID into BN and
        // the int into BKID, then appends BMN untrimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM.trim() + "</CM>" + "<BN>" + BKID + "</BN><BKID>" + beneficiaryCode + "</BKID>"
                + "<ACNO>" + accountno.trim() + "</ACNO><IFSC>" + ifsc.trim() + "</IFSC>"
                + "<BMN>" + BMN + "</BMN>" + "</MRREQ>";
        return TRAN;
    }

    public static String getPBPDRCotp(String STYPE, String CM, String apiid, String CL) {
        String TRAN;

        // CM is inserted without trimming, so a null CM is written as null.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM + "</CM>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getpayTMBPRefund(String REQ, String TID) {
        String TRAN;

        // Only the trimmed TID follows the untrimmed request type.
        TRAN = "<MRREQ><REQTYPE>" + REQ + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>"

                + "</MRREQ>";
        return TRAN;
    }

    //transfer charges
    public static String getTMBPTrnCharge(String STYPE, String amount, int mode, String custfullno, String custmobno, String lg, String lt, String gac) {
        String TRAN;

        // Same body as getNTDTrnCharge.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custfullno.trim() + "</CM>" + "<RNO>" + custmobno.trim() + "</RNO>" + "<AMT>" + amount.trim() + "</AMT>" + "<MODE>" + mode + "</MODE>" +
                "<LG>" + lg + "</LG>" + "<LT>" + lt + "</LT>" + "<GAC>" + gac + "</GAC>" + "</MRREQ>";
        return TRAN;
    }

    //CHBP delete beneficiary
    public static String getCHBPBenDelete(String STYPE, String custno, String RNO) {
        String TRAN;

        // Same body as the other delete builders.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><RNO>" + RNO.trim() + "</RNO>" + "</MRREQ>";
        return TRAN;
    }

    //CHBP verify beneficiary account
    public static String getCHBPVerifyDetail(String STYPE, String CM, String BKID, int beneficiaryCode, String accountno, String ifsc, String BMN) {
        String TRAN;

        // Same as getVerifyDetail with the int beneficiaryCode: String BKID goes to BN and the int
        // to BKID, with no BMN element.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM.trim() + "</CM>" + "<BN>" + BKID + "</BN><BKID>" + beneficiaryCode + "</BKID>"
                + "<ACNO>" + accountno.trim() + "</ACNO><IFSC>" + ifsc.trim() + "</IFSC>"
                + "</MRREQ>";
        return TRAN;
    }

    //CHBP add beneficiary
    public static String getCHBPBeneficiaryDetail(String STYPE, String custno, String Name, String Number, String Accountno, String ifsc, int beneficiarycode, String isve) {
        String TRAN;
        // The int beneficiarycode fills BKID, and isve is appended untrimmed as ISVE.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<RNM>" + Name.trim() + "</RNM>" + "<BKID>" + beneficiarycode + "</BKID>" + "<RMNO>" + Number.trim() + "</RMNO>" + "<ACNO>" + Accountno.trim() + "</ACNO>" +
                "<IFSC>" + ifsc.trim() + "</IFSC>" + "<ISVE>" + isve + "</ISVE>"

                + "</MRREQ>";
        return TRAN;
    }

    public static String getCHBPTrnCharge(String STYPE, String amount, int mode, String custfullno, String custmobno) {
        String TRAN;

        // Matches getASDTrnCharge: custfullno goes to CM and custmobno to RNO, with no location
        // elements.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custfullno.trim() + "</CM>" + "<RNO>" + custmobno.trim() + "</RNO>" + "<AMT>" + amount.trim() + "</AMT>" + "<MODE>" + mode + "</MODE>" +
                "</MRREQ>";
        return TRAN;
    }

    public static String getRZBPVerifyDetail(String STYPE, String CM, String BKID, int beneficiaryCode, String accountno, String ifsc, String BMN) {
        String TRAN;
        // Identical body to getNPPVerifyDetail, including the untrimmed BMN.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM.trim() + "</CM>" + "<BN>" + BKID + "</BN><BKID>" + beneficiaryCode + "</BKID>"
                + "<ACNO>" + accountno.trim() + "</ACNO><IFSC>" + ifsc.trim() + "</IFSC>"
                + "<BMN>" + BMN + "</BMN>" + "</MRREQ>";
        return TRAN;
    }

    public static String getRZBPDBenDelete(String STYPE, String custno, String RNO) {
        String TRAN;
        // Same body as the other delete builders.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><RNO>" + RNO.trim() + "</RNO>" + "</MRREQ>";
        return TRAN;
    }

    public static String getRZBPRefundRequest(String STYPE, String TID) {
        String TRAN;
        // Only the trimmed TID follows the credentials.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getRZBPRefund(String REQ, String TID, String OTP) {
        String TRAN;
        // Same body as getASDRefund.
        TRAN = "<MRREQ><REQTYPE>" + REQ + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>" +
                "<OTP>" + OTP.trim() + "</OTP>" + "</MRREQ>";
        return TRAN;
    }

    //add beneficiary
    public static String getrzBeneficiaryDetail(String STYPE, String custno, String Name, String Number, String Accountno, String ifsc, int beneficiarycode, int verify) {
        String TRAN;
        // verify is an int written as VERIFY after IFSC. The other fields follow the layout of
        // getCHBPBeneficiaryDetail.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<RNM>" + Name.trim() + "</RNM>" + "<BKID>" + beneficiarycode + "</BKID>" + "<RMNO>" + Number.trim() + "</RMNO>" + "<ACNO>" + Accountno.trim() + "</ACNO>" +
                "<IFSC>" + ifsc.trim() + "</IFSC>" + "<VERIFY>" + verify + "</VERIFY>"

                + "</MRREQ>";
        return TRAN;
    }

    public static String getCIPRegOTP(String STYPE, String CM, String OTP, String OTPREF) {
        String TRAN;

        // CM and OTP are trimmed, and OTPREF is appended as given.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM.trim() + "</CM>" + "<OTP>" + OTP.trim() + "</OTP><OTPREF>" + OTPREF + "</OTPREF></MRREQ>";
        return TRAN;
    }

    public static String getIPTrnRequest(String STYPE, String amount, int mode, String custfullno, String custmobno, String lg, String lt, String gac) {
        String TRAN;

        // Same body as getNTDTrnCharge.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custfullno.trim() + "</CM>" + "<RNO>" + custmobno.trim() + "</RNO>" + "<AMT>" + amount.trim() + "</AMT>" + "<MODE>" + mode + "</MODE>" +
                "<LG>" + lg + "</LG>" + "<LT>" + lt + "</LT>" + "<GAC>" + gac + "</GAC>" + "</MRREQ>";
        return TRAN;
    }

    public static String getIPBenDelete(String STYPE, String custno, String RNO) {
        String TRAN;
        // Same body as the other delete builders.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><RNO>" + RNO.trim() + "</RNO>" + "</MRREQ>";
        return TRAN;
    }

    public static String getIPVerifyDetail(String STYPE, String CM, String BKID, int beneficiaryCode, String accountno, String ifsc, String LAT, String LNG) {
        String TRAN;
        // Follows the getNPPVerifyDetail mapping but ends with LAT and LNG, both untrimmed,
        // instead of BMN.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM.trim() + "</CM>" + "<BN>" + BKID + "</BN><BKID>" + beneficiaryCode + "</BKID>"
                + "<ACNO>" + accountno.trim() + "</ACNO><IFSC>" + ifsc.trim() + "</IFSC>"
                + "<LAT>" + LAT + "</LAT><LNG>" + LNG + "</LNG>" + "</MRREQ>";
        return TRAN;
    }

    public static String getIPTransactionInq(String STYPE, String TID) {
        String TRAN;
        // Only the trimmed TID follows the credentials.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<TID>" + TID.trim() + "</TID>"
                + "</MRREQ>";
        return TRAN;
    }

    public static String getIPResendOTP(String STYPE, String CM, String RNO, String OTP) {
        String TRAN;
        // CM and RNO are untrimmed and OTP is trimmed, the same text as getIPaddBeneOTP for equal
        // arguments.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM + "</CM>" + "<RNO>" + RNO + "</RNO>" + "<OTP>" + OTP.trim() + "</OTP>" + "</MRREQ>";
        return TRAN;
    }

    public static String getIPTrnReport(String STYP, String fdt, String tdt, int ST, String RMNO, String CMOB, String TRNO) {
        String TRAN;
        // Same element layout and mapping as getMTReport: CMOB goes to SMN and RMNO to RMN.
        TRAN = "<MRREQ><REQTYPE>" + STYP.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FDT>" + fdt.trim() + "</FDT><TDT>" + tdt.trim() + "</TDT><ST>" + ST + "</ST><SMN>" + CMOB.trim() + "</SMN><RMN>" + RMNO.trim() + "</RMN><TRNID>" + TRNO.trim() + "</TRNID>" +
                "</MRREQ>";
        return TRAN;
    }

    public static String getIPVerifyCustomer(String STYPE, String CM, String OTPREF, String OTP) {
        String TRAN;
        // OTPREF is written before OTP even though it is the third parameter. Only CM and OTP are
        // trimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM.trim() + "</CM><OTPREF>" + OTPREF + "</OTPREF><OTP>" + OTP.trim() + "</OTP></MRREQ>";
        return TRAN;
    }

    public static String getIPSendBendOTP(String STYPE, String CM, String RNO, String OTP, String OTPREF) {
        String TRAN;
        // Like getIPResendOTP with OTPREF appended last, untrimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM + "</CM>" + "<RNO>" + RNO + "</RNO>" + "<OTP>" + OTP.trim() + "</OTP>" + "<OTPREF>" + OTPREF + "</OTPREF></MRREQ>";
        return TRAN;
    }

    public static String getIPAddBeneficiary(String STYPE, String CM, String RNM, String RMNO, String ACNO, String IFSC, int BKID, int ISVERIFY, String VBREF, String IREFNO, String VCHGAMT) {
        String TRAN;
        // The five identity strings are trimmed. BKID and ISVERIFY are ints, and VBREF, IREFNO and
        // VCHGAMT are appended as given.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM.trim() + "</CM>" + "<RNM>" + RNM.trim() + "</RNM>" + "<RMNO>" + RMNO.trim() + "</RMNO>" + "<ACNO>" + ACNO.trim() + "</ACNO>" + "<IFSC>" + IFSC.trim() + "</IFSC>" +
                "<BKID>" + BKID + "</BKID><ISVERIFY>" + ISVERIFY + "</ISVERIFY><VBREF>" + VBREF + "</VBREF><IREFNO>" + IREFNO + "</IREFNO><VCHGAMT>" + VCHGAMT + "</VCHGAMT></MRREQ>";
        return TRAN;
    }

    public static String getIPaddBeneOTP(String STYPE, String CM, String RNO, String OTP) {
        String TRAN;
        // Same body as getIPResendOTP.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + CM + "</CM>" + "<RNO>" + RNO + "</RNO>" + "<OTP>" + OTP.trim() + "</OTP></MRREQ>";
        return TRAN;
    }

    public static String getIPCustReg(String STYPE, String FNAME, String SNAME, String PC, String CMOB) {
        String TRAN;
        // FNAME and SNAME are trimmed, while PC and CMOB go in as given.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FNAME>" + FNAME.trim() + "</FNAME><SNAME>" + SNAME.trim() + "</SNAME><PC>" + PC + "</PC><CMOB>" + CMOB + "</CMOB></MRREQ>";
        return TRAN;
    }

    public static String getIPBankList(String STYPE) {
        String TRAN;
        // Sends only the untrimmed request type with the credentials.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "</MRREQ>";
        return TRAN;
    }

    public static String getIPCustLogin(String STYPE, String CM) {
        String TRAN;
        // Identical text to getASDRegDetail for equal arguments.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<CM>" + CM.trim() + "</CM>" +
                "</MRREQ>";
        return TRAN;
    }


    public static String getBillavenue(String REQTYPE, String SID, String DATA, String LAT, String LONG, String GA) {
        String String;
        // Unlike getUtilityBillPay, DATA is not trimmed here, and the location tags are LAT, LONG
        // and GA.
        String = "<MRREQ><REQTYPE>" + REQTYPE.trim() + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<SID>" + SID + "</SID>" + "<DATA>" + DATA + "</DATA>"
                + "<LAT>" + LAT + "</LAT><LONG>" + LONG + "</LONG>" + "<GA>" + GA + "</GA></MRREQ>";
        return String;
    }

    public static String getBankitRegDetail(String STYPE, String custno, String fname, String lname, String add1, String add2, String add3, String pc, String city, String bod, String otp) {
        String TRAN;

        // Uses ADDR and PINCODE where the NTD form uses AD1 and PC. The otp goes in a lower-case
        // otp element, and XML element names are case-sensitive, so it is a different element from
        // the OTP used elsewhere.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno + "</CM><FNAME>" + fname.trim() + "</FNAME>" + "<LNAME>" + lname.trim() + "</LNAME>" + "<ADDR>" + add1 + "</ADDR>" + "<AD2>" + add2 + "</AD2>" +
                "<AD3>" + add3 + "</AD3>" + "<PINCODE>" + pc + "</PINCODE>" + "<CITY>" + city + "</CITY>" + "<DOB>" + bod + "</DOB>" + "<otp>" + otp + "</otp></MRREQ>";

        return TRAN;
    }

    public static String getBankitVerifyDetail(String STYPE, String custno, String Name, int beneid, String accno, String ifsc, String bmn) {
        String TRAN;

        // RID is always the literal 0. The int beneid goes to BID, and the account number uses
        // ACCNO untrimmed.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM><RNM>" + Name + "</RNM>"
                + "<BID>" + beneid + "</BID>" +
                "<ACCNO>" + accno + "</ACCNO>" + "<IFSC>" + ifsc.trim() + "</IFSC>" +
                "<BMN>" + bmn.trim() + "</BMN>" + "<RID>" + "0</RID>" +
                "</MRREQ>";

        return TRAN;
    }

    //add beneficiary
    public static String getBankitBeneficiaryDetail(String STYPE, String custno, String Name, String Number, String Accountno, String ifsc, int beneficiarycode) {
        String TRAN;
        // The int beneficiarycode is sent as BID and the account number as ACCNO, trimmed. The
        // ACNO and BKID names used by the other add-beneficiary builders are not used here.
        TRAN = "<MRREQ><REQTYPE>" + STYPE + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + custno.trim() + "</CM>" + "<RNM>" + Name.trim() + "</RNM>" + "<BID>" + beneficiarycode + "</BID>" + "<RMNO>" + Number.trim() + "</RMNO>" + "<ACCNO>" + Accountno.trim() + "</ACCNO>" +
                "<IFSC>" + ifsc.trim() + "</IFSC>" + "</MRREQ>";
        return TRAN;
    }
}
