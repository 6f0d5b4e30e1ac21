package com.renrofen.model.v2;

import java.util.List;

/**
 * One page of the user's transactions.
 */
public class TransactionsModel {

    private List<TransactionModel> transactions;

    public List<TransactionModel> getTransactions() {
        return transactions;
    }
}
