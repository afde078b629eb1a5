/*
 * Handles Firebase instance-ID token refreshes by fetching the current token and logging only
 * whether one was received.
 */
package gr.lanvivo.etourism.cybertrips.Services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token value itself is never logged. getToken can return null while no token has been
        // issued yet, which logs "none".
        Log.e(TAG, "Refreshed token: " + (refreshedToken != null ? "received" : "none"));
    }

    private void sendRegistrationToServer(String token) {
    }
}
