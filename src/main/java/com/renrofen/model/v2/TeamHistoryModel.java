/*
 * Holds one history row, with team names, match date and points, as strings with plain accessors.
 * Points must be parsed before any arithmetic, and each field is null until set.
 */
package com.renrofen.model.v2;

public class TeamHistoryModel {

    private String teamNames,matchDate,points;

    public String getTeamNames() {
        return teamNames;
    }

    public void setTeamNames(String teamNames) {
        this.teamNames = teamNames;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
