/*
 * Maps one transaction record from JSON through Gson, where each @SerializedName gives the exact
 * snake_case key that a camelCase field binds to. Fields typed Object are filled with Gson's
 * default types: a JSON number becomes a Double, a string becomes a String, an object becomes a
 * map, and null stays null. Callers must check the runtime type with instanceof before use; for
 * example, amount sent as 250 arrives as Double 250.0, while "250" arrives as a String.
 */
package com.renrofen.model.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {

    @Expose
    @SerializedName("amount")
    private Object amount;
    @Expose
    @SerializedName("bonus")
    private Object bonus;
    @Expose
    @SerializedName("campaign_id")
    private Object campaignId;
    @Expose
    @SerializedName("checksum")
    private Object checksum;
    /**
     * createdAt, id, loginId, status, type and updatedAt are declared String, so Gson turns a JSON
     * number in one of them into its text form, but a JSON object or array there makes parsing
     * fail.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("deleted_at")
    private Object deletedAt;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("league_id")
    private Object leagueId;
    @Expose
    @SerializedName("login_id")
    private String loginId;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("tax")
    private Object tax;
    @Expose
    @SerializedName("transaction_method")
    private Object transactionMethod;
    @Expose
    @SerializedName("transaction_time")
    private Object transactionTime;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Returns the raw Object that Gson stored, such as Double 5.0 for a JSON 5, so casting it
     * straight to String throws ClassCastException.
     */
    public Object getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(Object leagueId) {
        this.leagueId = leagueId;
    }

    public Object getAmount() {
        return amount;
    }

    public void setAmount(Object amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getTransactionMethod() {
        return transactionMethod;
    }

    public void setTransactionMethod(Object transactionMethod) {
        this.transactionMethod = transactionMethod;
    }

    public Object getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(Object transactionTime) {
        this.transactionTime = transactionTime;
    }

    public Object getChecksum() {
        return checksum;
    }

    public void setChecksum(Object checksum) {
        this.checksum = checksum;
    }

    public Object getTax() {
        return tax;
    }

    public void setTax(Object tax) {
        this.tax = tax;
    }

    public Object getBonus() {
        return bonus;
    }

    public void setBonus(Object bonus) {
        this.bonus = bonus;
    }

    public Object getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Object campaignId) {
        this.campaignId = campaignId;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }
}
