/*
 * Plain holder for the request that PayUNetworkAsyncTask sends: the task reads the address, the
 * method, an optional content type and an optional body from these fields.
 */
package com.payu.socketverification.bean;

/**
 * One HTTP request of the verification: method, address, body and its content type.
 */
public class PayUNetworkAsyncTaskData {
    private String httpMethod;
    private String url;
    /**
     * Null sends the request with no body; otherwise the text is written as UTF-8 with a fixed
     * length.
     */
    private String postData;
    private String contentType;

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
