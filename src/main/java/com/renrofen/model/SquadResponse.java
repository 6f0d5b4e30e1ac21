package com.renrofen.model;

import java.util.List;

/**
 * Reply of getSquad: one entry per side.
 */
public class SquadResponse {

    private List<Squad> squads;

    public List<Squad> getSquads() {
        return squads;
    }

    /**
     * One side: its name and players (only pid and name are filled).
     */
    public static class Squad {

        private String name;
        private List<Player> players;

        public String getName() {
            return name;
        }

        public List<Player> getPlayers() {
            return players;
        }
    }
}
