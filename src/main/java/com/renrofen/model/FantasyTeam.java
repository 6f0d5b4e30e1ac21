package com.renrofen.model;

import java.util.List;

/**
 * One side of the fantasy summary: its players (only pid and name are filled).
 */
public class FantasyTeam {

    private List<Player> players;

    public List<Player> getPlayers() {
        return players;
    }
}
