package com.renrofen.model;

import java.util.List;

/**
 * One innings block of the fantasy summary: its BowlingScore rows.
 */
public class FantasyBowling {

    private List<BowlingScore> scores;

    public List<BowlingScore> getScores() {
        return scores;
    }
}
