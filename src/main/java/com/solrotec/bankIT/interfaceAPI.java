/*
 * Declares a Retrofit GET to onboarddetails that sends the agent id in the Agent_id header.
 */
package com.solrotec.bankIT;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface interfaceAPI {

    @GET("onboarddetails")
    Call<JSONObject> getLogin(
            @Header("Agent_id") String agentId
    );
}
