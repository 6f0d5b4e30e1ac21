/*
 * A mutable record of one user's PAN and bank details and their review statuses, with one plain
 * getter and setter per field and no validation. The PAN status and the bank status are separate
 * fields, so the PAN and the bank account can be at different stages of review.
 */
package com.renrofen.model;

/**
 * The KYC record of one user in Firebase (verification_table/<userId>). panStatus and bankStatus are
 * text such as "verified" or "resubmit", and stay null until reviewed.
 */
public class PanBank {

    private String userId;
    private String userName;
    private String panName;
    private String panNumber;
    /**
     * Kept as text, and nothing here checks its format.
     */
    private String dob;
    private String state;
    /**
     * Held as text rather than as a number, so leading zeros are kept and long account numbers
     * cannot overflow a numeric type.
     */
    private String accountNumber;
    private String ifscCode;
    private String bankName;
    private String bankBranch;
    /**
     * Being free text, any comparison with a value such as "verified" depends on the exact
     * spelling and case, and a null must be handled before comparing.
     */
    private String panStatus;
    private String bankStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPanName() {
        return panName;
    }

    public void setPanName(String panName) {
        this.panName = panName;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getPanStatus() {
        return panStatus;
    }

    public void setPanStatus(String panStatus) {
        this.panStatus = panStatus;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }
}
