/*
 * Turns each incoming Firebase notification message into a system notification, refreshing the
 * saved booking first when one exists. onMessageReceived copies the title and body into fields and
 * calls sendNotification. With a saved reference number, the booking request runs; its success
 * queues the destination request, and that success posts a notification that opens
 * TripPlanActivity. Any failure callback, or a missing reference, posts one that opens
 * WelcomeScreenActivity. The queue and the title and body fields are instance state shared by
 * these callbacks, so a new message arriving before the chain finishes overwrites them.
 */
package gr.lanvivo.etourism.cybertrips.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import gr.lanvivo.etourism.cybertrips.Activities.TripPlanActivity;
import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.R;

public class FirebaseMessagingServices extends FirebaseMessagingService implements CreateGetItineraryJsonRequest.ItineraryGetInterface, CreateGetItineraryJsonRequest.AlertInterface {

    private static final String TAG = "Notification is";
    /**
     * Created anew for each message, and it must exist before sendNotification, because the
     * success callbacks add follow-up requests to it.
     */
    RequestQueue queue;
    private String NotificationTitle = "Notification Title";
    private String NotificationBody = "You have a notification!";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        queue = Volley.newRequestQueue(this);

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // Only notification messages are handled here, since getNotification() is null for
        // data-only messages.
        Log.e(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        // Overwrites the default title and body, which the notification built later in the
        // callback chain reads.
        this.NotificationTitle = remoteMessage.getNotification().getTitle();
        this.NotificationBody = remoteMessage.getNotification().getBody();
        sendNotification();
    }


    private void sendNotification() {
        SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        // An empty string stands for "no booking saved" and sends the flow straight to the
        // welcome-screen notification.
        String savedRefferenceNumber = preferences.getString("referenceNumber", "");
        // When a booking reference is saved, the itinerary is refreshed before the notification is
        // posted. The notification then opens the trip plan once both requests succeed; without a
        // saved reference, or when the refresh fails, it opens the welcome screen.
        if (!savedRefferenceNumber.equals("")) {
            CreateGetItineraryJsonRequest createRequest = new CreateGetItineraryJsonRequest(getApplicationContext(), this, this);
            JsonObjectRequest request = createRequest.GetBookingJsonRequest(savedRefferenceNumber);
            queue.add(request);
        } else {
            Intent intent = new Intent(this, WelcomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent fire only once, and request code 0 is shared
            // by every intent this service builds.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            postNotification(pendingIntent);
        }
    }


    @Override
    public void onItineraryGetSuccess(String referenceNumber) {
        CreateGetItineraryJsonRequest CurrentGetRequest = new CreateGetItineraryJsonRequest(getApplicationContext(), this, this);
        // The destination id comes from the booking that the booking handler has just stored. The
        // same booking object is passed in, so the fetched description lands in it.
        JsonObjectRequest getDestinationjsonObjectRequest = CurrentGetRequest.GetDestinationJsonRequest(WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getId(), WelcomeScreenActivity.APPLICATION_BOOKING);
        queue.add(getDestinationjsonObjectRequest);
    }

    /**
     * A failed refresh still posts the notification, and it opens the welcome screen.
     */
    @Override
    public void onItineraryFailureAlert(String message) {
        Intent intent = new Intent(this, WelcomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        postNotification(PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT));
    }

    @Override
    public void onDestinationGetSucess() {
        // Builds the same notification as postNotification, but its tap opens the trip plan, which
        // now has a fully loaded booking.
        Intent intent = new Intent(this, TripPlanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.launcher_icon)
                .setContentTitle(NotificationTitle)
                .setContentText(NotificationBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification id 0 is reused everywhere, so each new notification replaces the previous
        // one from this service.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Posts a system notification that launches the given intent, using the same id 0 as the
     * trip-plan notification.
     */
    public void postNotification(PendingIntent pendingIntent) {
        // Each notification plays the system's default notification sound and disappears when
        // tapped.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.launcher_icon)
                .setContentTitle(NotificationTitle)
                .setContentText(NotificationBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());

    }
}
