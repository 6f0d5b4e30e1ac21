/*
 * Wraps a match list. Gson fills crickApiMatches from the JSON key matches and leaves it null when
 * that key is absent.
 */
package com.renrofen.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrickApiMatchResponse {
    @SerializedName("matches")
    private List<CrickApiMatch> crickApiMatches;

    public List<CrickApiMatch> getCrickApiMatches() {
        return crickApiMatches;
    }

    public void setCrickApiMatches(List<CrickApiMatch> crickApiMatches) {
        this.crickApiMatches = crickApiMatches;
    }
}
