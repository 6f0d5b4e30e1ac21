package com.renrofen.model.v2;

/**
 * Reply of getProfile: the user's profile, with the account (login) data nested in it.
 */
public class ProfileModel {

    private User user;

    public User getUser() {
        return user;
    }

    /**
     * Profile values. phone_verified is "true" once the phone is verified; team_name stays null until
     * the user names a team.
     */
    public static class User {

        private Login login;
        private String full_name;
        private String phone;
        private String phone_verified;
        private String team_name;
        private String dob;
        private String pincode;
        private String state;

        public Login getLogin() {
            return login;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhone_verified() {
            return phone_verified;
        }

        public String getTeam_name() {
            return team_name;
        }

        public String getDob() {
            return dob;
        }

        public String getPincode() {
            return pincode;
        }

        public String getState() {
            return state;
        }
    }

    /**
     * Account values. pan_verified and bank_verified are codes "0" none, "1" submitted, "2" verified,
     * "3" rejected. Balances, bonus and spin_count are numbers as text and may be null.
     */
    public static class Login {

        private String id;
        private String uid;
        private String email;
        private String spin_count;
        private String pan_verified;
        private String bank_verified;
        private String bank_rejection_reason;
        private String withdrawable_wallet_balance;
        private String un_withdrawable_wallet_balance;
        private String bonus_money;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getEmail() {
            return email;
        }

        public String getSpin_count() {
            return spin_count;
        }

        public String getPan_verified() {
            return pan_verified;
        }

        public String getBank_verified() {
            return bank_verified;
        }

        public String getBank_rejection_reason() {
            return bank_rejection_reason;
        }

        public String getWithdrawable_wallet_balance() {
            return withdrawable_wallet_balance;
        }

        public String getUn_withdrawable_wallet_balance() {
            return un_withdrawable_wallet_balance;
        }

        public String getBonus_money() {
            return bonus_money;
        }
    }
}
