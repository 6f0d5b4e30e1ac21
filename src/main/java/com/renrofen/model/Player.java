/*
 * A mutable description of one player, used both for building teams and for scoring, with plain
 * getters and setters and no checks. Each source fills a different set of fields, so any field
 * other than pid and name may hold its default (null, 0.0 or false), depending on where the object
 * came from.
 */
package com.renrofen.model;

/**
 * One player. Also stored in Firebase (squad/<matchId>/<index>) and read from the cricket-data
 * squad and fantasy summary, where only pid and name are filled. pid holds either the server
 * match-player id or the cricket-data pid, depending on where the player came from.
 */
public class Player {

    private String pid;
    private String name;
    /**
     * A double, so fractional credit values such as 8.5 are kept. It is 0.0 when the source
     * supplies no credits.
     */
    private double credits;
    private String playerRole;
    private String playerCountry;
    private String playerImage;
    private String playerType;
    /**
     * captain and viceCaptain are two independent flags, and nothing in this class stops both
     * being true for the same player.
     */
    private boolean captain;
    private boolean viceCaptain;
    private boolean playerSelected;
    /**
     * A double, so fractional fantasy points are kept. It stays 0.0 until a caller sets it.
     */
    private double points;
    /**
     * Separate from pid, so a player whose pid holds the server id can still carry the
     * cricket-data id here.
     */
    private String cric_id;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCredits() {
        return credits;
    }

    public void setCredits(double credits) {
        this.credits = credits;
    }

    public String getPlayerRole() {
        return playerRole;
    }

    public void setPlayerRole(String playerRole) {
        this.playerRole = playerRole;
    }

    public String getPlayerCountry() {
        return playerCountry;
    }

    public void setPlayerCountry(String playerCountry) {
        this.playerCountry = playerCountry;
    }

    public String getPlayerImage() {
        return playerImage;
    }

    public void setPlayerImage(String playerImage) {
        this.playerImage = playerImage;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public boolean isCaptain() {
        return captain;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public boolean isViceCaptain() {
        return viceCaptain;
    }

    public void setViceCaptain(boolean viceCaptain) {
        this.viceCaptain = viceCaptain;
    }

    public boolean isPlayerSelected() {
        return playerSelected;
    }

    public void setPlayerSelected(boolean playerSelected) {
        this.playerSelected = playerSelected;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public String getCric_id() {
        return cric_id;
    }

    public void setCric_id(String cric_id) {
        this.cric_id = cric_id;
    }
}
