/*
 * Holds one payment gateway record as an integer id and two names, each stored and returned
 * through its own accessor with no checks.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

public class DMRCMNBankGatewayGeSe {

    private String APIGatewayName;
    /**
     * Reads as 0 until setGatewayId is called.
     */
    private int GatewayId;
    private String GatewayName;

    public String getGatewayName() {
        return GatewayName;
    }

    public void setGatewayName(String gatewayNameRemitter) {
        this.GatewayName = gatewayNameRemitter;
    }

    public String getAPIGatewayName() {
        return APIGatewayName;
    }

    public void setAPIGatewayName(String apiGatewayNameRemitter) {
        this.APIGatewayName = apiGatewayNameRemitter;
    }

    public int getGatewayId() {
        return GatewayId;
    }

    public void setGatewayId(int gatewayIdRemitter) {
        this.GatewayId = gatewayIdRemitter;
    }
}
