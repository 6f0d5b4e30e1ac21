package com.renrofen.model.v2;

import java.util.List;

/**
 * Trending leagues shown as home banners.
 */
public class TrendingLeaguesModel {

    private List<TrendingLeague> results;

    public List<TrendingLeague> getResults() {
        return results;
    }
}
