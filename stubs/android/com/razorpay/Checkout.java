package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for Razorpay Checkout. There is no payment gateway in this build, so no payment is ever made: opening
 * checkout answers the activity (which must be the {@link PaymentResultListener}) with onPaymentError on the main
 * looper, never with onPaymentSuccess. As the gateway does, it refuses an amount that is no whole number of paise.
 */
public class Checkout {

    /** Error code passed to onPaymentError when the options lack an amount. */
    private static final int INVALID_OPTIONS = 3;
    /** Error code passed to onPaymentError when checkout ends without a payment. */
    private static final int PAYMENT_CANCELED = 0;

    /** Nothing to load ahead: there is no checkout page here. */
    public static void preload(Context context) {
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            throw new IllegalArgumentException("The activity must implement PaymentResultListener");
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final int code;
        final String description;
        if (options.optDouble("amount", 0) <= 0) {
            code = INVALID_OPTIONS;
            description = "Invalid options: no amount";
        } else if (options.optDouble("amount") % 1 != 0) {
            code = INVALID_OPTIONS;
            description = "Invalid options: the amount must be an integer (paise)";
        } else {
            code = PAYMENT_CANCELED;
            description = "Payment not completed: no payment gateway is available";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(code, description);
            }
        });
    }
}
