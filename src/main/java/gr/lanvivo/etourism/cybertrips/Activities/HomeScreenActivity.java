/*
 * Shows the home screen for the booking held in WelcomeScreenActivity.APPLICATION_BOOKING.
 * onCreate titles the toolbar with the first destination, warns when the device is offline, asks
 * for fine location permission, formats the hotel stay dates and loads the destination image. The
 * image click handlers open the other screens. The trip-plan handler instead sends an itinerary
 * request through CreateGetItineraryJsonRequest, with this activity as both callbacks, and
 * TripPlanActivity opens only when onItineraryGetSuccess fires. The back key is replaced by an
 * exit dialog that sends the user to the launcher.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import gr.lanvivo.etourism.cybertrips.Objects.Destination;
import gr.lanvivo.etourism.cybertrips.Objects.Service;
import gr.lanvivo.etourism.cybertrips.R;
import gr.lanvivo.etourism.cybertrips.Services.CreateGetItineraryJsonRequest;
import gr.lanvivo.etourism.cybertrips.Services.DateStringConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HomeScreenActivity extends AppCompatActivity implements CreateGetItineraryJsonRequest.ItineraryGetInterface, CreateGetItineraryJsonRequest.AlertInterface
{
    /**
     * Hold the hotel stay dates. onCreate rewrites each one from the raw service string to
     * day/month/year text and then to the short display text.
     */
    private String dateHotelFrom, dateHotelTo;
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // With no booking loaded, the superclass back handling is called directly. This skips the
        // exit dialog of onBackPressed and closes the screen, because everything below
        // dereferences the booking.
        if (WelcomeScreenActivity.APPLICATION_BOOKING == null)
            super.onBackPressed();
        else
        {
            // Only the first destination names the trip; Html.fromHtml applies the font colour to
            // the title text.
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#4a86e8'>Trip to " + WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getName() + "</font>"));
            // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // must be set for the colour to be drawn.
            if (Build.VERSION.SDK_INT >= 21)
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#AEAEAE"));
            }

            // Warn if the user is not connected to the internet
            if (!isNetworkAvailable())
            {
                // The dialog only informs: its Ok button has no listener, and the screen keeps
                // loading behind it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning");
                builder.setMessage("No internet Access, Check your internet connection");
                builder.setPositiveButton("Ok", null);
                builder.show();
            }

            // Ask for permission to use the location
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                // The request is made only when no rationale is due; when the system says a
                // rationale should be shown, nothing is asked here. Request code 1 is not handled
                // in this class.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }
            }
            // There is no break, so when several hotel services exist the dates of the last one
            // win. For transfer-only bookings nothing is assigned and both fields stay null.
            for (Service x : WelcomeScreenActivity.APPLICATION_BOOKING.getServices())
            {
                if (x.getType().equals("Hotel") && !WelcomeScreenActivity.APPLICATION_BOOKING.isTransferOnly())
                {
                    dateHotelFrom = x.getDateFrom();
                    dateHotelTo = x.getDateTo();
                }
            }

            // Relies on the loop above having found a hotel service, since otherwise the dates are
            // still null here.
            if (!WelcomeScreenActivity.APPLICATION_BOOKING.isTransferOnly())
            {
                // The end date is reordered into day/month/year in the same way as the start date
                // below.
                String[] splitDateTo = dateHotelTo.substring(0, dateHotelTo.length() - 9).split("-");
                dateHotelTo = splitDateTo[2] + "/" + splitDateTo[1] + "/" + splitDateTo[0];
                // Drops the last nine characters, the time part, and reorders the date parts. For
                // example, a value beginning yyyy-06-19 keeps those ten characters and becomes
                // 19/06/yyyy.
                String[] splitDateFrom = dateHotelFrom.substring(0, dateHotelFrom.length() - 9).split("-");
                dateHotelFrom = splitDateFrom[2] + "/" + splitDateFrom[1] + "/" + splitDateFrom[0];

                // DateStringConverter parses the day/month/year text built above back into
                // calendars so they can be reformatted.
                Calendar calendarStart = DateStringConverter.toCalendar(dateHotelFrom);
                Calendar calendarEnd = DateStringConverter.toCalendar(dateHotelTo);
                Log.d("Dates:  ", String.valueOf(calendarStart));
                // The range shows only the day of the start and the day plus month of the end.
                // Days 12 and 19 of June give "12 - 19 Jun"; a stay crossing months still shows
                // only the end month.
                SimpleDateFormat dateFormatStart = new SimpleDateFormat("dd", Locale.ENGLISH);
                SimpleDateFormat dateFormatEnd = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                dateHotelFrom = dateFormatStart.format(calendarStart.getTime());
                dateHotelTo = dateFormatEnd.format(calendarEnd.getTime());
                ((TextView) findViewById(R.id.textDateItem)).setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                ((TextView) findViewById(R.id.textDateItem)).setText(dateHotelFrom + " - " + dateHotelTo);
            }
            // Picasso loads the first destination's default image asynchronously into the header
            // view.
            Picasso.with(this).load(WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getDefaultImageUrl()).into((ImageView) findViewById(R.id.destinationImageView));
        }
    }

    /**
     * Takes a View, as layout onClick handlers do; the parameter is unused.
     */
    public void onDestinationImageClick(View view)
    {
        startActivity(new Intent(this, DescriptionScreenActivity.class));
    }

    public void onTripPlanImageClick(View view)
    {
        // The Volley queue is made at the first tap and kept for later ones. The reply comes back
        // through onItineraryGetSuccess or onItineraryFailureAlert on this activity.
        if (queue == null)
            queue = Volley.newRequestQueue(this);
        CreateGetItineraryJsonRequest myReq = new CreateGetItineraryJsonRequest(getApplicationContext(), this, this);
        // CurrentDestination is set before the request is built, and it is always the booking's
        // first destination.
        myReq.CurrentDestination = WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0);
        queue.add(myReq.GetBookingJsonRequest(WelcomeScreenActivity.APPLICATION_BOOKING.getRefferenceNo()));
    }

    public void onExcursionImageClick(View view)
    {
        startActivity(new Intent(this, ExcursionListActivity.class));
    }

    public void onPlacesToVisitImageClick(View view)
    {
        startActivity(new Intent(this, PlacesToVisitActivity.class));
    }

    public void onContactUsImageClick(View view)
    {
        startActivity(new Intent(this, ContactUsActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The profile item opens its own screen and reports the event as handled; any other item
        // goes to the default handling.
        if (id == R.id.action_user_profile)
        {
            startActivity(new Intent(this, ProfileScreenActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is prepared again each time it opens, so the items are inflated afresh.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_home_screen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default back behaviour. Confirming launches the home screen in a new task,
        // so this activity is left in the back stack rather than finished; No only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Are you sure you want exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent a = new Intent(Intent.ACTION_MAIN);
                        a.addCategory(Intent.CATEGORY_HOME);
                        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(a);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so both checks are
     * needed before reporting a connection.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Required by the interface; a destination reply needs no action on this screen.
     */
    @Override
    public void onDestinationGetSucess()
    {
    }

    @Override
    public void onItineraryGetSuccess(String Description)
    {
        startActivity(new Intent(this, TripPlanActivity.class));
    }

    /**
     * A failed itinerary request is told in a dialog, and the user stays on this screen.
     */
    @Override
    public void onItineraryFailureAlert(String alertMessage)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning");
        builder.setMessage(alertMessage);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (queue != null)
            queue.stop();
    }
}
