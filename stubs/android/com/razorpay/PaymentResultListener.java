package com.razorpay;

/**
 * Stand-in for the Razorpay result listener, implemented by the activity that opens {@link Checkout}.
 */
public interface PaymentResultListener {

    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
