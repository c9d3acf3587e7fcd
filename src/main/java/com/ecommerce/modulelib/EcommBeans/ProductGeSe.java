/*
 * Plain data holder for a catalogue product that also carries the fields of one order-report row.
 * Callers fill it through the setters and read back the values that have getters. Any screen can
 * store one instance in a static slot and another screen can read it back later, with no Intent
 * involved.
 */
package com.ecommerce.modulelib.EcommBeans;

import java.io.File;

/**
 * A product of the catalogue, and also one row of the order report (order id, date, quantity,
 * total and status). The product picked in the list is held in a static field for ProductBuy.
 */
public class ProductGeSe {

    /**
     * Shared by the whole process and not tied to any screen; it is null before the first
     * setSelectedProduct and keeps the last product until it is replaced.
     */
    private static ProductGeSe selectedProduct;

    /**
     * Fields have package access, so code in this package can also read them directly, including
     * those without getters.
     */
    int category_id, product_id;
    /**
     * Prices, discount and shipping charge are stored as strings, so nothing here parses or
     * formats them; callers do that.
     */
    String category_name, product_name, product_dealer_price, product_mrp, product_discount,
            product_shipping_charge, thumbImageName, imageName, itemDescription;
    File thumbImageFile;
    /**
     * Order-report values, also plain strings; they stay null on an object filled only as a
     * catalogue product.
     */
    String orderId, orderDate, quantity, totalAmount, status;

    /**
     * Replaces any earlier selection; passing null clears it.
     */
    public static void setSelectedProduct(ProductGeSe product) {
        selectedProduct = product;
    }

    /**
     * Returns null until setSelectedProduct has been called.
     */
    public static ProductGeSe getSelectedProduct() {
        return selectedProduct;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_dealer_price(String product_dealer_price) {
        this.product_dealer_price = product_dealer_price;
    }

    public void setProduct_mrp(String product_mrp) {
        this.product_mrp = product_mrp;
    }

    public String getProduct_mrp() {
        return product_mrp;
    }

    public void setProduct_discount(String product_discount) {
        this.product_discount = product_discount;
    }

    public String getProduct_discount() {
        return product_discount;
    }

    public void setProduct_shipping_charge(String product_shipping_charge) {
        this.product_shipping_charge = product_shipping_charge;
    }

    public String getProduct_shipping_charge() {
        return product_shipping_charge;
    }

    public void setThumbImageName(String thumbImageName) {
        this.thumbImageName = thumbImageName;
    }

    public String getThumbImageName() {
        return thumbImageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setThumbImageFile(File thumbImageFile) {
        this.thumbImageFile = thumbImageFile;
    }

    public File getThumbImageFile() {
        return thumbImageFile;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
