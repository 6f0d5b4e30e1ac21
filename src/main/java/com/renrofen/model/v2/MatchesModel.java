/*
 * Holds one page of match rows together with the overall count and the page size; it is read-only,
 * and a missing key leaves 0 or null.
 */
package com.renrofen.model.v2;

import java.util.List;

/**
 * One page of matches.
 */
public class MatchesModel {

    private int total_count;
    private int per_page;
    private List<MatchModel> matches;

    public int getTotal_count() {
        return total_count;
    }

    public int getPer_page() {
        return per_page;
    }

    public List<MatchModel> getMatches() {
        return matches;
    }
}
