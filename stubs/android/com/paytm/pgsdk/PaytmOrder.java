package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Paytm order: the request parameters (MID, ORDER_ID, TXN_AMOUNT, ...) of one transaction.
 */
public class PaytmOrder {

    final Map<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = new HashMap<>(params);
    }
}
