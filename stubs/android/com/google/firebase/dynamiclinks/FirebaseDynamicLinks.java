package com.google.firebase.dynamiclinks;

/**
 * Stand-in for Firebase Dynamic Links: hands out link builders; links are assembled locally (see
 * {@link DynamicLink.Builder#buildDynamicLink()}).
 */
public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
