/*
 * A read-only match row: it has getters but no setters, so its values come only from
 * deserialization.
 */
package com.renrofen.model.v2;

/**
 * One match row. match_date is text in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z'; callers take the day
 * from characters 8-9.
 */
public class MatchModel {

    private String id;
    private String cricapi_id;
    /**
     * Characters 8-9 are the two day digits, because indices 0-3 hold the year, 4 a dash, 5-6 the
     * month and 7 a second dash.
     */
    private String match_date;
    private String team_one_name;
    private String team_two_name;
    private String team_one_logo;
    private String team_two_logo;
    private String series_name;
    private boolean results_verified;

    public String getId() {
        return id;
    }

    public String getCricapi_id() {
        return cricapi_id;
    }

    public String getMatch_date() {
        return match_date;
    }

    public String getTeam_one_name() {
        return team_one_name;
    }

    public String getTeam_two_name() {
        return team_two_name;
    }

    public String getTeam_one_logo() {
        return team_one_logo;
    }

    public String getTeam_two_logo() {
        return team_two_logo;
    }

    public String getSeries_name() {
        return series_name;
    }

    /**
     * Named with get rather than is, unlike the other boolean accessors. It reads false when the
     * key is absent.
     */
    public boolean getResults_verified() {
        return results_verified;
    }
}
