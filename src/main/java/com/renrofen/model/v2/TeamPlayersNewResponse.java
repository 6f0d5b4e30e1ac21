package com.renrofen.model.v2;

import java.util.List;

/**
 * Players of one of the user's teams, one flat row each.
 */
public class TeamPlayersNewResponse {

    private List<NewPlayersResponse> results;

    public List<NewPlayersResponse> getResults() {
        return results;
    }

    /**
     * id is the match-player id. role is the playing role (BAT, BOW, AR, WK); team_player_role is the
     * role in the team: "2" captain, "1" vice-captain, "0" none. credits is a number as text.
     */
    public static class NewPlayersResponse {

        private String id;
        private String name;
        private String credits;
        private String role;
        private String profile_pic;
        private String player_team_name;
        private String team_player_role;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCredits() {
            return credits;
        }

        public String getRole() {
            return role;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getPlayer_team_name() {
            return player_team_name;
        }

        public String getTeam_player_role() {
            return team_player_role;
        }
    }
}
