package com.ecommerce.modulelib.EcommBeans;

/**
 * One product category (CATID, CATNM); each becomes a tab of the home page.
 */
public class CategoryGeSe {

    /**
     * A plain int, so a category whose id was never set reads as 0 rather than null.
     */
    int category_id;
    String category_name;

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_name() {
        return category_name;
    }
}
