/*
 * Holds one integer id, readable through the public field or the getter and setter.
 */
package com.norvalia.BeansLib;

public class ActivatedListGeSe {

    public int id;

    public void setActivatedId(int id) {
        this.id = id;
    }

    public int getActivatedId() {
        return id;
    }
}
