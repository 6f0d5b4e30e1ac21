package com.renrofen.model.v2;

/**
 * Reply of mobileVerification. Callers compare status.toString() with "true" and "false", and
 * treat a non-null error as "number already in use".
 */
public class MobileVerification {

    private Boolean status;
    private String error;

    public Boolean getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
