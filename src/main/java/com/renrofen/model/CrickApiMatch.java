/*
 * A plain data holder with no logic. Gson fills the fields whose names match the match-list JSON
 * keys, and callers fill the rest through setters. Each getter and setter reads or writes one
 * field with no check or conversion, so a key missing from the JSON leaves a String null and a
 * boolean false.
 */
package com.renrofen.model;

import com.google.gson.annotations.SerializedName;

/**
 * One match, either read from the cricket-data match list or built from a server MatchModel.
 * uniqueId holds the cricket-data unique_id in the first case and the server match id in the second.
 * dateInt, month and currentMatchTime are derived by the callers and are not in the JSON.
 */
public class CrickApiMatch {

    /**
     * The annotation binds the JSON key unique_id to this field, because the Java name differs
     * from the key.
     */
    @SerializedName("unique_id")
    private String uniqueId;
    private String cricId;
    private String team1;
    private String team2;
    private String type;
    private String date;
    private String dateTimeGMT;
    /**
     * Has a getter but no setter, so unless Gson sets it from the JSON, it keeps its default of
     * false.
     */
    private boolean squad;
    /**
     * These are primitive booleans, so a match whose JSON leaves out these keys reads as not
     * started and not verified.
     */
    private boolean matchStarted;
    private boolean matchFinished;
    private boolean matchVerified;
    private String winnerTeam;
    /**
     * The snake-case names already match the JSON keys, so the logo fields need no annotation, and
     * their accessor names keep the underscores.
     */
    private String team_one_logo;
    private String team_two_logo;
    /**
     * Reads as 0 until a caller sets it, because nothing fills it from the JSON.
     */
    private int dateInt;
    private String month;
    private long currentMatchTime;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCricId() {
        return cricId;
    }

    public void setCricId(String cricId) {
        this.cricId = cricId;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateTimeGMT() {
        return dateTimeGMT;
    }

    public void setDateTimeGMT(String dateTimeGMT) {
        this.dateTimeGMT = dateTimeGMT;
    }

    public boolean isSquad() {
        return squad;
    }

    public boolean isMatchStarted() {
        return matchStarted;
    }

    public void setMatchStarted(boolean matchStarted) {
        this.matchStarted = matchStarted;
    }

    public void setMatchFinished(boolean matchFinished) {
        this.matchFinished = matchFinished;
    }

    public boolean isMatchVerified() {
        return matchVerified;
    }

    public void setMatchVerified(boolean matchVerified) {
        this.matchVerified = matchVerified;
    }

    public String getWinnerTeam() {
        return winnerTeam;
    }

    public String getTeam_one_logo() {
        return team_one_logo;
    }

    public void setTeam_one_logo(String team_one_logo) {
        this.team_one_logo = team_one_logo;
    }

    public String getTeam_two_logo() {
        return team_two_logo;
    }

    public void setTeam_two_logo(String team_two_logo) {
        this.team_two_logo = team_two_logo;
    }

    public int getDateInt() {
        return dateInt;
    }

    public void setDateInt(int dateInt) {
        this.dateInt = dateInt;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public long getCurrentMatchTime() {
        return currentMatchTime;
    }

    public void setCurrentMatchTime(long currentMatchTime) {
        this.currentMatchTime = currentMatchTime;
    }
}
