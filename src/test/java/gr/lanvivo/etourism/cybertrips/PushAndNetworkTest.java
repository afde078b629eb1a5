/*
 * Exercises the app's Firebase messaging and instance-id services and its connectivity receiver
 * under Robolectric. service looks up the service class that the manifest registers for a Firebase
 * action and creates it. notifyOfTripUpdate delivers a notification message to that service and
 * returns the single notification it posts, and opens reads which activity that notification's
 * PendingIntent targets. A reference number saved under "referenceNumber" in the "preferences"
 * shared preferences decides that target, and it also reloads the booking into
 * WelcomeScreenActivity.APPLICATION_BOOKING. The network test fakes Wi-Fi and mobile network info
 * and checks the toasts that the receiver shows.
 */
package gr.lanvivo.etourism.cybertrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.iid.FirebaseInstanceIdService;

import gr.lanvivo.etourism.cybertrips.Activities.TripPlanActivity;
import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The push services, started as the push host starts them, and the network
 * change receiver, reached through the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndNetworkTest extends ServerTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates the service that the manifest registers for the push host's action. */
    static Service service(String action) throws ClassNotFoundException {
        // setPackage restricts the query to services of this app's package.
        Intent intent = new Intent(action).setPackage(app().getPackageName());
        // Takes the first match; get(0) throws IndexOutOfBoundsException if no service is
        // registered for the action.
        String name = app().getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name;
        // create() runs the service's onCreate before the instance is returned, so its events are
        // delivered to a created service.
        return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
    }

    static Notification notifyOfTripUpdate() throws ClassNotFoundException {
        // Builds the message with its title and body under the gcm.notification keys, as a
        // notification message carries them, and calls onMessageReceived directly.
        Bundle bundle = new Bundle();
        bundle.putString("from", "agency");
        bundle.putString("gcm.notification.title", "Trip update");
        bundle.putString("gcm.notification.body", "Your departure pickup is confirmed");
        ((FirebaseMessagingService) service("com.google.firebase.MESSAGING_EVENT"))
                .onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until exactly one notification has been posted, rather than assuming that it was
        // posted when onMessageReceived returned.
        App.await("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Trip update", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your departure pickup is confirmed", shadowOf(notification).getContentText().toString());
        return notification;
    }

    static String opens(Notification notification) {
        // Takes the intent saved in the shadow of the content PendingIntent; an intent without an
        // explicit component would throw NullPointerException here.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void tripUpdateWithSavedReferenceReloadsTheTripAndOpensTheTripPlan() throws Exception {
        // commit() writes synchronously, so the reference is stored before the message is
        // delivered.
        app().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("referenceNumber", "CT1001").commit();
        Notification notification = notifyOfTripUpdate();
        // Receiving the update has loaded the saved reference's booking into the static field,
        // which ServerTest clears before each test.
        assertEquals("CT1001", WelcomeScreenActivity.APPLICATION_BOOKING.getRefferenceNo());
        assertEquals("Athens, the capital of Greece, with the Acropolis above its old town of Plaka.",
                WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getDestinationDescription());
        assertEquals(TripPlanActivity.class.getName(), opens(notification));
    }

    @Test
    public void tripUpdateWithoutSavedReferenceOpensTheWelcomeScreen() throws Exception {
        // With no reference saved, since each Robolectric test starts with empty preferences, the
        // notification opens the welcome screen.
        assertEquals(WelcomeScreenActivity.class.getName(), opens(notifyOfTripUpdate()));
    }

    @Test
    public void tokenRefreshLogsThatATokenCame() throws Exception {
        ((FirebaseInstanceIdService) service("com.google.firebase.INSTANCE_ID_EVENT")).onTokenRefresh();
        List<String> messages = new ArrayList<>();
        // Only messages under the service's tag are collected; the assertion shows the whole log
        // is the word "received", without the token.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseIIDService")) {
            messages.add(item.msg);
        }
        assertEquals("[Refreshed token: received]", messages.toString());
    }

    static NetworkInfo network(int type, String name, boolean connected) {
        // The detailed state and state both follow connected; the subtype is 0 and the network is
        // available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // newInstance takes no type name, so mTypeName is set by reflection; getTypeName returns
        // this field and the toasts show it.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @Test
    public void connectivityBroadcastToastsTheNetworkType() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is the active network, while mobile is registered but disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        // The receiver is reached through the manifest by a plain broadcast; idling the main
        // looper then runs its onReceive.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Two toasts, one per network type, even though the mobile network is disconnected.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Active Network Type : WIFI"));
        assertTrue(ShadowToast.showedToast("Mobile Network Type : MOBILE"));
    }
}
