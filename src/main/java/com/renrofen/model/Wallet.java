/*
 * Holds a user's balance figures as doubles, each starting at zero.
 */
package com.renrofen.model;

public class Wallet {
    private String userId;
    /**
     * totalBalance is set on its own and is never computed from winnings, bonus or unUtilized, so
     * callers must keep the figures in step. Doubles can also show rounding error; for example,
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double totalBalance=0;
    private double winningsAmount=0;
    private double bonusAmount=0;
    private double unUtilized=0;

    public double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        this.totalBalance = totalBalance;
    }

    public double getWinningsAmount() {
        return winningsAmount;
    }

    public void setWinningsAmount(double winningsAmount) {
        this.winningsAmount = winningsAmount;
    }

    public double getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(double bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getUnUtilized() {
        return unUtilized;
    }

    public void setUnUtilized(double unUtilized) {
        this.unUtilized = unUtilized;
    }
}
