/*
 * Groups batting, fielding, team and bowling lists for a fantasy summary. Each list starts null
 * and is only set through its setter.
 */
package com.renrofen.model;

import java.util.List;

public class FantasySummaryData {
    /**
     * Getters return the stored lists themselves, so a caller that edits one changes this object's
     * data.
     */
    private List<FantasyBatting> batting;
    private List<FantasyFielding> fielding;
    private List<FantasyTeam> team;
    private List<FantasyBowling> bowling;

    public List<FantasyBatting> getBatting() {
        return batting;
    }

    public void setBatting(List<FantasyBatting> batting) {
        this.batting = batting;
    }

    public List<FantasyFielding> getFielding() {
        return fielding;
    }

    public void setFielding(List<FantasyFielding> fielding) {
        this.fielding = fielding;
    }

    public List<FantasyTeam> getTeam() {
        return team;
    }

    public void setTeam(List<FantasyTeam> team) {
        this.team = team;
    }

    public List<FantasyBowling> getBowling() {
        return bowling;
    }

    public void setBowling(List<FantasyBowling> bowling) {
        this.bowling = bowling;
    }
}
