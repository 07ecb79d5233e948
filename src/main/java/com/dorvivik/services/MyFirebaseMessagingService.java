/*
 * Handles the push service's callbacks. A new token is stored under regId and announced by a local
 * broadcast. Each data message is stored in NotificationDB as Unread, announced locally as
 * pushNotification, and posted as a system notification whose tap opens that news item.
 */
package com.dorvivik.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvivik.R;
import com.dorvivik.Utils.SharedPreference;
import com.dorvivik.activity.NotificationActivity;
import com.dorvivik.database.NotificationDB;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/*
*
* Receives the push token and the news messages
*
* */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    // OtpActivity sends the stored token to the WebAPI; SplashActivity hears the broadcast
    @Override
    public void onNewToken(String token) {
        // Stored before the broadcast, so a receiver that reads regId already finds the new token.
        new SharedPreference(this).setData("regId", token);
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    // data: title, message, NewsId, type, image, timestamp
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // A key missing from the data map comes back null and is stored as null.
        new NotificationDB(this).storeUserData(data.get("title"), data.get("message"), data.get("NewsId"),
                data.get("type"), data.get("image"), data.get("timestamp"), "Unread");

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", data.get("message"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        // The cast keeps the low 32 bits of the millisecond clock, so the value can be negative;
        // it serves as both request code and notification id, so messages in different
        // milliseconds get separate notifications.
        int notificationId = (int) System.currentTimeMillis();
        // With distinct request codes, FLAG_UPDATE_CURRENT cannot overwrite the NewsId extra of an
        // earlier notification's intent; it updates only a pending intent with the same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                NotificationActivity.singleNewsIntent(this, data.get("NewsId")), PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel removes the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo2)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }
}
