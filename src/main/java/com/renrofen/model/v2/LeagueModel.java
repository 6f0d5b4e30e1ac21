package com.renrofen.model.v2;

/**
 * Holder of the League row type used by AllLeaguesModel. Callers always name it LeagueModel.League,
 * so it does not clash with com.renrofen.model.League.
 */
public class LeagueModel {

    /**
     * Counts and money values are text; callers parse participants, spots and winners as ints.
     * spots holds the spots still open.
     */
    public static class League {

        private String id;
        private String match_id;
        private String name;
        private String type;
        private String participants;
        private String spots;
        private String amount_to_join;
        private String ff_margin;
        private String winning_price;
        private String winners;
        private boolean already_joined;

        public String getId() {
            return id;
        }

        public String getMatch_id() {
            return match_id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getParticipants() {
            return participants;
        }

        public String getSpots() {
            return spots;
        }

        public String getAmount_to_join() {
            return amount_to_join;
        }

        public String getFf_margin() {
            return ff_margin;
        }

        public String getWinning_price() {
            return winning_price;
        }

        public String getWinners() {
            return winners;
        }

        public boolean isAlready_joined() {
            return already_joined;
        }
    }
}
