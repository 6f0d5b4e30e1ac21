/*
 * Holds one batsman's scorecard line with every value kept as a string. Gson fills each field from
 * the JSON key named in its SerializedName annotation.
 */
package com.renrofen.model;

import com.google.gson.annotations.SerializedName;

public class BattingScore {
    /**
     * The annotations are needed because keys such as 4s and 6s start with digits and can't be
     * Java field names. Incoming JSON must match the annotated key, not the field name.
     */
    @SerializedName("4s")
    private String fours;
    @SerializedName("6s")
    private String sixes;
    @SerializedName("B")
    private String balls;
    @SerializedName("batsman")
    private String batsman;
    /**
     * The field and its accessors keep the name dismissalIndo. Renaming them alone leaves the JSON
     * key dismissal-info unchanged.
     */
    @SerializedName("dismissal-info")
    private String dismissalIndo;
    @SerializedName("pid")
    private String pid;
    @SerializedName("R")
    private String runs;
    @SerializedName("SR")
    private String strikeRate;

    public String getFours() {
        return fours;
    }

    public void setFours(String fours) {
        this.fours = fours;
    }

    public String getSixes() {
        return sixes;
    }

    public void setSixes(String sixes) {
        this.sixes = sixes;
    }

    public String getBalls() {
        return balls;
    }

    public void setBalls(String balls) {
        this.balls = balls;
    }

    public String getBatsman() {
        return batsman;
    }

    public void setBatsman(String batsman) {
        this.batsman = batsman;
    }

    public String getDismissalIndo() {
        return dismissalIndo;
    }

    public void setDismissalIndo(String dismissalIndo) {
        this.dismissalIndo = dismissalIndo;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRuns() {
        return runs;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }

    public String getStrikeRate() {
        return strikeRate;
    }

    public void setStrikeRate(String strikeRate) {
        this.strikeRate = strikeRate;
    }
}
