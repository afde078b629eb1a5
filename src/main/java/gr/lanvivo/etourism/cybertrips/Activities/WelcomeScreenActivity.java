/*
 * Entry screen that loads a booking by reference number. At start, a saved reference is fetched
 * automatically when a network is up; otherwise the user types one and taps the button.
 * CreateGetItineraryJsonRequest builds the requests, which run on this activity's Volley queue,
 * and its callbacks drive the chain: onItineraryGetSuccess saves the reference and asks for the
 * first destination, then onDestinationGetSucess opens the home screen. A failure comes back
 * through onItineraryFailureAlert, which hides the loading views and restores the saved reference.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import gr.lanvivo.etourism.cybertrips.Objects.Booking;
import gr.lanvivo.etourism.cybertrips.Objects.Destination;
import gr.lanvivo.etourism.cybertrips.R;
import gr.lanvivo.etourism.cybertrips.Services.CreateGetItineraryJsonRequest;

public class WelcomeScreenActivity extends AppCompatActivity implements  CreateGetItineraryJsonRequest.ItineraryGetInterface , CreateGetItineraryJsonRequest.AlertInterface{
    /**
     * Public static so other screens can read the booking. It is not assigned in this class, yet
     * onItineraryGetSuccess needs it filled with at least one destination.
     */
    public static Booking APPLICATION_BOOKING;
    /**
     * One queue for the activity's lifetime: created in onCreate before any request is added, and
     * stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cyber Trips");
        toolbar.setTitleTextColor(Color.parseColor("#0696DE"));
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#AEAEAE"));
        }
        // Must exist before the saved-reference request at the end of onCreate adds to it.
        queue = Volley.newRequestQueue(this);
        // Tapping the background hides the soft keyboard; returning true consumes the touch.
        findViewById(R.id.welcomeLinear).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus()!= null) {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                return true;
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a truly empty field is rejected here; spaces are stripped later, when the
                // request is built.
                if (TextUtils.isEmpty(((EditText) findViewById(R.id.ReferenceNumberEdit)).getText())) {
                    findViewById(R.id.progressBarWelcome).setVisibility(View.GONE);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(WelcomeScreenActivity.this);
                    dialog.setTitle("Warning");
                    dialog.setMessage("Please enter a valid Refference number");
                    dialog.setPositiveButton("Ok", null);
                    dialog.show();
                } else if (! isNetworkAvailable()){
                    // Without a network, the field is refilled with the saved reference, replacing
                    // whatever was typed.
                    findViewById(R.id.splashLayout).setVisibility(View.GONE);
                    findViewById(R.id.progressBarWelcome).setVisibility(View.GONE);
                    ((EditText)findViewById(R.id.ReferenceNumberEdit)).setText(getReferenceFromSharedPreferences());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(WelcomeScreenActivity.this);
                    dialog.setTitle("Warning");
                    dialog.setMessage("Internet connection is required");
                    dialog.setPositiveButton("Ok", null);
                    dialog.show();
                } else {
                    try {
                        findViewById(R.id.progressBarWelcome).setVisibility(View.VISIBLE);
                        // All spaces are removed, so " 12 34 " becomes "1234" before it is sent.
                        String referenceNumber = ((EditText) findViewById(R.id.ReferenceNumberEdit)).getText().toString().replace(" ", "").trim();
                        CreateGetItineraryJsonRequest createRequest = new CreateGetItineraryJsonRequest(getApplicationContext(), WelcomeScreenActivity.this, WelcomeScreenActivity.this);
                        queue.add(createRequest.GetBookingJsonRequest(referenceNumber));
                    }catch(NumberFormatException nfe){
                        // A NumberFormatException raised while building the request is reported as
                        // an invalid reference, and the progress bar is hidden again.
                        findViewById(R.id.progressBarWelcome).setVisibility(View.GONE);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(WelcomeScreenActivity.this);
                        dialog.setTitle("Warning");
                        dialog.setMessage("Please enter a valid Refference number");
                        dialog.setPositiveButton("Ok", null);
                        dialog.show();
                    }
                }
            }
        });
        // With a network, the saved reference is looked up straight away; getReferenceNo sends
        // nothing when none is saved.
        if (isNetworkAvailable()) {
            String refNo = getReferenceFromSharedPreferences();
            getReferenceNo(refNo);
        }  else {
            findViewById(R.id.splashLayout).setVisibility(View.GONE);
            findViewById(R.id.progressBarWelcome).setVisibility(View.GONE);
            ((EditText) findViewById(R.id.ReferenceNumberEdit)).setText(getReferenceFromSharedPreferences());
            AlertDialog.Builder dialog1 = new AlertDialog.Builder(WelcomeScreenActivity.this);
            dialog1.setTitle("Warning");
            dialog1.setMessage("Internet connection is required");
            dialog1.setPositiveButton("Ok", null);
            dialog1.show();
        }
    }
    private void getReferenceNo(String referenceNo) {
        // The empty string is the default returned by getReferenceFromSharedPreferences, meaning
        // no reference has been saved yet.
        if (!referenceNo.equals("")) {
            findViewById(R.id.splashLayout).setVisibility(View.VISIBLE);
            try {
                findViewById(R.id.progressBarWelcome).setVisibility(View.VISIBLE);
                CreateGetItineraryJsonRequest createRequest = new CreateGetItineraryJsonRequest(getApplicationContext(), WelcomeScreenActivity.this, WelcomeScreenActivity.this);
                JsonObjectRequest jsonObjectRequest = createRequest.GetBookingJsonRequest(referenceNo);
                queue.add(jsonObjectRequest);
            } catch (NumberFormatException nfe) {
                findViewById(R.id.splashLayout).setVisibility(View.GONE);
                AlertDialog.Builder dialog = new AlertDialog.Builder(WelcomeScreenActivity.this);
                dialog.setTitle("Warning");
                dialog.setMessage("Please enter a valid Refference number");
                dialog.setPositiveButton("Ok", null);
                dialog.show();
            }
        }
    }
    private void savePreferences(String refNo) {
        // apply writes in the background. The same file and key are read back by
        // getReferenceFromSharedPreferences.
        SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
        editor.putString("referenceNumber", refNo);
        editor.apply();
    }
    private String getReferenceFromSharedPreferences() {
        SharedPreferences prefs = getSharedPreferences("preferences", MODE_PRIVATE);
        return prefs.getString("referenceNumber", "");
    }
    @Override
    public void onItineraryGetSuccess(String referenceNo) {
        // The reference is saved only after the itinerary call succeeds, so a failed lookup never
        // replaces the stored value.
        savePreferences(referenceNo);
        CreateGetItineraryJsonRequest createRequest = new CreateGetItineraryJsonRequest(getApplicationContext(), WelcomeScreenActivity.this, WelcomeScreenActivity.this);
        // Uses only the first destination's id; get(0) throws if the booking has no destinations.
        JsonObjectRequest jsonObjectRequest1 = createRequest.GetDestinationJsonRequest(APPLICATION_BOOKING.getDestinations().get(0).getId(),APPLICATION_BOOKING);
        queue.add(jsonObjectRequest1);
    }
    @Override
    public void onDestinationGetSucess() {
        Intent i = new Intent(WelcomeScreenActivity.this, HomeScreenActivity.class);
        // This screen is not finished here, so it stays on the back stack below the home screen.
        startActivity(i);
    }
    @Override
    public void onItineraryFailureAlert(String message) {
        findViewById(R.id.splashLayout).setVisibility(View.GONE);
        findViewById(R.id.progressBarWelcome).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.ReferenceNumberEdit)).setText(getReferenceFromSharedPreferences());
        AlertDialog.Builder dialog1 = new AlertDialog.Builder(WelcomeScreenActivity.this);
        dialog1.setTitle("Warning");
        dialog1.setMessage(message);
        dialog1.setPositiveButton("Ok", null);
        dialog1.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is always non-null here because onCreate creates it unconditionally.
        queue.stop();
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager  = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only for an active network that reports itself connected; a null info means there
        // is no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
