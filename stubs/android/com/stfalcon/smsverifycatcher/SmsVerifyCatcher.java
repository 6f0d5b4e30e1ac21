package com.stfalcon.smsverifycatcher;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;

/**
 * Small working replacement for the SMS catcher: between onStart and onStop it listens for
 * "android.provider.Telephony.SMS_RECEIVED" and hands the body of each incoming SMS (its parts joined) to the
 * listener. Without the RECEIVE_SMS permission, onStart asks for it and listening starts once it is granted
 * (onRequestPermissionsResult).
 */
public class SmsVerifyCatcher {

    private static final int PERMISSION_REQUEST_CODE = 12;

    private final Activity activity;
    private final OnSmsCatchListener<String> listener;
    private boolean started;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (parts == null || parts.length == 0) {
                return;
            }
            StringBuilder body = new StringBuilder();
            for (SmsMessage part : parts) {
                if (part != null && part.getMessageBody() != null) {
                    body.append(part.getMessageBody());
                }
            }
            // Every SMS that arrives while registered is passed on, whatever its sender or text:
            // this stub has no phone-number or pattern filter, unlike the library's
            // SmsVerifyCatcher, whose setPhoneNumberFilter and setFilter keep other messages from
            // the listener.
            listener.onSmsCatch(body.toString());
        }
    };

    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onStart() {
        started = true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            register();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, PERMISSION_REQUEST_CODE);
        }
    }

    public void onStop() {
        started = false;
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || !started) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.RECEIVE_SMS.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                register();
            }
        }
    }

    private void register() {
        if (!registered) {
            activity.registerReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
            registered = true;
        }
    }
}
