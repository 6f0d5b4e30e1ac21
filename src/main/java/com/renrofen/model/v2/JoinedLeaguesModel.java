package com.renrofen.model.v2;

import java.util.List;

/**
 * Leagues the user joined, one row per (league, team). total_count is text and callers loop to
 * Integer.parseInt(total_count), so it must be an integer string no greater than the list length.
 */
public class JoinedLeaguesModel {

    private String total_count;
    private List<JoinedLeagues> leagues;

    public String getTotal_count() {
        return total_count;
    }

    public List<JoinedLeagues> getLeagues() {
        return leagues;
    }

    /**
     * All values but money_distributed are text; winners, participants, spots and rank are parsed
     * as ints by callers.
     */
    public static class JoinedLeagues {

        private String league_id;
        private String team_id;
        private String match_id;
        private String amount;
        private String amount_to_join;
        private String winners;
        private String winning_price;
        private String participants;
        private String spots;
        private String type;
        private String rank;
        private boolean money_distributed;

        public String getLeague_id() {
            return league_id;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getMatch_id() {
            return match_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getAmount_to_join() {
            return amount_to_join;
        }

        public String getWinners() {
            return winners;
        }

        public String getWinning_price() {
            return winning_price;
        }

        public String getParticipants() {
            return participants;
        }

        public String getSpots() {
            return spots;
        }

        public String getType() {
            return type;
        }

        public String getRank() {
            return rank;
        }

        public boolean isMoney_distributed() {
            return money_distributed;
        }
    }
}
