package com.renrofen.model.v2;

/**
 * Reply of checkReferrer. referrerExists stays false when the key is missing.
 */
public class checkreferrer {

    private boolean referrerExists;

    public boolean getReferrerExists() {
        return referrerExists;
    }
}
