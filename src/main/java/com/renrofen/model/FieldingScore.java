package com.renrofen.model;

/**
 * One fielder's figures from the cricket-data fantasy summary. Counts are numbers as text.
 */
public class FieldingScore {

    private String pid;
    private String catches;
    private String stumped;

    public String getPid() {
        return pid;
    }

    public String getCatches() {
        return catches;
    }

    public String getStumped() {
        return stumped;
    }
}
