package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Stand-in for the Paytm transaction callback, implemented by the screen that starts a transaction.
 */
public interface PaytmPaymentTransactionCallback {

    void onTransactionResponse(Bundle response);

    void networkNotAvailable();

    void clientAuthenticationFailed(String message);

    void someUIErrorOccurred(String message);

    void onErrorLoadingWebPage(int errorCode, String message, String failingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String message, Bundle response);
}
