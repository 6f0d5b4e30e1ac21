/*
 * Holds a leaderboard reply: a success flag plus a list of rows, each row carrying a match id,
 * series name, the user's league rank and score, team ids and names, three flags and a prize
 * amount. Values go in through setters and come out through getters, and nothing is checked or
 * computed on the way. LeagueResults is a non-static inner class, so every row is tied to an
 * enclosing LeagueLeaderboardResponse, and code that builds rows by hand must create them through
 * an outer instance.
 */
package com.renrofen.model.v2;

import java.util.ArrayList;

public class LeagueLeaderboardResponse {

    /**
     * A Boolean wrapper rather than a primitive, so it stays null until set, and unboxing it in a
     * condition while unset throws NullPointerException.
     */
    private Boolean success;
    /**
     * Null until setResults is called; getResults hands back this same list, so a caller's changes
     * to it show up here.
     */
    private ArrayList<LeagueResults> results;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public ArrayList<LeagueResults> getResults() {
        return results;
    }

    public void setResults(ArrayList<LeagueResults> results) {
        this.results = results;
    }

    public class LeagueResults{

        /**
         * Every field here is text, rank and score included, so callers must parse them before
         * comparing; as strings, "10" sorts before "9".
         */
        private String match_id,match_series_name,users_leagues_rank,users_leagues_score,
                users_leagues_id, player_team_id,profile_team_name,player_team_name;
        /**
         * These three are wrapper Booleans, so each may be null when never set, unlike price_won.
         */
        private Boolean match_over,is_player_team,is_users_team;
        /**
         * A primitive int, so an unset value reads as 0 rather than null.
         */
        private int price_won;

        public String getMatch_id() {
            return match_id;
        }

        public void setMatch_id(String match_id) {
            this.match_id = match_id;
        }

        public String getMatch_series_name() {
            return match_series_name;
        }

        public void setMatch_series_name(String match_series_name) {
            this.match_series_name = match_series_name;
        }

        public String getUsers_leagues_rank() {
            return users_leagues_rank;
        }

        public void setUsers_leagues_rank(String users_leagues_rank) {
            this.users_leagues_rank = users_leagues_rank;
        }

        public String getUsers_leagues_score() {
            return users_leagues_score;
        }

        public void setUsers_leagues_score(String users_leagues_score) {
            this.users_leagues_score = users_leagues_score;
        }

        public String getProfile_team_name() {
            return profile_team_name;
        }

        public void setProfile_team_name(String profile_team_name) {
            this.profile_team_name = profile_team_name;
        }

        public Boolean getMatch_over() {
            return match_over;
        }

        public void setMatch_over(Boolean match_over) {
            this.match_over = match_over;
        }

        public String getPlayer_team_name() {
            return player_team_name;
        }

        public void setPlayer_team_name(String player_team_name) {
            this.player_team_name = player_team_name;
        }

        public String getUsers_leagues_id() {
            return users_leagues_id;
        }

        public void setUsers_leagues_id(String users_leagues_id) {
            this.users_leagues_id = users_leagues_id;
        }

        public String getPlayer_team_id() {
            return player_team_id;
        }

        public void setPlayer_team_id(String player_team_id) {
            this.player_team_id = player_team_id;
        }

        public Boolean getIs_player_team() {
            return is_player_team;
        }

        public void setIs_player_team(Boolean is_player_team) {
            this.is_player_team = is_player_team;
        }

        public Boolean getIs_users_team() {
            return is_users_team;
        }

        public void setIs_users_team(Boolean is_users_team) {
            this.is_users_team = is_users_team;
        }

        public int getPrice_won() {
            return price_won;
        }

        public void setPrice_won(int price_won) {
            this.price_won = price_won;
        }
    }
}
