package com.renrofen.model.v2;

import java.util.List;

/**
 * Campaigns the user may still take up.
 */
public class CampaignsModel {

    private List<Campaign> results;

    public List<Campaign> getResults() {
        return results;
    }

    /**
     * deposit and get_bonus are amounts as text; validity is the expiry date-time text.
     */
    public static class Campaign {

        private String id;
        private String deposit;
        private String get_bonus;
        private String validity;

        public String getId() {
            return id;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getGet_bonus() {
            return get_bonus;
        }

        public String getValidity() {
            return validity;
        }
    }
}
