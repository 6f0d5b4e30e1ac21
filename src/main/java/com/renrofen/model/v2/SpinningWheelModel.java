package com.renrofen.model.v2;

/**
 * Reply of setSpinningWheelReward: the amount won.
 */
public class SpinningWheelModel {

    private int reward;

    public int getReward() {
        return reward;
    }
}
