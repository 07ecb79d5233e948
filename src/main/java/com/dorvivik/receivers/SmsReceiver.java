package com.dorvivik.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

/*
*
* Hands each incoming SMS to OtpActivity as the local "otp" broadcast; the OTP is its last word
*
* */

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage smsMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Intent otp = new Intent("otp");
            otp.putExtra("message", smsMessage.getMessageBody());
            LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
        }
    }
}
