/*
 * Holds one complaint row as six strings: id, type, description, date, status and reply. Each is
 * set and read as given.
 */
package com.norvalia.BeansLib;

public class ComplaintStatusGeSe {
    String cid, ctype, description, cdate, cstatus, reply;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCtype() {
        return ctype;
    }

    /**
     * Cdescription reads and writes the description field.
     */
    public void setCdescription(String description) {
        this.description = description;
    }

    public String getCdescription() {
        return description;
    }

    /**
     * The parameter named status is stored in cstatus.
     */
    public void setCstatus(String status) {
        this.cstatus = status;
    }

    public String getCstatus() {
        return cstatus;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReply() {
        return reply;
    }

}
