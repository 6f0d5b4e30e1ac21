/*
 * One prize tier covers the ranks from start_rank to end_rank and pays winning_price. All three
 * are held as strings that callers must parse before comparing or adding.
 */
package com.renrofen.model;

public class BreakDown {
    private String winning_price;
    private String start_rank;
    private String end_rank;


    public String getStart_rank() {
        return start_rank;
    }

    public void setStart_rank(String start_rank) {
        this.start_rank = start_rank;
    }

    public String getEnd_rank() {
        return end_rank;
    }

    public void setEnd_rank(String end_rank) {
        this.end_rank = end_rank;
    }

    public String getWinning_price() {
        return winning_price;
    }

    public void setWinning_price(String winning_price) {
        this.winning_price = winning_price;
    }
}
