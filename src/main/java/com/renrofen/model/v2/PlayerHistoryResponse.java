package com.renrofen.model.v2;

import java.util.List;

/**
 * Past matches of one player.
 */
public class PlayerHistoryResponse {

    private List<MatchResponse> results;

    public List<MatchResponse> getResults() {
        return results;
    }

    /**
     * player_score_in_match is an integer string, or null when the player has no score.
     */
    public static class MatchResponse {

        private String player_score_in_match;
        private String series_name;
        private String match_date;

        public String getPlayer_score_in_match() {
            return player_score_in_match;
        }

        public String getSeries_name() {
            return series_name;
        }

        public String getMatch_date() {
            return match_date;
        }
    }
}
