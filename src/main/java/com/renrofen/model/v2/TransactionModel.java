package com.renrofen.model.v2;

/**
 * One transaction row. amount and amount_at_transaction_time are numbers as text; created_at is a
 * date-time text of at least 10 characters.
 */
public class TransactionModel {

    private String id;
    private String amount;
    private String status;
    private String type;
    private String transaction_method;
    private String created_at;
    private String amount_at_transaction_time;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getTransaction_method() {
        return transaction_method;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAmount_at_transaction_time() {
        return amount_at_transaction_time;
    }
}
