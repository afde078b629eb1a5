package gr.lanvivo.etourism.cybertrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import gr.lanvivo.etourism.cybertrips.Activities.HomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Finding a booking, and the home screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest extends ServerTest {

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emptyReferenceAsksForOne() {
        App.enterReference("");
        assertEquals("Please enter a valid Refference number", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void knownReferenceOpensHomeAndIsLookedUpAgainAtNextStart() {
        HomeScreenActivity home = App.home("CT 1001");
        assertEquals("Trip to Athens", home.getSupportActionBar().getTitle().toString());
        // The dates of the last hotel stay.
        assertEquals("15 - 19 Jun", ((TextView) home.findViewById(R.id.textDateItem)).getText().toString());
        ImageView image = home.findViewById(R.id.destinationImageView);
        App.await("the destination image", () -> image.getDrawable() != null);

        WelcomeScreenActivity.APPLICATION_BOOKING = null;
        App.next(App.launcher(), HomeScreenActivity.class);
        assertEquals("CT1001", WelcomeScreenActivity.APPLICATION_BOOKING.getRefferenceNo());
    }

    @Test
    public void unknownReferenceShowsTheServersMessage() {
        WelcomeScreenActivity welcome = App.enterReference("NOPE42");
        App.await("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Booking reference NOPE42 was not found", message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void unreadableBookingOrNoAnswerSaysTheBookingCouldNotBeLoaded() throws Exception {
        // CT4004 names no destination.
        App.enterReference("CT4004");
        App.dialog("The booking could not be loaded");
        ShadowDialog.reset();
        App.stopServer();
        try {
            App.enterReference("CT1001");
            App.dialog("The booking could not be loaded");
        } finally {
            App.startServer();
        }
        assertNull(WelcomeScreenActivity.APPLICATION_BOOKING);
    }

    @Test
    public void offlineAsksForAConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        App.enterReference("CT1001");
        assertEquals("Internet connection is required", message(ShadowDialog.getLatestDialog()));
        assertNull(WelcomeScreenActivity.APPLICATION_BOOKING);
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        HomeScreenActivity home = App.home("CT1001");
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Are you sure you want exit?", message(dialog));
    }
}
