/*
 * Records one spin: its id, a status flag and the amount as a double. The status defaults to false
 * and the amount to 0.0 until set.
 */
package com.renrofen.model;

public class SpinItem {
    private String spinId;
    private boolean spinStatus;
    private double spinAmount;

    public String getSpinId() {
        return spinId;
    }

    public void setSpinId(String spinId) {
        this.spinId = spinId;
    }

    public boolean isSpinStatus() {
        return spinStatus;
    }

    public void setSpinStatus(boolean spinStatus) {
        this.spinStatus = spinStatus;
    }

    public double getSpinAmount() {
        return spinAmount;
    }

    public void setSpinAmount(double spinAmount) {
        this.spinAmount = spinAmount;
    }
}
