/*
 * Wraps a single FantasySummaryData; getData returns null until setData is called.
 */
package com.renrofen.model;

public class FantasySummaryResponse {
    private FantasySummaryData data;

    public FantasySummaryData getData() {
        return data;
    }

    public void setData(FantasySummaryData data) {
        this.data = data;
    }
}
