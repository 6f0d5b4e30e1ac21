/*
 * Carries a player-points reply: a success flag and a list of rows. Each row holds one player's
 * role, name, country, credits, league and player ids, match score, picture, team name and team
 * role. Values are stored and returned exactly as set, with no checks. PlayerPointResults is a
 * non-static inner class, so each row must be created through an enclosing PlayerPointResponse.
 */
package com.renrofen.model.v2;

import java.util.List;

public class PlayerPointResponse {

    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean success;
    /**
     * Null until setResults is called; getResults exposes this same list rather than a copy.
     */
    private  List<PlayerPointResults> results;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<PlayerPointResults> getResults() {
        return results;
    }

    public void setResults(List<PlayerPointResults> results) {
        this.results = results;
    }

    public class PlayerPointResults{

        /**
         * Every field is a String, numeric ones such as credits and score included, so a score
         * like "12.5" must be parsed before totals are summed. player_id and player_pid are kept
         * side by side, and nothing here links them.
         */
        private String player_role,player_name,player_country,player_credits,
                league_id,player_id,player_pid,
                player_score_in_match,player_profile_pic,team_name,team_player_role;

        public String getPlayer_role() {
            return player_role;
        }

        public void setPlayer_role(String player_role) {
            this.player_role = player_role;
        }

        public String getPlayer_name() {
            return player_name;
        }

        public void setPlayer_name(String player_name) {
            this.player_name = player_name;
        }

        public String getPlayer_country() {
            return player_country;
        }

        public void setPlayer_country(String player_country) {
            this.player_country = player_country;
        }

        public String getPlayer_credits() {
            return player_credits;
        }

        public void setPlayer_credits(String player_credits) {
            this.player_credits = player_credits;
        }

        public String getLeague_id() {
            return league_id;
        }

        public void setLeague_id(String league_id) {
            this.league_id = league_id;
        }

        public String getPlayer_id() {
            return player_id;
        }

        public void setPlayer_id(String player_id) {
            this.player_id = player_id;
        }

        public String getPlayer_pid() {
            return player_pid;
        }

        public void setPlayer_pid(String player_pid) {
            this.player_pid = player_pid;
        }

        public String getPlayer_score_in_match() {
            return player_score_in_match;
        }

        public void setPlayer_score_in_match(String player_score_in_match) {
            this.player_score_in_match = player_score_in_match;
        }

        public String getPlayer_profile_pic() {
            return player_profile_pic;
        }

        public void setPlayer_profile_pic(String player_profile_pic) {
            this.player_profile_pic = player_profile_pic;
        }

        /**
         * team_player_role is separate from player_role; each has its own accessor pair, and
         * nothing keeps the two in step.
         */
        public String getTeam_player_role() {
            return team_player_role;
        }

        public void setTeam_player_role(String team_player_role) {
            this.team_player_role = team_player_role;
        }

        public String getTeam_name() {
            return team_name;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }
    }
}
