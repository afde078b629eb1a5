package gr.lanvivo.etourism.cybertrips;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

    @Test
    public void emptyReferenceAsksForOne() {
        App.enterReference("");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enter a valid Refference number",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
