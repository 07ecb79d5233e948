/*
 * Stand-in for Firebase Cloud Messaging's client, whose packages the registries don't serve whole.
 * No push host reaches this machine: whoever plays its part (the start, a test) creates the
 * app's service and calls these two methods, as the real client does when a token or a message
 * arrives.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
