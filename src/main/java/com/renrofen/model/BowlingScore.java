package com.renrofen.model;

/**
 * One bowler's figures from the cricket-data fantasy summary. All values are numbers as text;
 * overs may be null.
 */
public class BowlingScore {

    private String pid;
    private String wickets;
    private String overs;
    private String maidens;
    private String economy;

    public String getPid() {
        return pid;
    }

    public String getWickets() {
        return wickets;
    }

    public String getOvers() {
        return overs;
    }

    public String getMaidens() {
        return maidens;
    }

    public String getEconomy() {
        return economy;
    }
}
