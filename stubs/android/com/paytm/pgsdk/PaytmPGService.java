package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the Paytm payment service. There is no payment gateway in this build, so no transaction is ever
 * paid: starting one answers the callback on the main looper with onTransactionCancel, whose bundle holds the
 * order's parameters and STATUS "TXN_FAILURE"; starting one with no order answers someUIErrorOccurred.
 */
public class PaytmPGService {

    private PaytmOrder order;

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    /** The certificate argument is not used here. */
    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParams,
                                        final PaytmPaymentTransactionCallback callback) {
        final PaytmOrder started = order;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started == null) {
                    callback.someUIErrorOccurred("No order: initialize was not called");
                    return;
                }
                Bundle response = new Bundle();
                for (Map.Entry<String, String> param : started.params.entrySet()) {
                    response.putString(param.getKey(), param.getValue());
                }
                response.putString("STATUS", "TXN_FAILURE");
                callback.onTransactionCancel("Transaction not completed: no payment gateway is available", response);
            }
        });
    }
}
