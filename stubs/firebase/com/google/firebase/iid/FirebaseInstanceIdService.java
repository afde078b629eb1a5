/*
 * Stand-in for Google's Firebase push service (not available here): a plain Android Service that
 * the app's token service extends. It hands its context to FirebaseInstanceId, which keeps the
 * token, and does nothing else; onTokenRefresh is the callback that the push host calls.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.getInstance().context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
