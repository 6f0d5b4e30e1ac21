package com.renrofen.model;

import java.util.List;

/**
 * One innings block of the fantasy summary: its BattingScore rows.
 */
public class FantasyBatting {

    private List<BattingScore> scores;

    public List<BattingScore> getScores() {
        return scores;
    }
}
