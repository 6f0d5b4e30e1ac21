/*
 * Holds the message text the server sends back for a referral reward.
 */
package com.renrofen.model.v2;

/**
 * Reply of getReferralReward.
 */
public class Referral {

    private String message;

    public String getMessage() {
        return message;
    }
}
