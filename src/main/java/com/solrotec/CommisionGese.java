/*
 * Holds one discount row as five strings set from outside. No value is parsed or checked, so
 * discount stays text and how to read it is left to discountType.
 */
package com.solrotec;

/**
 * One service of the discount matrix: name, type, discount and how it is counted.
 */
public class CommisionGese {
    /**
     * service_id can be set but has no getter here, so it cannot be read back through this class.
     */
    private String service_id;
    /**
     * Public, so it can also be changed directly, bypassing setServiceName.
     */
    public String service_name;
    private String servicetype;
    private String discount;
    private String discountType;

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getServiceName() {
        return service_name;
    }

    public void setServiceName(String service_name) {
        this.service_name = service_name;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }
}
