package com.renrofen.model.v2;

import java.util.List;

/**
 * Leagues of one match. Callers loop to league_count, not to leagues.size(), so the count must
 * not exceed the list length.
 */
public class AllLeaguesModel {

    private int total_count;
    private int league_count;
    private List<LeagueModel.League> leagues;

    public int getTotal_count() {
        return total_count;
    }

    public int getLeague_count() {
        return league_count;
    }

    public List<LeagueModel.League> getLeagues() {
        return leagues;
    }
}
