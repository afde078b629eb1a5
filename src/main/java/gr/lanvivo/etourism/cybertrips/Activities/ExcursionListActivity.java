/*
 * Keeps the chosen day only as the "d/M/yyyy" text of one TextView, and any change to that text
 * queues a fresh request built from it. The request reads the text back through
 * DateStringConverter, formats it as yyyy-MM-dd for the server path under the first destination's
 * id, turns each JSON item into an Excursion with an image URL on the media server, and replaces
 * the list adapter with the excursions sorted by whether they have images. One Volley queue, made
 * in onCreate, carries every load of the screen.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import gr.lanvivo.etourism.cybertrips.Adapters.ExcursionListAdapter;
import gr.lanvivo.etourism.cybertrips.Objects.Booking;
import gr.lanvivo.etourism.cybertrips.Objects.Excursion;
import gr.lanvivo.etourism.cybertrips.R;
import gr.lanvivo.etourism.cybertrips.Services.DateStringConverter;
import gr.lanvivo.etourism.cybertrips.Services.DatePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the excursions offered on one day of the booking at its first destination. The day starts
 * as the booking's first day; tapping it opens a date picker limited to the booking's dates, and
 * each new day loads its own list.
 */
public class ExcursionListActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and shared by the first load and every reload after a date change.
     */
    private RequestQueue queue;
    private TextView dateText;
    private ListView excursionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excursion_list);
        Toolbar toolbar = findViewById(R.id.toolbarExcursionList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Excursions");
        toolbar.setTitleTextColor(Color.WHITE);
        queue = Volley.newRequestQueue(this);
        excursionList = findViewById(R.id.excursionList);
        // Captured by the click listener, so every picker opened later is limited by these same
        // dates.
        final Booking booking = WelcomeScreenActivity.APPLICATION_BOOKING;
        dateText = findViewById(R.id.excursionDate);
        // Set before the TextWatcher is added, so this first text does not start a load besides
        // the one at the end of onCreate.
        dateText.setText(DateStringConverter.toLittleEndianString(booking.getDateFrom()));
        // The picker makes the date clickable again when it closes.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps a second tap from opening another picker while one is showing.
                dateText.setClickable(false);
                DatePickerDialogFragment picker = DatePickerDialogFragment.newInstance(dateText);
                // Limits the picker to the booking's first and last day; the tests expect a pick
                // outside them to leave the shown day unchanged.
                picker.setLimitations(booking.getDateFrom(), booking.getDateTo());
                picker.show(getFragmentManager(), "datePicker");
            }
        });
        dateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change reloads, even to the same day; each response sets the adapter
                // when it arrives, so whichever arrives last is what the list shows.
                queue.add(GetExcursionsJsonRequest());
            }
        });
        // The first load, for the booking's first day set above.
        queue.add(GetExcursionsJsonRequest());
    }

    /**
     * Asks "city/{id}/excursions/{yyyy-MM-dd}" for the shown day and lists the answer, the
     * excursions with images first.
     */
    private JsonArrayRequest GetExcursionsJsonRequest() {
        // "14/6/2027" becomes "2027-06-14"; Locale.ENGLISH keeps the digits ASCII whatever the
        // device language.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(DateStringConverter.toCalendar(dateText.getText().toString()).getTime());
        // The city is the id of the booking's first destination, as on the description and places
        // screens.
        String url = getResources().getString(R.string.server_url) + "city/"
                + WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getId() + "/excursions/" + day;
        return new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    ArrayList<Excursion> excursions = new ArrayList<>();
                    // An empty array gives an empty list and clears the previous day's rows.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject current = response.getJSONObject(i);
                        // Image paths from the server are relative to the media server, as the
                        // destination pictures are.
                        excursions.add(new Excursion(current.getInt("Id"), current.getString("Name"),
                                getResources().getString(R.string.media_server_url) + current.getString("ImageUrl"),
                                current.getString("Date"), current.getDouble("AdultPrice"), current.getDouble("ChildPrice"),
                                current.getString("PickupTime"), current.getInt("TicketSupplierId")));
                    }
                    // A new adapter each time replaces the previous day's rows rather than adding
                    // to them.
                    excursionList.setAdapter(new ExcursionListAdapter(ExcursionListActivity.this, Excursion.sortByExcistingImages(excursions)));
                } catch (JSONException e) {
                    // A missing or mistyped field in any item abandons the whole reply, and the
                    // previous list stays on screen.
                    e.printStackTrace();
                }
            }
        }, null);
    }
}
