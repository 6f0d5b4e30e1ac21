/*
 * Describes a set of leagues: a success flag, a list of League entries, and a total count kept in
 * its own field. Nothing here keeps total_count equal to leagues.size(), so the two can differ and
 * each is read on its own. League is a non-static inner class, so each entry needs an enclosing
 * LeaguesByType instance, and its values are stored as given without checks.
 */
package com.renrofen.model.v2;

import java.util.List;

public class LeaguesByType {

    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean success;
    /**
     * Null until setLeagues is called; getLeagues returns this same list object rather than a
     * copy.
     */
    private List<League> leagues;
    /**
     * A primitive int that defaults to 0; no accessor ties it to the length of the list.
     */
    private int total_count;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<League> getLeagues() {
        return leagues;
    }

    public void setLeagues(List<League> leagues) {
        this.leagues = leagues;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public class League {

        private String id;
        private String match_id;
        private String name;
        /**
         * The scoring, entry amount, prize, winners, spots, participants and members-joined values
         * are all strings and must be parsed before any arithmetic; for example, spots "10" and
         * members_joined "7" have to become ints before 10 - 7 gives 3.
         */
        private String total_scoring;
        private String amount_to_join;
        private String winning_price;
        private String winners;
        private String spots;
        private String participants;
        private String members_joined;
        /**
         * A primitive boolean, so an entry never marked reads as false.
         */
        private boolean already_joined;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMatch_id() {
            return match_id;
        }

        public void setMatch_id(String match_id) {
            this.match_id = match_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotal_scoring() {
            return total_scoring;
        }

        public void setTotal_scoring(String total_scoring) {
            this.total_scoring = total_scoring;
        }

        public String getAmount_to_join() {
            return amount_to_join;
        }

        public void setAmount_to_join(String amount_to_join) {
            this.amount_to_join = amount_to_join;
        }

        public String getWinning_price() {
            return winning_price;
        }

        public void setWinning_price(String winning_price) {
            this.winning_price = winning_price;
        }

        public String getWinners() {
            return winners;
        }

        public void setWinners(String winners) {
            this.winners = winners;
        }

        public String getSpots() {
            return spots;
        }

        public void setSpots(String spots) {
            this.spots = spots;
        }

        public String getParticipants() {
            return participants;
        }

        public void setParticipants(String participants) {
            this.participants = participants;
        }

        public String getMembers_joined() {
            return members_joined;
        }

        public void setMembers_joined(String members_joined) {
            this.members_joined = members_joined;
        }

        public boolean isAlready_joined() {
            return already_joined;
        }

        public void setAlready_joined(boolean already_joined) {
            this.already_joined = already_joined;
        }
    }

}
