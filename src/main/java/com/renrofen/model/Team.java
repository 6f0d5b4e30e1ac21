/*
 * Mutable state of one fantasy team, mixing stored data (id, name, players) with leaderboard
 * results and display flags, all behind plain getters and setters. The flags are independent
 * booleans, so nothing here stops a team from being selected, disabled and previewable at the same
 * time.
 */
package com.renrofen.model;

import java.util.List;

/**
 * One fantasy team. Also read from Firebase (userTeams/<matchId>/<userId>/<teamName>).
 * teamId is an integer string. editEnabled starts true; screens turn it off where editing is not
 * allowed.
 */
public class Team {

    /**
     * Held as text, so it must be parsed before numeric comparison: as strings, "10" sorts before
     * "9".
     */
    private String teamId;
    private String teamName;
    /**
     * The list reference is stored and returned as it is, so any change made through it is seen by
     * every holder of this team.
     */
    private List<Player> players;
    private int rank;
    private double totalPoints;
    /**
     * An int, unlike totalPoints, so it holds whole units only, and any fractional amount must be
     * converted before it is set.
     */
    private int winnings;
    private boolean userTeam;
    private boolean previewEnable;
    private boolean selected;
    private boolean disabled;
    /**
     * The only field that starts at a non-default value, so a new Team allows editing until
     * setEditEnabled(false) is called.
     */
    private boolean editEnabled = true;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(double totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getWinnings() {
        return winnings;
    }

    public void setWinnings(int winnings) {
        this.winnings = winnings;
    }

    public boolean isUserTeam() {
        return userTeam;
    }

    public void setUserTeam(boolean userTeam) {
        this.userTeam = userTeam;
    }

    public boolean isPreviewEnable() {
        return previewEnable;
    }

    public void setPreviewEnable(boolean previewEnable) {
        this.previewEnable = previewEnable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isEditEnabled() {
        return editEnabled;
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }
}
