/*
 * Retrofit generates the implementation. Each method returns a Call that sends nothing until it is
 * enqueued or executed, and the Gson converter writes the map as a flat JSON object of strings.
 */
package com.pelbevik.aepslib.interfaces;

import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.OTPResponse;
import com.pelbevik.aepslib.model.cashdeposit.CashDepositModel;
import com.pelbevik.aepslib.model.ekyclgin.EKYCLogin;
import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The AEPS REST calls: a JSON body, Basic authorization (developer id and password) and the agent
 * id header. Paths are relative to the base URL the caller builds.
 */
public interface RetrofitApiInterface {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path; that base
     * must end in a slash.
     */
    @POST("balanceenquiry")
    Call<BalanceEnquiryModel> balanceenquiry(@Body Map<String, String> body, @Header("Authorization") String auth, @Header("agent_id") String agentId);

    /**
     * Retrofit leaves a header out when its value is null, so a missing agent id sends no agent_id
     * header.
     */
    @POST("ministatement")
    Call<MiniStatementModel> ministatement(@Body Map<String, String> body, @Header("Authorization") String auth, @Header("agent_id") String agentId);

    /**
     * Aadhaar pay answers with the same model as a balance enquiry.
     */
    @POST("aadharpay")
    Call<BalanceEnquiryModel> aadharpay(@Body Map<String, String> body, @Header("Authorization") String auth, @Header("agent_id") String agentId);

    @POST("cashdeposit")
    Call<CashDepositModel> cashdeposit(@Body Map<String, String> body, @Header("Authorization") String auth, @Header("agent_id") String agentId);

    @POST("ekyc_ICICI")
    Call<EKYCLogin> ekyc_ICICI(@Body Map<String, String> body, @Header("Authorization") String auth, @Header("agent_id") String agentId);

    /**
     * The three OTP calls share one answer type, read through its status and message.
     */
    @POST("sendotp_ICICI")
    Call<OTPResponse> sendotp_ICICI(@Body Map<String, String> body, @Header("Authorization") String auth, @Header("agent_id") String agentId);

    @POST("resendotp_ICICI")
    Call<OTPResponse> resendotp_ICICI(@Body Map<String, String> body, @Header("Authorization") String auth, @Header("agent_id") String agentId);

    @POST("verifyotp_ICICI")
    Call<OTPResponse> verifyotp_ICICI(@Body Map<String, String> body, @Header("Authorization") String auth, @Header("agent_id") String agentId);

    /**
     * The e-KYC submit answers with BalanceEnquiryModel, like balanceenquiry and aadharpay.
     */
    @POST("postkyc_ICICI")
    Call<BalanceEnquiryModel> postkyc_ICICI(@Body Map<String, String> body, @Header("Authorization") String auth, @Header("agent_id") String agentId);
}
