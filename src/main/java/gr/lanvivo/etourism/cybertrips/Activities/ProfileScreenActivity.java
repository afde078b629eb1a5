/*
 * Fills four text views from the booking held statically by WelcomeScreenActivity, so that booking
 * must already be loaded when this screen opens; the screen makes no request of its own. The name
 * shows alone, while the reference, e-mail and phone each carry a label.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import gr.lanvivo.etourism.cybertrips.Objects.Booking;
import gr.lanvivo.etourism.cybertrips.R;

/**
 * Shows the lead traveller of the shared booking: name, reference, e-mail and phone.
 */
public class ProfileScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_screen);
        Toolbar toolbar = findViewById(R.id.toolbarProfile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        toolbar.setTitleTextColor(Color.WHITE);
        // A null booking here makes the first getter below throw.
        Booking booking = WelcomeScreenActivity.APPLICATION_BOOKING;
        ((TextView) findViewById(R.id.profileName)).setText(booking.getLeadName());
        ((TextView) findViewById(R.id.profileReference)).setText("Reference: " + booking.getRefferenceNo());
        ((TextView) findViewById(R.id.profileEmail)).setText("E-mail: " + booking.getEmail());
        ((TextView) findViewById(R.id.profilePhone)).setText("Phone: " + booking.getPhone());
    }
}
