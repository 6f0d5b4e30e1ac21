package com.renrofen.model.v2;

/**
 * One spin reward; amount is a number as text.
 */
public class RewardModel {

    private String id;
    private String amount;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }
}
