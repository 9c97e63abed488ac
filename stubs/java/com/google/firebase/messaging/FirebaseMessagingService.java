/*
 * Stand-in for Firebase's messaging service (Google's push service can't be had here): a plain Service whose
 * two callbacks a test or the start calls with a message or a new token, as the push runtime would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
