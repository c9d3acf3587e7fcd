package com.solrotec.Beans;

/**
 * One row of an icon list (settings, report menu, dialogs): a drawable id and a title.
 */
public class listview_data {
    /**
     * The fields are public and also have accessors, so a row can be changed either way,
     * unchecked.
     */
    public int photo;
    public String name;

    public listview_data(int photo, String name) {
        this.photo = photo;
        this.name = name;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
