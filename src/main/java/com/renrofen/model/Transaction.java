/*
 * A flat holder for one wallet transaction, with one plain getter and setter per field. The field
 * names are upper case, and the accessor names keep that spelling, so renaming a field also
 * renames its accessors.
 */
package com.renrofen.model;

/**
 * One wallet transaction as shown in the list; also written to Firebase
 * (transactions/success/<userId>/<orderId>). TXNAMOUNT and TOTALBALANCE are amounts.
 */
public class Transaction {

    private String ORDERID;
    /**
     * Numeric, like TOTALBALANCE, so it defaults to 0.0 when it is never set, while the text
     * fields default to null.
     */
    private double TXNAMOUNT;
    /**
     * Kept as text with no parsing here, so sorting by this field sorts the strings, not the
     * dates.
     */
    private String TXNDATE;
    private String TRANSACTIONTYPE;
    private String TRANSACTIONSTATUS;
    private double TOTALBALANCE;
    /**
     * Separate from TRANSACTIONSTATUS. The two are set independently, and nothing here keeps them
     * in step.
     */
    private String STATUS;
    private String PAYMENTMODE;
    private String BANKNAME;

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public double getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public void setTXNAMOUNT(double TXNAMOUNT) {
        this.TXNAMOUNT = TXNAMOUNT;
    }

    public String getTXNDATE() {
        return TXNDATE;
    }

    public void setTXNDATE(String TXNDATE) {
        this.TXNDATE = TXNDATE;
    }

    public String getTRANSACTIONTYPE() {
        return TRANSACTIONTYPE;
    }

    public void setTRANSACTIONTYPE(String TRANSACTIONTYPE) {
        this.TRANSACTIONTYPE = TRANSACTIONTYPE;
    }

    public String getTRANSACTIONSTATUS() {
        return TRANSACTIONSTATUS;
    }

    public void setTRANSACTIONSTATUS(String TRANSACTIONSTATUS) {
        this.TRANSACTIONSTATUS = TRANSACTIONSTATUS;
    }

    public double getTOTALBALANCE() {
        return TOTALBALANCE;
    }

    public void setTOTALBALANCE(double TOTALBALANCE) {
        this.TOTALBALANCE = TOTALBALANCE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getPAYMENTMODE() {
        return PAYMENTMODE;
    }

    public void setPAYMENTMODE(String PAYMENTMODE) {
        this.PAYMENTMODE = PAYMENTMODE;
    }

    public String getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }
}
