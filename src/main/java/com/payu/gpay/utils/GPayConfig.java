package com.payu.gpay.utils;

/**
 * The gateway addresses of the GPay flow, read from the host's manifest.
 */
public enum GPayConfig {
    /**
     * Enum singleton: one instance per process. Both addresses stay null until they are set.
     */
    SINGLETON;

    private String webServiceUrl;
    private String postUrl;

    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    public void setWebServiceUrl(String webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }
}
