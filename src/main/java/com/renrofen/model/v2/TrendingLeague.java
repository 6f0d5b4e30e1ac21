/*
 * A read-only record of one trending league together with its match, filled only from the reply it
 * is built from, since nothing in the class sets a field. A key missing from the reply leaves its
 * String field null and its boolean false.
 */
package com.renrofen.model.v2;

/**
 * One trending league with its match. Counts and money values are integer strings.
 * league_status is true while the league is open.
 */
public class TrendingLeague {

    private String league_id;
    private String match_id;
    private String league_amount_to_join;
    private String league_winning_price;
    private String league_winners;
    /**
     * total_spots and spots_taken are both text, so they must be parsed before free places are
     * worked out; for example, 100 and 37 leave 63.
     */
    private String total_spots;
    private String spots_taken;
    private boolean league_status;
    private boolean already_joined;
    private String team_one_name;
    private String team_two_name;
    private String team_one_logo;
    private String team_two_logo;
    /**
     * Kept as the server's text; turning it into a time or label is left to the caller.
     */
    private String match_date;
    private String matches_series_name;

    /**
     * Getters use the snake-case field names as they stand, so callers read league_id through
     * getLeague_id.
     */
    public String getLeague_id() {
        return league_id;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getLeague_amount_to_join() {
        return league_amount_to_join;
    }

    public String getLeague_winning_price() {
        return league_winning_price;
    }

    public String getLeague_winners() {
        return league_winners;
    }

    public String getTotal_spots() {
        return total_spots;
    }

    public String getSpots_taken() {
        return spots_taken;
    }

    public boolean getLeague_status() {
        return league_status;
    }

    public boolean getAlready_joined() {
        return already_joined;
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

    public String getMatch_date() {
        return match_date;
    }

    public String getMatches_series_name() {
        return matches_series_name;
    }
}
