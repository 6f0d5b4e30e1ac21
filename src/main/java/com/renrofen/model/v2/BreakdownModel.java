package com.renrofen.model.v2;

import com.renrofen.model.BreakDown;
import java.util.List;

/**
 * Winners breakdown of one league: rows of winning_price, start_rank and end_rank.
 */
public class BreakdownModel {

    private List<BreakDown> winningbreakdowns;

    public List<BreakDown> getWinningbreakdowns() {
        return winningbreakdowns;
    }
}
