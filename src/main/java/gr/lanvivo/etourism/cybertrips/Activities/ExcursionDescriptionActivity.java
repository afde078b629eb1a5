/*
 * Builds the screen from the extras a list row sends: the Excursion parcel under "class", the
 * pickup time, the price and the id. Image, name, price and pickup time show at once, while the
 * long description is fetched by a Volley GET and written into its view only when the answer
 * arrives. onBookClick hands the same parcel and pickup time on to BookExcursionActivity, under
 * the extra names this screen read them by.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import gr.lanvivo.etourism.cybertrips.Objects.Excursion;
import gr.lanvivo.etourism.cybertrips.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One excursion of the list: its image, name, price for the party, pickup time and the description
 * from the server, with a button that books it.
 */
public class ExcursionDescriptionActivity extends AppCompatActivity {

    /**
     * Kept from onCreate so that onBookClick can pass them on after the intent has been read.
     */
    private Excursion excursion;
    private String pickupTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excursion_description);
        Toolbar toolbar = findViewById(R.id.toolbarExcursionDescription);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Excursion");
        toolbar.setTitleTextColor(Color.WHITE);
        Intent intent = getIntent();
        // The parcel must be present; without it the next line throws on excursion.
        excursion = intent.getParcelableExtra("class");
        pickupTime = intent.getStringExtra("excursionTime");
        Picasso.with(this).load(excursion.getImageURL()).into((ImageView) findViewById(R.id.descriptionImage));
        ((TextView) findViewById(R.id.descriptionName)).setText(excursion.getName());
        ((TextView) findViewById(R.id.descriptionPrice)).setText("Price: " + new DecimalFormat("00.00").format(intent.getDoubleExtra("excursionPrice", 0)) + " €");
        // As on the booking screen, the literal text "null" counts as no time.
        if (pickupTime == null || pickupTime.isEmpty() || pickupTime.equals("null")) {
            ((TextView) findViewById(R.id.descriptionPickupTime)).setText("Pickup time: To be Announced");
        } else {
            ((TextView) findViewById(R.id.descriptionPickupTime)).setText("Pickup time: " + pickupTime);
        }
        // An id of 7 gives server_url + "excursion/7/description".
        String url = getResources().getString(R.string.server_url) + "excursion/" + intent.getStringExtra("excursionId") + "/description";
        // The error listener is null, so a failed request leaves the description text as the
        // layout set it and shows no message.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ((TextView) findViewById(R.id.excursionDescriptionText)).setText(response.getString("Description"));
                } catch (JSONException e) {
                    // A reply without a string "Description" field is only logged, and the view
                    // keeps its earlier text.
                    e.printStackTrace();
                }
            }
        }, null));
    }

    /**
     * Opens the booking screen for this excursion, as the Book button of its list row does.
     */
    public void onBookClick(View view) {
        // The booking screen gets the pickup time and the parcel under the same extra names; the
        // price extra is not passed on.
        Intent intent = new Intent(this, BookExcursionActivity.class);
        intent.putExtra("excursionTime", pickupTime);
        intent.putExtra("class", excursion);
        startActivity(intent);
    }
}
