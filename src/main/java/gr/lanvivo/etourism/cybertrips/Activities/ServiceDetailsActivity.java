/*
 * Shows the details of one booked service. onCreate reads every possible extra from the launching
 * intent, then branches on the "type" extra (Flight, Transfer, Hotel, Ferry or Excursion) to fill
 * a fixed set of title/text rows, an icon and a date line. Pax counts and the excursion hotel name
 * come from the static booking in WelcomeScreenActivity, which must be non-null before this screen
 * opens. Only a departure transfer goes to the network: it creates the Volley queue and fetches
 * the pickup point and time asynchronously, and the response writes into the two text views kept
 * as fields. The refresh button repeats that fetch, and onDestroy stops the queue.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import gr.lanvivo.etourism.cybertrips.Objects.HotelService;
import gr.lanvivo.etourism.cybertrips.Objects.Service;
import gr.lanvivo.etourism.cybertrips.Objects.TransferService;
import gr.lanvivo.etourism.cybertrips.R;
import gr.lanvivo.etourism.cybertrips.Services.DateStringConverter;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailsActivity extends AppCompatActivity {
    /**
     * Kept as fields, unlike the other rows, because the pickup response callbacks write into them
     * after onCreate has returned.
     */
    private TextView firstText , secondText;
    /**
     * Last values read from the pickup-detail response; each refresh overwrites them.
     */
    private String pickupPointDeparture , pickupTimeDeparture ;
    /**
     * Created only on the departure-transfer branch, so it stays null for every other service
     * type; GetPickupTimePlaceJsonRequest adds to it and so needs it non-null.
     */
    private RequestQueue queue;
    /**
     * Id placed in the pickup-detail URL; stored so refreshPickupTime can repeat the same request.
     * A missing extra reads as 0.
     */
    private int serviceId;
    /**
     * Read for every type; a transfer that is not a departure shows pickupPointName and pickupTime
     * directly.
     */
    private String pickupPointName,pickupTime,transferType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details_screen);
        //Setup the Toolbar (Part 1)
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarService);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before; the order matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Service Details");
        toolbar.setTitleTextColor(Color.WHITE);
        //Setup the Toolbar (Part 2)
        //Setup the status bar background color
        if(Build.VERSION.SDK_INT >= 21)
        {
            // setStatusBarColor exists only from API 21, hence the version check; the flag lets
            // the window draw the status bar background in that colour.
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#AEAEAE"));
        }
        //Setup the status bar background color
        //Get data from the intent and assign them to the right variables
        Intent intent = getIntent();
        // getExtras() must be non-null, so the intent has to carry a bundle, and "type" must be
        // present because it is compared with equals below. Keys that don't apply to the chosen
        // type read as null, and the getInt/getDouble keys as 0.
        String type = intent.getExtras().getString("type");
        String departure = intent.getExtras().getString("originAir");
        String arrival = intent.getExtras().getString("destinationAir");
        String flight = intent.getExtras().getString("flight");
        String dateFromFlight = intent.getExtras().getString("dateFromFlight");
        String dateToFlight = intent.getExtras().getString("dateToFlight");
        String time = intent.getExtras().getString("time");
        String nameTransfer = intent.getExtras().getString("nameTransfer");
        pickupPointName = intent.getExtras().getString("pickupPoint");
              pickupTime = intent.getExtras().getString("pickupTime");
        String cartype = intent.getExtras().getString("cartype");
        String transferDate = intent.getExtras().getString("transferDate");
              transferType = intent.getExtras().getString("transferType");
        serviceId = intent.getExtras().getInt("serviceId");
        String hotel = intent.getExtras().getString("hotel");
        String dateFrom = intent.getExtras().getString("dateFrom");
        String dateTo = intent.getExtras().getString("dateTo");
        String boarding = intent.getExtras().getString("boarding");
        String roomName = intent.getExtras().getString("roomName");
        String area = intent.getExtras().getString("area");
        String excursionName = intent.getExtras().getString("excursionName");
        String excursionPickupPointName = intent.getExtras().getString("excursionPickuppointName");
        String DateExc = intent.getExtras().getString("DateExc");
        double excursionPrice = intent.getExtras().getDouble("excursionPrice");
        String barcode = intent.getExtras().getString("barcode");
        String excursionPickupTime = intent.getExtras().getString("excursionPickupTime");
        int excursionAdults = intent.getExtras().getInt("excursionAdults");
        int excursionChildren = intent.getExtras().getInt("excursionChildern");
        String excursionLanguage = intent.getExtras().getString("excursionLanguage");
        String TicketSeries = intent.getExtras().getString("TicketSeries");
        String TicketNumber = intent.getExtras().getString("TicketNumber");
        String CompanyName = intent.getExtras().getString("CompanyName");
        String From = intent.getExtras().getString("FerryDateFrom");
        String To = intent.getExtras().getString("FerryDateTo");
        String Vessel  = intent.getExtras().getString("Vessel");
        String FerryName = intent.getExtras().getString("FerryName");
        String Route = intent.getExtras().getString("Route");
        String DepartureTime = intent.getExtras().getString("DepartureTime");
        // Read for every type, so the static booking must be loaded even when pax is not shown;
        // for example, 2 adults and 1 child give 3.
        int totalPax = WelcomeScreenActivity.APPLICATION_BOOKING.getAdults() + WelcomeScreenActivity.APPLICATION_BOOKING.getChildren();
        //Assign TextViews
        TextView title = (TextView)findViewById(R.id.transferTextView);
        TextView date = (TextView)findViewById(R.id.zeroTextview);
        TextView firstTitle = (TextView)findViewById(R.id.firstTitleTextview);
        firstText = (TextView)findViewById(R.id.firstTextview);
        TextView secondTitle = (TextView)findViewById(R.id.secondTitleTextview);
        secondText = (TextView)findViewById(R.id.secondTextview);
        TextView thirdTitle = (TextView)findViewById(R.id.thirdTitleTextview);
        TextView thirdText = (TextView)findViewById(R.id.thirdTextview);
        TextView fourthTitle = (TextView)findViewById(R.id.fourthTitleTextview);
        TextView fourthText = (TextView) findViewById(R.id.fourthTextView);
        TextView fifthTitle = (TextView)findViewById(R.id.fifthTitleTextview);
        TextView fifthText = (TextView) findViewById(R.id.fifthTextView);
        TextView sixthTitle = (TextView)findViewById(R.id.sixthTitleTextview);
        TextView sixthText = (TextView) findViewById(R.id.sixthTextview);
        TextView seventhTitle = (TextView)findViewById(R.id.seventhTitleTextview);
        TextView seventhText = (TextView) findViewById(R.id.seventhTextview);
        TextView ninthTitle = (TextView)findViewById(R.id.ninthTitleTextview);
        TextView ninthText = (TextView) findViewById(R.id.ninthTextview);
        // The tenth view only receives content, the barcode, on the excursion branch.
        TextView tenthText = (TextView) findViewById(R.id.tenthTextview);

        //Set the font
        Typeface barcodeFont = Typeface.createFromAsset(getAssets(), "fonts/EanP72Tt.ttf" );
        // The barcode font is applied on every branch, though only the excursion branch puts text
        // in this view.
        tenthText.setTypeface(barcodeFont);
        //Assign ImageViews
        ImageView transferImage = (ImageView)findViewById(R.id.transferImage);
        // The single space is what the date row shows when the flight date cannot be trimmed
        // below.
        String flightDay = " ";
        if (type.equals("Flight")){
            try{
                // Drops the last nine characters, the time part: a value shaped
                // YYYY-MM-DDThh:mm:ss becomes YYYY-MM-DD. This is split on dashes and rebuilt as
                // DD/MM/YYYY for DateStringConverter.toCalendar.
                String dateToDay = dateToFlight.substring(0, dateToFlight.length() - 9);
                String[] dateToParts=dateToDay.split("-");
                Calendar c = DateStringConverter.toCalendar(dateToParts[2]+"/"+dateToParts[1]+"/"+dateToParts[0]);
                flightDay = DateStringConverter.toLittleEndianString(c);
            }catch(StringIndexOutOfBoundsException e){
            }
            // Also reached after a date shorter than nine characters: the catch above swallows the
            // StringIndexOutOfBoundsException and flightDay keeps the placeholder.
            transferImage.setImageResource(R.drawable.airplane);
            title.setText("Flight No " + flight);
            date.setText(flightDay);
            firstTitle.setText("Origin Airport");
            firstText.setText(departure);
            secondTitle.setText("Destination Airport");
            secondText.setText(arrival);
            thirdTitle.setText("Time");
            thirdText.setText(time);
            fourthTitle.setText("Pax");
            fourthText.setText(String.valueOf(totalPax));
        } else  if (type.equals("Transfer")){
            title.setText(nameTransfer);
            // Any cartype other than exactly "Bus", case included, gets the taxi icon; cartype
            // must be non-null here.
            if (cartype.equals("Bus")){
                transferImage.setImageResource(R.drawable.shuttle);
            } else {
                transferImage.setImageResource(R.drawable.taxi);
            }
            date.setText(transferDate);
            firstTitle.setText("Pickup Point");
            secondTitle.setText("Pickup Time");
            // Only departure transfers take their pickup point and time from the server instead of
            // the intent. Their two rows keep the layout text until the response arrives.
            if (transferType.equals("DepartureTransfer")){
                // The refresh button is shown only on this branch, so refreshPickupTime can be
                // clicked only after the queue below exists.
                findViewById(R.id.refreshValuesButton).setVisibility(View.VISIBLE);
                ((Button)(findViewById(R.id.refreshValuesButton))).setTransformationMethod(null);
                ((Button)(findViewById(R.id.refreshValuesButton))).setTypeface(Typeface.create("sans-serif-light",  Typeface.NORMAL));
                ((Button)(findViewById(R.id.refreshValuesButton))).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshPickupTime();
                    }
                });
                // The queue must exist before the request call on the next line, which adds to it.
                queue = Volley.newRequestQueue(this);
                GetPickupTimePlaceJsonRequest(serviceId);
            }  else {
                firstText.setText(pickupPointName);
                secondText.setText(pickupTime);
            }
            thirdTitle.setText("Pax");
            thirdText.setText(String.valueOf(totalPax));
            fourthTitle.setText("Vehicle Type");
            fourthText.setText(cartype);
        } else  if (type.equals("Hotel")){
            // Same nine-character trim and dash split as the flight date, but without a catch:
            // both hotel dates need at least nine characters and three dash-separated parts, or
            // onCreate throws.
            String dateToDay = dateTo.substring(0, dateTo.length() - 9);
            String[] dateToParts= dateToDay.split("-");
            String dateFromDay = dateFrom.substring(0, dateFrom.length() - 9);
            String[] dateFromParts= dateFromDay.split("-");
            Calendar c1 = DateStringConverter.toCalendar(dateFromParts[2]+"/"+dateFromParts[1]+"/"+dateFromParts[0]);
            Calendar c2 = DateStringConverter.toCalendar(dateToParts[2]+"/"+dateToParts[1]+"/"+dateToParts[0]);
            String day1 = DateStringConverter.toLittleEndianString(c1);
            String day2 = DateStringConverter.toLittleEndianString(c2);
            transferImage.setImageResource(R.drawable.hotel);
            title.setText(hotel);
            // Shown as "start - end", both in DateStringConverter's little-endian format.
            date.setText(day1+" - "+day2);
            firstTitle.setText("Room Type");
            firstText.setText(area);
            secondTitle.setText("Room Name");
            secondText.setText(roomName);
            thirdTitle.setText("Pax");
            thirdText.setText(String.valueOf(totalPax));
            fourthTitle.setText("Boarding");
            fourthText.setText(boarding);
        } else  if (type.equals("Ferry")){
            // Same trim and reorder as the hotel dates, applied to the ferry From and To extras.
            String dateToDay = To.substring(0, To.length() - 9);
            String[] dateToParts= dateToDay.split("-");
            String dateFromDay = From.substring(0, From.length() - 9);
            String[] dateFromParts= dateFromDay.split("-");
            Calendar c1 = DateStringConverter.toCalendar(dateFromParts[2]+"/"+dateFromParts[1]+"/"+dateFromParts[0]);
            Calendar c2 = DateStringConverter.toCalendar(dateToParts[2]+"/"+dateToParts[1]+"/"+dateToParts[0]);
            String day1 = DateStringConverter.toLittleEndianString(c1);
            String day2 = DateStringConverter.toLittleEndianString(c2);
            transferImage.setImageResource(R.drawable.ferry);
            title.setText(FerryName);
            date.setText(day1+" - "+day2);
            firstTitle.setText("Vessel");
            firstText.setText(Vessel);
            secondTitle.setText("Route");
            secondText.setText(Route);
            thirdTitle.setText("Pax");
            thirdText.setText(String.valueOf(totalPax));
            fourthTitle.setText("Time");
            fourthText.setText(DepartureTime);
        } else  if (type.equals("Excursion")){
            // The single excursion date, trimmed and reordered the same way.
            String dateDay = DateExc.substring(0, DateExc.length() - 9);
            String[] dateParts= dateDay.split("-");
            Calendar c1 = DateStringConverter.toCalendar(dateParts[2]+"/"+dateParts[1]+"/"+dateParts[0]);
            String day1 = DateStringConverter.toLittleEndianString(c1);
            transferImage.setImageResource(R.drawable.museum);
            // The "" + prefix turns a null name into the text "null" rather than passing null to
            // setText.
            title.setText(""+excursionName);
            date.setText(day1);
            firstTitle.setText("Ticket");
            // For example, series A and number 12 show as "A - 12".
            firstText.setText(TicketSeries+" - "+TicketNumber);
            secondTitle.setText("Language");
            secondText.setText(excursionLanguage);
            thirdTitle.setText("Client");
            thirdText.setText(WelcomeScreenActivity.APPLICATION_BOOKING.getLeadName());
            fourthTitle.setText(" Pax");
            fourthText.setText("Ad: " + excursionAdults + " Ch: " + excursionChildren);
            // Rows five to seven are made visible only on this branch; the other types leave them
            // at their layout visibility.
            fifthTitle.setVisibility(View.VISIBLE);
            sixthTitle.setVisibility(View.VISIBLE);
            seventhTitle.setVisibility(View.VISIBLE);
            sixthText.setVisibility(View.VISIBLE);
            seventhText.setVisibility(View.VISIBLE);
            fifthTitle.setText("Pickup Point");
            fifthText.setText(excursionPickupPointName);
            sixthTitle.setText("Pickup Time");
            sixthText.setText(excursionPickupTime);
            seventhTitle.setText("Hotel Name");
            // Every service is checked; when several services match, the last match wins.
            for (int k = 0; k < WelcomeScreenActivity.APPLICATION_BOOKING.getServices().size(); k++) {
                // The booking mode picks the source. A full booking takes the name from a Hotel
                // service, and a transfer-only booking takes it from the hotel attached to a
                // Transfer service. The casts rely on the type string matching the subclass. With
                // no match the row keeps its layout text.
                if (! WelcomeScreenActivity.APPLICATION_BOOKING.isTransferOnly() && WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(k).getType().equals("Hotel")){
                    seventhText.setText(((HotelService)WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(k)).getHotelName());
                }  else if  (WelcomeScreenActivity.APPLICATION_BOOKING.isTransferOnly() && WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(k).getType().equals("Transfer")){
                    seventhText.setText(((TransferService)WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(k)).getHotelTransferOnly().getHotelName());
                }
            }
            // The price has a row of its own, so the pickup point stays shown.
            ninthTitle.setVisibility(View.VISIBLE);
            ninthText.setVisibility(View.VISIBLE);
            ninthTitle.setText("Price");
            // The raw double is shown: 25.5 gives " € 25.5", and a missing extra shows 0.0.
            ninthText.setText(" € " + excursionPrice);
            tenthText.setText(barcode);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a departure transfer made a queue.
        if (queue != null) {
            // Halts the queue's dispatchers once the screen is gone, so no further queued pickup
            // request is sent.
            queue.stop();
        }
    }

    /**
     * Called by the refresh button; repeats the fetch for the stored serviceId. It relies on
     * queue, which only the departure-transfer branch creates.
     */
    public void refreshPickupTime(){
        GetPickupTimePlaceJsonRequest(serviceId);
    }
    /**
     * Fetches the departure pickup point and time for a service id and writes the outcome into
     * firstText and secondText in Volley's callbacks. Each call queues a new request, so each
     * refresh updates the rows when its own answer arrives.
     */
    private void GetPickupTimePlaceJsonRequest(int id){
        // Built by plain concatenation: id 42 gives <server_url>transfer/departurePickupDetail/42,
        // so the resource needs its own trailing slash.
        String GetUrl = this.getResources().getString(R.string.server_url) + "transfer/departurePickupDetail/" + id;
        JsonObjectRequest get_request = new JsonObjectRequest(Request.Method.GET, GetUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // getString and getBoolean throw JSONException when a key is missing. The
                    // catch only logs, so the rows keep whatever they showed before.
                    pickupPointDeparture = response.getString("PickupPoint");
                    pickupTimeDeparture = response.getString("PickupTime");
                    boolean hasOrder = response.getBoolean("HasOrder");

                    // Confirmed values appear only when the server reports an order and both
                    // fields came back; otherwise both rows say "To be announced" in the other
                    // colour.
                    if (hasOrder == true  && pickupPointDeparture != null && pickupTimeDeparture != null){
                        firstText.setTextColor(Color.parseColor("#9037FF33"));
                        secondText.setTextColor(Color.parseColor("#9037FF33"));
                        firstText.setText(pickupPointDeparture);
                        secondText.setText(pickupTimeDeparture);
                    }  else {
                        firstText.setTextColor(Color.parseColor("#90FF3333"));
                        secondText.setTextColor(Color.parseColor("#90FF3333"));
                        firstText.setText("To be announced");
                        secondText.setText("To be announced");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows the same "To be announced" state as a response
                // without an order.
                firstText.setTextColor(Color.parseColor("#90FF3333"));
                secondText.setTextColor(Color.parseColor("#90FF3333"));
                firstText.setText("To be announced");
                secondText.setText("To be announced");
            }
        });
        queue.add(get_request);
    }
}
