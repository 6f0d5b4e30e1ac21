package com.renrofen.model.v2;

import java.util.List;

/**
 * Past spin rewards of the user.
 */
public class RewardsModel {

    private List<RewardModel> rewards;

    public List<RewardModel> getRewards() {
        return rewards;
    }
}
