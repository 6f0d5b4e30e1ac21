package com.renrofen.model.v2;

/**
 * Reply of otpVerificatiion. Callers compare status.toString() and success.toString() with
 * "true"/"false"; both stay null when the key is missing.
 */
public class otpVerification {

    private Boolean status;
    private Boolean success;

    public Boolean getStatus() {
        return status;
    }

    public Boolean getSuccess() {
        return success;
    }
}
