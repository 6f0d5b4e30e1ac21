/*
 * Stores a saved prize layout: entry fee, participant and winner counts, margin and an id,
 * together with the list of BreakDown tiers it uses.
 */
package com.renrofen.model;

import java.util.List;

public class BreakDownHistory {
    /**
     * The fee and counts are strings here, unlike the int counts in League, so copying between the
     * two needs parsing or formatting.
     */
    private String entryFee;
    private String noOfParticipants;
    private String noOfWinners;
    private String ffMargin;
    private String breakDownId;
    /**
     * The setter keeps the given list itself, so later edits to that list change this history too.
     */
    private List<BreakDown> winnersBreakDown;

    public String getEntryFee() {
        return entryFee;
    }

    public void setEntryFee(String entryFee) {
        this.entryFee = entryFee;
    }

    public String getNoOfParticipants() {
        return noOfParticipants;
    }

    public void setNoOfParticipants(String noOfParticipants) {
        this.noOfParticipants = noOfParticipants;
    }

    public String getNoOfWinners() {
        return noOfWinners;
    }

    public void setNoOfWinners(String noOfWinners) {
        this.noOfWinners = noOfWinners;
    }

    public String getFfMargin() {
        return ffMargin;
    }

    public void setFfMargin(String ffMargin) {
        this.ffMargin = ffMargin;
    }

    public List<BreakDown> getWinnersBreakDown() {
        return winnersBreakDown;
    }

    public void setWinnersBreakDown(List<BreakDown> winnersBreakDown) {
        this.winnersBreakDown = winnersBreakDown;
    }

    public String getBreakDownId() {
        return breakDownId;
    }

    public void setBreakDownId(String breakDownId) {
        this.breakDownId = breakDownId;
    }
}
