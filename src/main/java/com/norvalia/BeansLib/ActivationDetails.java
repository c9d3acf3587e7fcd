/*
 * Holds three id and name string pairs: box type, connection and languange. Each setter stores its
 * value as given, and each getter returns it. Any field never set reads as null.
 */
package com.norvalia.BeansLib;

public class ActivationDetails {
    String box_id;
    String box_name;
    String connection_id;
    String connection_name;
    String languange_id;
    String languange_name;

    /**
     * The accessor names differ from the field names; for example, BoxTypeId reads and writes
     * box_id.
     */
    public void setBoxTypeId(String box_id) {
        this.box_id = box_id;
    }
    public String getBoxTypeId() {
        return box_id;
    }

    public void setBoxTypeName(String box_name) {
        this.box_name = box_name;
    }
    public String getBoxTypeName() {
        return box_name;
    }

    public void setConnectionId(String connection_id) {
        this.connection_id = connection_id;
    }
    public String getConnectionId() {
        return connection_id;
    }

    public void setConnectionName(String connection_name) {
        this.connection_name = connection_name;
    }
    public String getConnectionName() {
        return connection_name;
    }

    public void setLanguangeId(String languange_id) {
        this.languange_id = languange_id;
    }
    public String getLanguangeId() {
        return languange_id;
    }

    public void setLanguangeName(String languange_name) {
        this.languange_name = languange_name;
    }
    public String getLanguangeName() {
        return languange_name;
    }

}
