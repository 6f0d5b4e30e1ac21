/*
 * Holds one player as a flat record: id, name, credits, team, role, picture and country, plus the
 * name, series and date of a match, all as strings with plain accessors. No field is checked or
 * derived from another, so player_team and player_team_name can disagree, and match_date keeps
 * whatever text it was given.
 */
package com.renrofen.model.v2;

public class PlayersModel {

    /**
     * All twelve fields default to null. Credits are text, so sorting by credits needs a numeric
     * parse; as strings, "9.5" sorts after "10".
     */
    private String id,player_name,player_credits,player_team,player_role,player_profile_pic
            ,player_country,match_name,match_series_name,match_date,player_pid,player_team_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getPlayer_credits() {
        return player_credits;
    }

    public void setPlayer_credits(String player_credits) {
        this.player_credits = player_credits;
    }

    public String getPlayer_team() {
        return player_team;
    }

    public void setPlayer_team(String player_team) {
        this.player_team = player_team;
    }

    public String getPlayer_role() {
        return player_role;
    }

    public void setPlayer_role(String player_role) {
        this.player_role = player_role;
    }

    public String getPlayer_profile_pic() {
        return player_profile_pic;
    }

    public void setPlayer_profile_pic(String player_profile_pic) {
        this.player_profile_pic = player_profile_pic;
    }

    public String getPlayer_country() {
        return player_country;
    }

    public void setPlayer_country(String player_country) {
        this.player_country = player_country;
    }

    public String getMatch_name() {
        return match_name;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public String getMatch_series_name() {
        return match_series_name;
    }

    public void setMatch_series_name(String match_series_name) {
        this.match_series_name = match_series_name;
    }

    public String getMatch_date() {
        return match_date;
    }

    /**
     * The date is stored unparsed, so any date logic must parse it first and must cope with null
     * when it was never set.
     */
    public void setMatch_date(String match_date) {
        this.match_date = match_date;
    }

    public String getPlayer_pid() {
        return player_pid;
    }

    public void setPlayer_pid(String player_pid) {
        this.player_pid = player_pid;
    }

    public String getPlayer_team_name() {
        return player_team_name;
    }

    public void setPlayer_team_name(String player_team_name) {
        this.player_team_name = player_team_name;
    }
}
