/*
 * Polls a payment push service over HTTP for a transaction's final status. sendRequest posts a
 * JSON body with the payuId from the static paymentResponse to its /upi/verify or /upi/finish path
 * on a background task, and networkTaskListener receives the reply; when that listener is this
 * poller, onPayuNetworkAsyncTaskResponse handles it. A pending or result-less reply posts
 * verifyRunnable again on verifyHandler after the service's poll interval, while a final result
 * goes to verifyResponseListener and cancelCallbacks stops further polling. paymentResponse, the
 * handlers and the listeners must be set before the first request.
 */
package com.payu.socketverification.polling;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.bean.SocketEventHolder;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.SocketConnection;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.util.PayUNetworkConstant;
import com.payu.socketverification.util.ResultParser;
import com.payu.socketverification.util.SocketLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class use for polling requests
 */
public class VerifyPoller extends SocketConnection implements PayuNetworkAsyncTaskInterface {

    /**
     * Shared by all instances; supplies the reference id sent as payuId, the push service base URL
     * and the poll interval in seconds, so it must be set before sendRequest runs or a reply is
     * handled.
     */
    public static SocketPaymentResponse paymentResponse;

    public Handler verifyHandler;
    /**
     * Each run sends one VERIFY request; it is posted again on verifyHandler after each pending
     * reply, and cancelCallbacks sets it to null, which stops any further posting.
     */
    public Runnable verifyRunnable = new Runnable() {
        @Override
        public void run() {
            SocketLogger.log("Post Delayed... ");
            sendRequest("VERIFY");
        }
    };

    public Handler finishHandler;
    /**
     * Sends the FINISH request when run; cancelCallbacks removes it from finishHandler and sets it
     * to null.
     */
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            sendRequest("FINISH");
        }
    };

    /**
     * Used to log the finish event and closed after a finish reply, in each case only while it is
     * neither finishing nor destroyed.
     */
    public Activity activity;

    public IVerifyResponse verifyResponseListener;

    /**
     * Receives the reply of every request started by sendRequest, together with its event name.
     */
    public PayuNetworkAsyncTaskInterface networkTaskListener;

    /**
     * With the default -1 the counter, which starts at 1 and only counts up, never matches, so
     * force is always false.
     */
    public int forceCountNeeded = -1;

    /**
     * Counts verify calls since the last forced one; set back to 1 after a forced call and after
     * any finish reply.
     */
    public int forceCountCurrent = 1;

    public String merchantKey;

    public String txnId;

    /**
     * Must be set before a FINISH request is sent while the activity is alive, since the finish
     * event is logged through it.
     */
    public PayUAnalytics analytics;

    /**
     * Send Verification/finish request to the server
     *
     * @param eventName either "VERIFY" or "FINISH"
     */
    public final void sendRequest(String eventName) {
        //creates common** parameters for both verify and finish

        PayUNetworkAsyncTaskData payUNetworkAsyncTaskData = new PayUNetworkAsyncTaskData();
        payUNetworkAsyncTaskData.setHttpMethod("POST");
        // Both paths send the same body: payuId, plus a force flag for verify.
        JSONObject postJsonData = new JSONObject();
        String url;
        try {
            postJsonData.put("payuId", paymentResponse.getReferenceId());
        } catch (JSONException e) {
            SocketLogger.log(e.getMessage());
            if (SocketEventHolder.SINGLETON.eventListener != null) {
                SocketEventHolder.SINGLETON.eventListener.errorReceived(1003, "Parsing " + e.getMessage());
            }
            cancelCallbacks();
            e.printStackTrace();
        }

        if (eventName.equals("VERIFY")) {
            url = paymentResponse.getPushServiceUrl() + "/upi/verify";
            payUNetworkAsyncTaskData.setUrl(url);

            SocketLogger.log("Force Count Needed " + forceCountNeeded);
            SocketLogger.log("Force Count current " + forceCountCurrent);

            // every forceCountNeeded-th verify call is sent with force=true
            if (forceCountCurrent == forceCountNeeded) {
                forceCountCurrent = 1;
                try {
                    postJsonData.put("force", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (SocketEventHolder.SINGLETON.eventListener != null) {
                        SocketEventHolder.SINGLETON.eventListener.errorReceived(1003, "Verify Polling " + e.getMessage());
                    }
                    cancelCallbacks();
                }
            } else {
                try {
                    postJsonData.put("force", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For forceCountNeeded 3 the counter goes from 1 to 2 to 3 over two unforced
                // calls, and the third call matches, is forced and resets it to 1.
                forceCountCurrent++;
            }
        } else {
            // The finish event is logged only while the activity is alive, because the payload is
            // built from its application context.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                analytics.log(ResultParser.buildEventPayload(activity.getApplicationContext(), "upi_socket", "finish_using_http", null, txnId, merchantKey, null));
            }
            url = paymentResponse.getPushServiceUrl() + "/upi/finish";
            payUNetworkAsyncTaskData.setUrl(url);
        }

        payUNetworkAsyncTaskData.setPostData(String.valueOf(postJsonData));
        payUNetworkAsyncTaskData.setContentType("application/json");
        PayUNetworkAsyncTask payUNetworkAsyncTask = new PayUNetworkAsyncTask(networkTaskListener, eventName);
        // THREAD_POOL_EXECUTOR runs the request alongside other AsyncTasks instead of queuing it
        // on the default serial executor. The event name given to the task is the value switched
        // on in onPayuNetworkAsyncTaskResponse.
        payUNetworkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payUNetworkAsyncTaskData);

    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String responseString, String eventName) {

        if (verifyResponseListener != null) {

            switch (eventName) {
                case "VERIFY":
                    // A null verify reply is dropped without scheduling another verify.
                    if (responseString != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseString);
                            if (jsonObject.has("result")) {

                                String result = jsonObject.getString("result").toLowerCase();

                                if (PayUNetworkConstant.PENDING_STATUS_LIST.contains(result)) {
                                    if (verifyRunnable != null && verifyHandler != null) {
                                        // The poll interval is a string of seconds, so "5" gives a
                                        // delay of 5000 ms.
                                        long verifyServicePollInterval = Long.parseLong(paymentResponse.getUpiServicePollInterval()) * 1000;
                                        verifyHandler.postDelayed(verifyRunnable, verifyServicePollInterval);
                                    }
                                } else {
                                    if (verifyResponseListener != null) {
                                        verifyResponseListener.getVerifyResponse(true, ResultParser.parseResult(jsonObject.get("result").toString()));
                                        cancelCallbacks();
                                    }
                                }
                            } else {
                                // A reply with no result key is treated like a pending one and
                                // polled again.
                                if (verifyRunnable != null && verifyHandler != null) {
                                    long verifyServicePollInterval = Long.parseLong(paymentResponse.getUpiServicePollInterval()) * 1000;
                                    verifyHandler.postDelayed(verifyRunnable, verifyServicePollInterval);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON reports error 1003 and stops polling.
                            if (SocketEventHolder.SINGLETON.eventListener != null) {
                                SocketEventHolder.SINGLETON.eventListener.errorReceived(1003, e.getMessage());
                            }
                            SocketLogger.log("Jsonexception " + e.getMessage());
                            cancelCallbacks();
                        }
                    }
                    break;
                case "FINISH":
                    forceCountCurrent = 1;
                    SocketLogger.log("Finish response " + responseString);

                    try {
                        if (responseString == null) {
                            // A null reply is turned into a JSONException so it takes the same
                            // error path as malformed JSON.
                            throw new JSONException("Empty finish response");
                        }
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.has("result")) {

                            String result = jsonObject.getString("result").toLowerCase();

                            if (PayUNetworkConstant.PENDING_STATUS_LIST.contains(result)) {
                                if (verifyRunnable != null && verifyHandler != null) {
                                    long verifyServicePollInterval = Long.parseLong(paymentResponse.getUpiServicePollInterval()) * 1000;
                                    verifyHandler.postDelayed(verifyRunnable, verifyServicePollInterval);
                                }
                            } else {
                                if (verifyResponseListener != null) {
                                    verifyResponseListener.getVerifyResponse(true, ResultParser.parseResult(jsonObject.get("result").toString()));
                                    cancelCallbacks();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (SocketEventHolder.SINGLETON.eventListener != null) {
                            SocketEventHolder.SINGLETON.eventListener.errorReceived(1003, "Server Error while finishing");
                        }
                        e.printStackTrace();
                    }

                    // Whatever the reply, both handlers are released and the activity is closed if
                    // still alive, which ends the flow.
                    cancelCallbacks();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                    break;
            }
        }
    }

    /**
     * Removes the pending finish and verify callbacks and releases their handlers
     */
    public void cancelCallbacks() {
        // Setting the handlers and runnables to null makes the null checks before each postDelayed
        // fail, so polling cannot restart on this instance, and a second call does nothing.
        if (finishHandler != null && finishRunnable != null) {
            finishHandler.removeCallbacks(finishRunnable);
            finishHandler = null;
            finishRunnable = null;
        }
        if (verifyHandler != null && verifyRunnable != null) {
            verifyHandler.removeCallbacks(verifyRunnable);
            verifyHandler = null;
            verifyRunnable = null;
        }
    }

    @Override
    public void onTranscationCancelled() {
        // Polling stops before the shared event listener is told, so no verify or finish runs
        // after the cancel.
        cancelCallbacks();
        if (SocketEventHolder.SINGLETON.eventListener != null) {
            SocketEventHolder.SINGLETON.eventListener.transactionCancelled();
        }
    }

}
