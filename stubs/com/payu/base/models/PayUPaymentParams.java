// Stand-in for the payment SDK's base (com.payu.base, not served): what the merchant hands the checkout for one payment.
package com.payu.base.models;

import java.util.HashMap;

public class PayUPaymentParams {
    private String key;
    private String transactionId;
    private String amount;
    private String productInfo;
    private String firstName;
    private String email;
    private String phone;
    private String surl;
    private String furl;
    private String userCredential;
    /** Standing-instruction details; null for a one-off payment. */
    private Object payUSIParams;
    /** The hashes the merchant's server made, by hash name. */
    private final HashMap<String, Object> additionalParams = new HashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public String getUserCredential() {
        return userCredential;
    }

    public void setUserCredential(String userCredential) {
        this.userCredential = userCredential;
    }

    public Object getPayUSIParams() {
        return payUSIParams;
    }

    public HashMap<String, Object> getAdditionalParams() {
        return additionalParams;
    }
}
