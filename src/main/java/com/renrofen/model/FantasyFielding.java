package com.renrofen.model;

import java.util.List;

/**
 * One innings block of the fantasy summary: its FieldingScore rows.
 */
public class FantasyFielding {

    private List<FieldingScore> scores;

    public List<FieldingScore> getScores() {
        return scores;
    }
}
