package gr.lanvivo.etourism.cybertrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import gr.lanvivo.etourism.cybertrips.Activities.HomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers: the agency server stand-in, started fresh from its data file for each test class,
 * and the app driven as a user drives it, from the launcher.
 */
public final class App {

    private static Process server;

    private App() {
    }

    /**
     * Robolectric leaves Activity.navigateUpTo, where AppCompat's up navigation ends, to a system
     * service that it does not model. This shadow, named in robolectric.properties, does what
     * Android does for a parent of the standard launch mode: the parent starts again and the
     * screen finishes.
     */
    @Implements(Activity.class)
    public static class UpNavigation extends ShadowActivity {
        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            realActivity.startActivity(upIntent);
            realActivity.finish();
            return true;
        }
    }

    /** Starts the stand-in on the port that server_url names, and waits until it listens. */
    public static void startServer() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/agency/AgencyServer.java", "stubs/agency/data.json", "8089")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.contains("listening")) {
            throw new IllegalStateException("Agency server did not start: " + line);
        }
    }

    public static void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /**
     * Runs the main looper, where Volley and Picasso answer, until done holds; fails after ten
     * seconds. The clock moves on too, for Picasso's delayed batches.
     */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher activity, started as the manifest names it. */
    public static WelcomeScreenActivity launcher() {
        Application context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher", intent);
        assertEquals(WelcomeScreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeScreenActivity.class, intent).setup().get();
    }

    /**
     * Waits until the app starts an activity of the expected class, and starts it. Other started
     * intents, such as the permission request of the home screen, are passed over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        await(expected.getSimpleName() + " to start", () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null
                    && started[0].getComponent().getClassName().equals(expected.getName());
        });
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Taps the view that shows the text, as a user would. */
    public static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("a view shows " + text, found.isEmpty());
        found.get(0).performClick();
    }

    /** Waits for a shown dialog with the message, and returns it. */
    public static Dialog dialog(String message) {
        Dialog[] found = new Dialog[1];
        await("a dialog saying " + message, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && text != null && text.getText().toString().equals(message)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Enters a reference on the launcher and taps fab. */
    public static WelcomeScreenActivity enterReference(String reference) {
        WelcomeScreenActivity welcome = launcher();
        ((EditText) welcome.findViewById(R.id.ReferenceNumberEdit)).setText(reference);
        welcome.findViewById(R.id.fab).performClick();
        return welcome;
    }

    /** Finds a booking from the launcher and opens its home screen. */
    public static HomeScreenActivity home(String reference) {
        WelcomeScreenActivity.APPLICATION_BOOKING = null;
        return next(enterReference(reference), HomeScreenActivity.class);
    }
}
