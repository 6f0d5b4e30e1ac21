package com.renrofen.model.v2;

import java.util.List;

/**
 * Players of one match. Callers loop to total_count, so it must not exceed the list length.
 */
public class MatchPlayersModel {

    private int total_count;
    private List<PlayersModel> players;

    public int getTotal_count() {
        return total_count;
    }

    public List<PlayersModel> getPlayers() {
        return players;
    }
}
