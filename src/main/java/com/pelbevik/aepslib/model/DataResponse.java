package com.pelbevik.aepslib.model;

/**
 * The bank-list answer: the banks (a JSON array held as text), the PID format the transaction
 * captures use, and the path of the transaction calls under /CMS/customer/.
 */
public class DataResponse {

    /**
     * This is text, not a list, and must be parsed again as a JSON array before use.
     */
    private String bankList;
    private String pidoption;
    private String url;

    public String getBankList() {
        return bankList;
    }

    public String getPidoption() {
        return pidoption;
    }

    public String getUrl() {
        return url;
    }
}
