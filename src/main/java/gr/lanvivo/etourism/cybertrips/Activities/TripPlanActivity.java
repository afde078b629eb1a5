/*
 * Builds a scrollable, date-grouped list of buttons, one for each service of the current booking
 * held in WelcomeScreenActivity.APPLICATION_BOOKING, in list order. Each button opens
 * ServiceDetailsActivity with that service's data as intent extras. onCreate walks the list once.
 * For each service it first copies the type-specific values into instance fields, then builds a
 * button from those fields, adding a date header only when the service's start date string differs
 * from the previous one. Departure transfer buttons are completed later by
 * GetPickupTimePlaceJsonRequest, which queries the server through the Volley queue made in
 * onCreate and recolors the button when the reply or error arrives. The instance fields are shared
 * by the loop and the network callbacks; each click listener uses copies taken when its button is
 * built.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import gr.lanvivo.etourism.cybertrips.Objects.Destination;
import gr.lanvivo.etourism.cybertrips.Objects.ExcursionService;
import gr.lanvivo.etourism.cybertrips.Objects.FerryService;
import gr.lanvivo.etourism.cybertrips.Objects.FlightService;
import gr.lanvivo.etourism.cybertrips.Objects.HotelService;
import gr.lanvivo.etourism.cybertrips.Objects.Service;
import gr.lanvivo.etourism.cybertrips.Objects.TransferService;
import gr.lanvivo.etourism.cybertrips.R;
import gr.lanvivo.etourism.cybertrips.Services.DateStringConverter;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose: shows to the user the chronological details of the booked services.
 * The class creates the UI for the TripPlan: one button per booked service, grouped under date headers.
 * Every time the user presses on a button, a ServiceDetailsActivity offers all the details of the corresponding service.
 */
public class TripPlanActivity extends AppCompatActivity {

    //------Fields------

    private int serviceId;
    /**
     * Transfer values copied from the current TransferService in the loop's first type check and
     * overwritten for every later transfer, so the listeners use local copies. area is filled in
     * the Hotel case from the booking's first destination.
     */
    private String nameTransferArrival, transferType, transferDate, PickupTime, PickupPointName, CarType, area;
    /**
     * Flight codes and name are set in the first type check, while flightTime is set only inside
     * the button-building branches, from the origin or the destination depending on the branch.
     */
    private String originAirport, destinationAirport, flightTime, flightName;
    /**
     * Hotel values set in the Hotel case; both Hotel click listeners use local copies of them.
     */
    private String HotelName, dateHotelFrom, dateHotelTo, Boarding, Roomname;
    /**
     * Whole days between the hotel's start date and its end date, computed in the Hotel case and
     * shown on the button as "N Nights".
     */
    private long days;
    /**
     * Ferry values from the current FerryService; DepartureTime is the raw value, and
     * FormatedFerryTime holds its converted form.
     */
    private String CompanyName, FerryDateFrom, FerryDateTo, Vessel, FerryName, Route, DepartureTime;
    private String ExcursionDate;
    /**
     * Excursion values; the click listeners use local copies of them.
     */
    private String excursionName, excursionPickuppointName, excursionPickupTime, excursionLanguage;
    private String TicketSeries, TicketNumber;
    private int excursionChildern, excursionAdults;
    /**
     * FormatedFerryTime comes from DateStringConverter.formatTDate; DateFromlittle keeps the text
     * of the most recently built date header.
     */
    private String FormatedFerryTime, DateFromlittle;
    /**
     * Created in onCreate before the loop, because GetPickupTimePlaceJsonRequest, which the loop
     * calls for departure transfers, adds its request to this queue.
     */
    private RequestQueue queue;
    /**
     * Written only by the network callbacks: taken from the reply's HasOrder value, or set to
     * false when the request fails.
     */
    private Boolean hasOrder;
    /**
     * Holds the most recent departure transfer button; each later departure transfer replaces it.
     */
    private Button departureButton;

    // ------ Methods ------

    /**
     * Displays the whole TripPlan; a service with the same date as the previous one is shown without a new date header.
     * The services of the current order are read from the ApplicationBooking.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before findViewById can find the toolbar and the tripPlan
        // container.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_plan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTripPlan);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Trip Plan");
        toolbar.setTitleTextColor(Color.WHITE);

        // setStatusBarColor exists only from API 21, and the window needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the color to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#AEAEAE"));
        }

        // The queue must exist before the loop, since departure transfers send requests through it
        // while the buttons are being built.
        queue = Volley.newRequestQueue(this);

        // Header for the first service's date.
        TextView textViewFirstDate = new TextView(TripPlanActivity.this);
        textViewFirstDate.setTextSize(15);
        // The booking must hold at least one service: the get(0) on the next line throws
        // IndexOutOfBoundsException on an empty list.
        List<Service> list = WelcomeScreenActivity.APPLICATION_BOOKING.getServices();
        String dateFrom = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(0).getDateFrom();
        // Screen density factor; dp values below are converted as dp * density + 0.5 and
        // truncated, which rounds to the nearest pixel.
        float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;
        // At density 2.0, 0.5 * 2.0 + 0.5 = 1.5, which truncates to a 1-pixel margin above and
        // below each button.
        int dpAsPixels = (int) (0.5 * scale + 0.5f);
        // Button height of 80 dp; at density 2.0 that is 80 * 2.0 + 0.5 = 160.5, so 160 pixels.
        int button_height = (int) (80 * scale + 0.5f);
        LinearLayout.LayoutParams lpForButtons = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpForButtons.bottomMargin = dpAsPixels;
        lpForButtons.topMargin = dpAsPixels;

        LinearLayout.LayoutParams lpForText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 20 dp top margin above each date header, so 40 pixels at density 2.0, separating date
        // groups from the buttons above.
        int heightofText = (int) (20 * scale + 0.5f);
        lpForText.topMargin = heightofText;
        lpForText.bottomMargin = dpAsPixels;

        LinearLayout tripPlanlayout = (LinearLayout) findViewById(R.id.tripPlan);
        tripPlanlayout.setOrientation(LinearLayout.VERTICAL);

        textViewFirstDate.setLayoutParams(lpForText);
        textViewFirstDate.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        // Drops the last 9 characters and splits on "-", then rebuilds the parts in reverse order
        // as day/month/year. For a value such as "2017-06-15T10:00:00" (19 chars), the first 10
        // chars "2017-06-15" give "15/06/2017" for DateStringConverter.toCalendar. The string must
        // have at least 9 characters and three dash-separated parts.
        String dateMonthYear[] = dateFrom.substring(0, dateFrom.length() - 9).split("-");
        DateFromlittle = DateStringConverter.toLittleEndianString(DateStringConverter.toCalendar(dateMonthYear[2] + "/" + dateMonthYear[1] + "/" + dateMonthYear[0]));
        textViewFirstDate.setText("  "+DateFromlittle);


        // Services are shown in list order; the grouping below compares each service only with the
        // one before it, so equal dates that are not adjacent get separate headers.
        for (int i = 0; i < list.size(); i++) {


            // Type is matched exactly and case-sensitively. A service of any other type leaves the
            // fields unchanged and only adds an empty row.
            String type = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getType();

            if (type.equals("Flight")) {
                // Cast is safe only if every service typed "Flight" is a FlightService; a mismatch
                // throws ClassCastException.
                originAirport = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getOrigin().getCode();
                destinationAirport = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getDestination().getCode();
                flightName = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getNameService();

            } else if (type.equals("Transfer")) {
                nameTransferArrival = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getNameService();
                PickupPointName = ((TransferService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getPickupPointTransfer();
                PickupTime = ((TransferService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getPickupTime();
                CarType = ((TransferService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getCarType();
                transferDate = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateFrom();
                transferType = ((TransferService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getTransferType();
                // Stored so the button branches can pass this transfer's id to the pickup-detail
                // request and to the details screen.
                serviceId = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getId();

            } else if (type.equals("Hotel")) {
                HotelName = ((HotelService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getHotelName();
                dateHotelFrom = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateFrom();
                dateHotelTo = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateTo();
                Boarding = ((HotelService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getBoarding();
                Roomname = ((HotelService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getRoomName();
                // Always the booking's first destination, whatever hotel this is;
                // getDestinations() must not be empty here.
                area = WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getName();

                // The substring length is taken from dateHotelFrom but applied to dateHotelTo, so
                // both strings must be the same length for the split to give day, month and year.
                String dateMonthYear_to[] = dateHotelTo.substring(0, dateHotelFrom.length() - 9).split("-");
                String dateMonthYear_first[] = dateHotelFrom.substring(0, dateHotelFrom.length() - 9).split("-");

                // Nights are counted from the hotel's start date up to its end date
                Calendar d1 = DateStringConverter.toCalendar(dateMonthYear_first[2] + "/" + dateMonthYear_first[1] + "/" + dateMonthYear_first[0]);
                Calendar d2 = DateStringConverter.toCalendar(dateMonthYear_to[2] + "/" + dateMonthYear_to[1] + "/" + dateMonthYear_to[0]);
                // Millisecond difference divided by 86,400,000 and truncated. For example, a hotel
                // from 01/06 to 04/06 gives 3 days.
                days = (d2.getTimeInMillis() - d1.getTimeInMillis()) / (1000 * 60 * 60 * 24);

            } else if (type.equals("Ferry")) {

                CompanyName = ((FerryService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getCompanyName();
                FerryDateFrom = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateFrom();
                FerryDateTo = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateTo();
                Vessel = ((FerryService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getVessel();
                FerryName = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getNameService();
                Route = ((FerryService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getRoute();
                DepartureTime = ((FerryService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getDepartureTime();
                // The converted text is what both ferry branches show on the button and send as
                // DepartureTime.
                FormatedFerryTime = DateStringConverter.formatTDate(DepartureTime);

            } else if (type.equals("Excursion")) {

                excursionName = ((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getName();
                ExcursionDate = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateFrom();
                excursionPickuppointName = ((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getPickupPointName();
                excursionPickupTime = ((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getPickupTime();
                excursionAdults = ((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getAdults();
                excursionChildern = ((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getChildren();
                excursionLanguage = ((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getLanguageName();
                TicketSeries = ((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getTicketSeries();
                TicketNumber = ((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getTicketNumber();

            }

            // One row container per service. It is appended to tripPlanlayout at the end of the
            // iteration, after any date header added below, so the header always comes first.
            LinearLayout linearLayout = new LinearLayout(TripPlanActivity.this);
            ActionBar.LayoutParams lp3 = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(lp3);

            // ----- Checks for same order date so as to create the button ------

            if (i > 0 && (list.get(i).getDateFrom().equals(list.get(i - 1).getDateFrom()))) {

                if (type.equals("Flight")) {
                    Button btnForFlightService = new Button(TripPlanActivity.this);
                    // Fetched again because this branch shows and sends the origin's time together
                    // with these values.
                    flightName = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getNameService();
                    originAirport = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getOrigin().getCode();
                    destinationAirport = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getDestination().getCode();

                    String dateFromFlight = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateFrom();
                    String dateToFlight = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateTo();
                    // Same-date flights show the origin airport's time; the new-date branch uses
                    // the destination's time.
                    flightTime = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getOrigin().getTime();

                    btnForFlightService.setLayoutParams(lpForButtons);
                    btnForFlightService.setHeight(button_height);

                    // Color strings with eight hex digits are read by Color.parseColor as
                    // #AARRGGBB, so the leading byte makes the background translucent.
                    btnForFlightService.setBackgroundColor(Color.parseColor("#30fbbb33"));
                    btnForFlightService.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    // Gap of 100 pixels between the left icon and the button text.
                    btnForFlightService.setCompoundDrawablePadding(100);
                    // A null transformation method turns off the button's default all-caps
                    // display, so names show as written.
                    btnForFlightService.setTransformationMethod(null);
                    btnForFlightService.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    btnForFlightService.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.airplane), null, null, null);
                    btnForFlightService.setText(originAirport + " - " + destinationAirport + "\n" + flightName + "\n" + flightTime);

                    linearLayout.addView(btnForFlightService);
                    String originAirports = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getOrigin().getName();
                    String destinationAirports = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getDestination().getName();
                    // Copies made now so that the listener keeps this flight's values even after
                    // later flights overwrite the fields.
                    String finalFlightName = flightName;
                    String finalFlightTime = flightTime;
                    String finalOriginAirport = originAirports;
                    String finalDestinationAirport = destinationAirports;
                    String finalDateFromFlight = dateFromFlight;
                    String finalDateToFlight = dateToFlight;
                    // The values are fixed when the button is built, so each button opens the
                    // details of its own flight.
                    btnForFlightService.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("originAir", finalOriginAirport);
                            intent.putExtra("destinationAir", finalDestinationAirport);
                            intent.putExtra("flight", finalFlightName);
                            intent.putExtra("time", finalFlightTime);
                            intent.putExtra("dateFromFlight",finalDateFromFlight);
                            intent.putExtra("dateToFlight",finalDateToFlight);
                            startActivity(intent);
                        }
                    });

                } else if (type.equals("Transfer")) {

                    Button btnForTransferService = new Button(TripPlanActivity.this);

                    String finalnameTransferArrival = nameTransferArrival;
                    String finalPickupTime = PickupTime;
                    String finalPickupPointName = PickupPointName;
                    String finalCarType = CarType;
                    int finalserviceId = serviceId;
                    String finaltransferType = transferType;
                    String finalTransferDate = "  " + DateFromlittle;
                    // For a departure transfer, the text and background are set when the server
                    // replies, so until then the button shows only its icon. Other transfers get
                    // their text right away from the loop's values.
                    if (transferType.equals("DepartureTransfer"))
                    {
                        departureButton = btnForTransferService;
                        // The name is passed now as an argument because the field will be
                        // overwritten by later transfers before the reply arrives.
                        GetPickupTimePlaceJsonRequest(finalserviceId, btnForTransferService, nameTransferArrival);

                    } else {
                    btnForTransferService.setBackgroundColor(Color.parseColor("#30fbbb33"));
                    btnForTransferService.setText(nameTransferArrival + "\n" + PickupPointName + "\n" + PickupTime);
                    }

                    btnForTransferService.setCompoundDrawablePadding(100);
                    btnForTransferService.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    btnForTransferService.setTransformationMethod(null);
                    btnForTransferService.setHeight(button_height);
                    btnForTransferService.setLayoutParams(lpForButtons);
                    btnForTransferService.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                    Drawable img = null;
                    // Exact match on "Bus" picks the shuttle icon; any other car type, including
                    // other capitalisation, gets the taxi icon.
                    if (CarType.equals("Bus")) {
                        img = getResources().getDrawable(R.drawable.shuttle);
                    } else {
                        img = getResources().getDrawable(R.drawable.taxi);
                    }

                    btnForTransferService.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    linearLayout.addView(btnForTransferService);
                    // Every extra uses the copies taken when the button was built.
                    btnForTransferService.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("nameTransfer", finalnameTransferArrival);
                            intent.putExtra("pickupPoint", finalPickupPointName);
                            intent.putExtra("pickupTime", finalPickupTime);
                            intent.putExtra("cartype", finalCarType);
                            intent.putExtra("type", type);
                            intent.putExtra("transferType", finaltransferType);
                            intent.putExtra("serviceId", finalserviceId);
                            // Sends the text of this group's date header, including its two
                            // leading spaces.
                            intent.putExtra("transferDate", finalTransferDate);
                            startActivity(intent);
                        }
                    });

                } else if (type.equals("Hotel")) {

                    Button mView = new Button(TripPlanActivity.this);

                    mView.setBackgroundColor(Color.parseColor("#30fbbb33"));
                    mView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    mView.setLayoutParams(lpForButtons);
                    mView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    // Shows the day count computed in the Hotel case, for example "Grand Hotel\n3
                    // Nights".
                    mView.setText(HotelName + "\n" + days + " Nights");
                    mView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    mView.setHeight(button_height);
                    Drawable img = getResources().getDrawable(R.drawable.hotel);
                    mView.setCompoundDrawablePadding(100);
                    mView.setTransformationMethod(null);
                    mView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    linearLayout.addView(mView);
                    String finalHotelName = HotelName;
                    String finalDateHotelFrom = dateHotelFrom;
                    String finalDateHotelTo = dateHotelTo;
                    String finalBoarding = Boarding;
                    String finalRoomname = Roomname;
                    mView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("hotel", finalHotelName);
                            // Logs the hotel name under the tag Hotel_INTENT_Name each time the
                            // button is pressed.
                            Log.d("Hotel_INTENT_Name", finalHotelName);
                            intent.putExtra("dateFrom", finalDateHotelFrom);
                            intent.putExtra("dateTo", finalDateHotelTo);
                            intent.putExtra("boarding", finalBoarding);
                            intent.putExtra("roomName", finalRoomname);
                            intent.putExtra("area", area);
                            startActivity(intent);
                        }
                    });

                } else if (type.equals("Ferry")) {

                    Button ferryBoat_view = new Button(TripPlanActivity.this);

                    ferryBoat_view.setBackgroundColor(Color.parseColor("#30fbbb33"));
                    ferryBoat_view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    ferryBoat_view.setLayoutParams(lpForButtons);
                    ferryBoat_view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    // Three lines: ferry name, the converted departure time, then the company
                    // name.
                    ferryBoat_view.setText(FerryName +"\n" + FormatedFerryTime +"\n"+ CompanyName );
                    ferryBoat_view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    ferryBoat_view.setHeight(button_height);
                    Drawable ferryImage = getResources().getDrawable(R.drawable.ferry);
                    ferryBoat_view.setCompoundDrawablePadding(100);
                    ferryBoat_view.setTransformationMethod(null);
                    ferryBoat_view.setCompoundDrawablesWithIntrinsicBounds(ferryImage, null, null, null);
                    linearLayout.addView(ferryBoat_view);
                    // The ferry extras are copied now, so the button opens its own ferry.
                    String finalFormatedFerryTime = FormatedFerryTime;
                    String finalCompanyName = CompanyName;
                    String finalFerryDateFrom = FerryDateFrom;
                    String finalFerryDateTo = FerryDateTo;
                    String finalVessel = Vessel;
                    String finalFerryName = FerryName;
                    String finalRoute = Route;
                    ferryBoat_view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("CompanyName", finalCompanyName);
                            intent.putExtra("FerryDateFrom", finalFerryDateFrom);
                            intent.putExtra("FerryDateTo", finalFerryDateTo);
                            intent.putExtra("Vessel", finalVessel);
                            intent.putExtra("type", type);
                            intent.putExtra("FerryName", finalFerryName);
                            intent.putExtra("Route", finalRoute);
                            intent.putExtra("DepartureTime", finalFormatedFerryTime);
                            startActivity(intent);
                        }
                    });

                } else if (type.equals("Excursion")){

                    Button excursion_view = new Button(TripPlanActivity.this);
                    excursion_view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    excursion_view.setTransformationMethod(null);
                    excursion_view.setCompoundDrawablePadding(100);
                    excursion_view.setBackgroundColor(Color.parseColor("#30fbbb33"));
                    excursion_view.setHeight(button_height);
                    excursion_view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    excursion_view.setLayoutParams(lpForButtons);
                    // The museum icon is used for every excursion.
                    Drawable excursionImage = getResources().getDrawable(R.drawable.museum);
                    excursion_view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    excursion_view.setText(excursionName + "\n" + excursionPickuppointName);
                    excursion_view.setCompoundDrawablesWithIntrinsicBounds(excursionImage, null, null, null);
                    linearLayout.addView(excursion_view);
                    String finalExcursionName = excursionName;
                    String finalExcursionPickuppointName = excursionPickuppointName;
                    String finalexcursionPickupTime = excursionPickupTime;
                    String finalexcursionLanguage = excursionLanguage;
                    int finalexcursionAdults = excursionAdults;
                    int finalexcursionChildern = excursionChildern;
                    String finalTicketNumber = TicketNumber;
                    String finalTicketSeries = TicketSeries;
                    // The total is read now and captured, so the click sends this excursion's
                    // value as the double that ServiceDetailsActivity reads.
                    double Excursion_price = ((ExcursionService)WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getTotallIncome();
                    // Copy of the loop index, because a listener can capture only effectively
                    // final locals and i changes every iteration.
                    int index = i;
                    excursion_view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("excursionName", finalExcursionName);
                            intent.putExtra("excursionPickuppointName", finalExcursionPickuppointName);
                            intent.putExtra("type", type);
                            intent.putExtra("excursionPrice", Excursion_price);
                            intent.putExtra("excursionPickupTime", finalexcursionPickupTime);
                            intent.putExtra("excursionAdults", finalexcursionAdults);
                            intent.putExtra("excursionChildern", finalexcursionChildern);
                            intent.putExtra("excursionLanguage", finalexcursionLanguage);
                            intent.putExtra("TicketSeries",finalTicketSeries);
                            intent.putExtra("TicketNumber",finalTicketNumber);
                            // Looks up the service by index when clicked, so the booking's list
                            // must still hold this excursion at that position.
                            intent.putExtra("DateExc", WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(index).getDateFrom());
                            // Prefixes seven zeros to the id before building the barcode image;
                            // for id 42 the input is "000000042".
                            String bar = "0000000"+WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(index).getId();
                            intent.putExtra("barcode",((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(index)).getBarcodeImage(bar)  );
                            startActivity(intent);
                        }
                    });
                }

            } else {

                // ----- New date: add a date header before the service's button ------
                TextView textViewFirstDate2 = new TextView(TripPlanActivity.this);
                textViewFirstDate2.setLayoutParams(lpForText);
                textViewFirstDate2.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                // Header date parsed like the first one, but the characters dropped are counted
                // from the first service's dateFrom length, so each date must have the same length
                // as the first.
                String dateMonthYear2[] = list.get(i).getDateFrom().substring(0, dateFrom.length() - 9).split("-");
                Calendar d = DateStringConverter.toCalendar( dateMonthYear2[2] + "/" + dateMonthYear2[1] + "/" + dateMonthYear2[0]);
                DateFromlittle = DateStringConverter.toLittleEndianString(d);
                textViewFirstDate2.setText("  "+DateFromlittle);
                textViewFirstDate2.setTextSize(15);
                // The header goes straight into the page container, ahead of this service's row,
                // which is appended at the end of the iteration.
                tripPlanlayout.addView(textViewFirstDate2);

                if (type.equals("Flight")) {
                    Button btnForFlightService = new Button(TripPlanActivity.this);
                    btnForFlightService.setBackgroundColor(Color.parseColor("#30fbbb33"));
                    btnForFlightService.setCompoundDrawablePadding(100);
                    btnForFlightService.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    btnForFlightService.setLayoutParams(lpForButtons);
                    btnForFlightService.setHeight(button_height);
                    btnForFlightService.setTransformationMethod(null);
                    btnForFlightService.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    btnForFlightService.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.airplane), null, null, null);
                    // New-date flights show the destination's time; the same-date branch uses the
                    // origin's time.
                    flightTime = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getDestination().getTime();
                    String finalFlightTime = flightTime;
                    // Codes and name come from the fields filled in the type check earlier in this
                    // iteration.
                    btnForFlightService.setText(originAirport + "-" + destinationAirport + "\n" + flightName + "\n" + flightTime);

                    linearLayout.addView(btnForFlightService);
                    String dateFromFlight = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateFrom();
                    String dateToFlight = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i).getDateTo();
                    String originAirports = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getOrigin().getName();
                    String destinationAirports = ((FlightService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getDestination().getName();
                    // The values are fixed now, so each button opens the details of its own flight.
                    String finalFlightName = flightName;
                    btnForFlightService.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("time", finalFlightTime);
                            intent.putExtra("originAir", originAirports);
                            intent.putExtra("destinationAir", destinationAirports);
                            intent.putExtra("dateFromFlight", dateFromFlight);
                            intent.putExtra("dateToFlight", dateToFlight);
                            intent.putExtra("flight", finalFlightName);
                            startActivity(intent);
                        }
                    });

                } else if (type.equals("Transfer")) {
                    Button btnForTransferService = new Button(TripPlanActivity.this);
                    btnForTransferService.setBackgroundColor(Color.parseColor("#30fbbb33"));

                    int finalserviceId = serviceId;
                    String finalnameTransferArrival = nameTransferArrival;

                    // Same asynchronous path as in the same-date branch: the reply or error
                    // listener fills in the text and tint later.
                    if (transferType.equals("DepartureTransfer")) {
                        departureButton = btnForTransferService;
                        GetPickupTimePlaceJsonRequest(finalserviceId, btnForTransferService, nameTransferArrival);
                    } else {
                        btnForTransferService.setBackgroundColor(Color.parseColor("#30fbbb33"));
                        btnForTransferService.setText(nameTransferArrival + "\n" + PickupPointName + "\n" + PickupTime);
                    }
                    btnForTransferService.setTransformationMethod(null);
                    btnForTransferService.setCompoundDrawablePadding(100);
                    btnForTransferService.setHeight(button_height);
                    btnForTransferService.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    btnForTransferService.setLayoutParams(lpForButtons);
                    btnForTransferService.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    Drawable img = null;
                    if (CarType.equals("Bus")) {
                        img = getResources().getDrawable(R.drawable.shuttle);
                    } else
                        img = getResources().getDrawable(R.drawable.taxi);
                    btnForTransferService.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    linearLayout.addView(btnForTransferService);
                    // Height is set a second time after the icon is attached; the value is the
                    // same 80 dp button height.
                    btnForTransferService.setHeight(button_height);
                    String finaltransferType = transferType;
                    String finalPickupPointName = PickupPointName;
                    String finalPickupTime = PickupTime;
                    String finalCarType = CarType;
                    btnForTransferService.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("nameTransfer", finalnameTransferArrival);
                            intent.putExtra("pickupPoint", finalPickupPointName);
                            intent.putExtra("pickupTime", finalPickupTime);
                            intent.putExtra("cartype", finalCarType);
                            intent.putExtra("type", type);
                            intent.putExtra("transferType", finaltransferType);
                            intent.putExtra("serviceId", finalserviceId);
                            // Sends this group's header text, so the details screen receives the
                            // same date that is shown above the button.
                            intent.putExtra("transferDate", textViewFirstDate2.getText());
                            startActivity(intent);
                        }
                    });

                } else if (type.equals("Hotel")) {
                    Button mView = new Button(TripPlanActivity.this);
                    mView.setTransformationMethod(null);
                    mView.setCompoundDrawablePadding(100);
                    mView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    mView.setLayoutParams(lpForButtons);
                    mView.setBackgroundColor(Color.parseColor("#30fbbb33"));
                    mView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    mView.setHeight(button_height);
                    // Shows the day count from the Hotel case, with the hotel name read from the
                    // field at build time.
                    mView.setText(HotelName +"\n" + days + " Nights");
                    Drawable img = getResources().getDrawable(R.drawable.hotel);
                    mView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    linearLayout.addView(mView);

                    // Every extra is copied now, so the button opens its own hotel.
                    String finalHotelName = HotelName;
                    String finalDateHotelFrom = dateHotelFrom;
                    String finalDateHotelTo = dateHotelTo;
                    String finalBoarding = Boarding;
                    String finalRoomname = Roomname;
                    mView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("hotel", finalHotelName);
                            intent.putExtra("dateFrom", finalDateHotelFrom);
                            intent.putExtra("dateTo", finalDateHotelTo);
                            intent.putExtra("boarding", finalBoarding);
                            intent.putExtra("roomName", finalRoomname);
                            intent.putExtra("area", area);
                            startActivity(intent);
                        }
                    });

                } else if (type.equals("Ferry")) {

                    Button ferryBoat_view = new Button(TripPlanActivity.this);

                    ferryBoat_view.setBackgroundColor(Color.parseColor("#30fbbb33"));
                    ferryBoat_view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    ferryBoat_view.setLayoutParams(lpForButtons);
                    ferryBoat_view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    ferryBoat_view.setText(FerryName +"\n" + FormatedFerryTime +"\n"+ CompanyName);
                    ferryBoat_view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    ferryBoat_view.setHeight(button_height);
                    Drawable ferryImage = getResources().getDrawable(R.drawable.ferry);
                    ferryBoat_view.setCompoundDrawablePadding(100);
                    ferryBoat_view.setTransformationMethod(null);
                    ferryBoat_view.setCompoundDrawablesWithIntrinsicBounds(ferryImage, null, null, null);
                    linearLayout.addView(ferryBoat_view);
                    String finalFormatedFerryTime = FormatedFerryTime;
                    String finalCompanyName = CompanyName;
                    String finalFerryDateFrom = FerryDateFrom;
                    String finalFerryDateTo = FerryDateTo;
                    String finalVessel = Vessel;
                    String finalFerryName = FerryName;
                    String finalRoute = Route;
                    ferryBoat_view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("CompanyName", finalCompanyName);
                            intent.putExtra("FerryDateFrom", finalFerryDateFrom);
                            intent.putExtra("FerryDateTo", finalFerryDateTo);
                            intent.putExtra("Vessel", finalVessel);
                            intent.putExtra("type", type);
                            intent.putExtra("FerryName", finalFerryName);
                            intent.putExtra("Route", finalRoute);
                            intent.putExtra("DepartureTime", finalFormatedFerryTime);
                            startActivity(intent);
                        }
                    });

                } else if(type.equals("Excursion")){

                    Button excursion_view = new Button(TripPlanActivity.this);
                    excursion_view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    excursion_view.setTransformationMethod(null);
                    excursion_view.setCompoundDrawablePadding(100);
                    excursion_view.setBackgroundColor(Color.parseColor("#30fbbb33"));
                    excursion_view.setHeight(button_height);
                    excursion_view.setLayoutParams(lpForButtons);
                    Drawable excursionImage = getResources().getDrawable(R.drawable.museum);
                    excursion_view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    excursion_view.setText(excursionName + "\n" + excursionPickuppointName);
                    excursion_view.setCompoundDrawablesWithIntrinsicBounds(excursionImage, null, null, null);
                    linearLayout.addView(excursion_view);
                    String finalExcursionName = excursionName;
                    String finalExcursionPickuppointName = excursionPickuppointName;
                    String finalexcursionPickupTime = excursionPickupTime;
                    String finalexcursionLanguage = excursionLanguage;
                    int finalexcursionAdults = excursionAdults;
                    int finalexcursionChildern = excursionChildern;
                    String finalTicketNumber = TicketNumber;
                    String finalTicketSeries = TicketSeries;
                    // Read now and captured, and sent as a double.
                    double Excursion_price = ((ExcursionService)WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(i)).getTotallIncome();
                    int index = i;
                    excursion_view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(TripPlanActivity.this, ServiceDetailsActivity.class);
                            intent.putExtra("excursionName", finalExcursionName);
                            intent.putExtra("excursionPickuppointName", finalExcursionPickuppointName);
                            intent.putExtra("type", type);
                            intent.putExtra("excursionPickupTime", finalexcursionPickupTime);
                            intent.putExtra("excursionPrice", Excursion_price);
                            intent.putExtra("excursionAdults", finalexcursionAdults);
                            intent.putExtra("excursionChildern", finalexcursionChildern);
                            intent.putExtra("excursionLanguage", finalexcursionLanguage);
                            intent.putExtra("TicketSeries",finalTicketSeries);
                            intent.putExtra("TicketNumber",finalTicketNumber);
                            intent.putExtra("DateExc", WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(index).getDateFrom());
                            String bar = "0000000"+WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(index).getId();
                            // Barcode built when clicked from the service at index, with the same
                            // seven-zero prefix as in the same-date branch.
                            intent.putExtra("barcode",((ExcursionService) WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(index)).getBarcodeImage(bar)  );
                            startActivity(intent);
                        }
                    });
                }
            }
            // Appends the row, with its single button or empty for an unmatched type, below any
            // header added in this iteration.
            tripPlanlayout.addView(linearLayout);
        }
    }

    private void setFirstButton(){


    }
    // ----- Go to return to the Toolbar button ------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here; it closes this screen and returns to the
        // one below it.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu is enabled but empty.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue made in onCreate ends with the screen, and its threads with it.
        queue.stop();
    }

    /**
     * Asks the server for the pickup details of departure transfer serviceId and updates
     * TransferButton when the reply or error arrives. The name is passed in because the transfer
     * fields may have changed by then. The queue must already exist when this is called.
     */
    private void GetPickupTimePlaceJsonRequest(int serviceId, Button TransferButton, String name) {
        // This transfer's pickup point, for the error path; the field changes with later transfers.
        String pickupPointName = PickupPointName;

        // Server base URL from resources, followed by the path and the id; for id 17 the path ends
        // in "transfer/departurePickupDetail/17".
        String url = getResources().getString(R.string.server_url) + "transfer/departurePickupDetail/" + serviceId;

        // Volley delivers both listeners on the main thread, which is why they can change the
        // button and show a dialog directly.
        JsonObjectRequest pickupRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String PickupPoint;
                        String PickUpTime;

                        try {

                            // getString and getBoolean throw JSONException if a key is missing.
                            // The catch below only prints the trace, so the button then keeps no
                            // text and its tint stays unchanged.
                            PickupPoint = response.getString("PickupPoint");
                            PickUpTime = response.getString("PickupTime");
                            hasOrder = response.getBoolean("HasOrder");

                            // Only a true HasOrder counts as confirmed; otherwise the button gets
                            // the unconfirmed tint and message, whatever the pickup point.
                            if(hasOrder != null && hasOrder && PickupPoint != null && PickUpTime != null )
                            {
                                // Tint for a confirmed pickup; the point and time from the reply
                                // are shown, the point in upper case.
                                TransferButton.setBackgroundColor(Color.parseColor("#4037FF33"));
                                TransferButton.setText(name + "\n" + PickupPoint.toUpperCase() + "\n" + PickUpTime);
                            }
                            else
                            {
                                TransferButton.setBackgroundColor(Color.parseColor("#40FF3333"));
                                // The pickup point from the reply is still shown, with a notice in
                                // place of the time.
                                TransferButton.setText(name + "\n" + PickupPoint.toUpperCase() + "\nPickup Time is not Confirmed");

                                // The warning is shown only once
                                SharedPreferences settings = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                                // The flag lives in the "PREFERENCE" file and is shared with the
                                // error path. Once the warning has been shown from either path, it
                                // never shows again for this install.
                                boolean firstRun = settings.getBoolean("firstrun", true);
                                if (firstRun)
                                {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(TripPlanActivity.this);
                                    alert.setTitle("Warning");
                                    alert.setMessage("Departure transfer has not yet been confirmed");
                                    alert.setPositiveButton("Ok", null);
                                    alert.show();
                                    // apply() writes the flag in the background; the in-memory
                                    // value changes at once, so a second departure transfer
                                    // answered right after also skips the dialog.
                                    settings.edit().putBoolean("firstrun", false).apply();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any request failure lands here, with the pickup point that the itinerary gives
                // this transfer.
                TransferButton.setBackgroundColor(Color.parseColor("#40FF3333"));
                TransferButton.setText(name + "\n" + pickupPointName + "\nPickup Time is not Confirmed");
                // Marks the order as unconfirmed, matching the tint and text just set.
                hasOrder = false;

                SharedPreferences settings = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                boolean firstRun = settings.getBoolean("firstrun", true);
                if (firstRun)
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(TripPlanActivity.this);
                    alert.setTitle("Warning");
                    alert.setMessage("Departure transfer has not yet been confirmed");
                    alert.setPositiveButton("Ok", null);
                    alert.show();
                    settings.edit().putBoolean("firstrun", false).apply();
                }

            }
        });
        // Queued for asynchronous sending; the method returns at once, and the listeners above run
        // later on the main thread.
        queue.add(pickupRequest);
    }
}
