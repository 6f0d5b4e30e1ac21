package com.renrofen.model.v2;

import java.util.List;

/**
 * Players of one team: each entry is the role in the team plus the player.
 */
public class TeamPlayersResponse {

    private List<PlayersResponse> players;

    public List<PlayersResponse> getPlayers() {
        return players;
    }

    /**
     * role is the role in the team: "2" captain, "1" vice-captain, "0" none.
     */
    public static class PlayersResponse {

        private String role;
        private PlayerNewResponse player;

        public String getRole() {
            return role;
        }

        public PlayerNewResponse getPlayer() {
            return player;
        }

        /**
         * id is the match-player id and pid the cricket-data id. role is the playing role (BAT, BOW, AR,
         * WK). country and team both name the player's side. credits is a number as text.
         */
        public static class PlayerNewResponse {

            private String id;
            private String pid;
            private String name;
            private String credits;
            private String role;
            private String country;
            private String team;
            private String profile_pic;

            public String getId() {
                return id;
            }

            public String getPid() {
                return pid;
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

            public String getCountry() {
                return country;
            }

            public String getTeam() {
                return team;
            }

            public String getProfile_pic() {
                return profile_pic;
            }
        }
    }
}
