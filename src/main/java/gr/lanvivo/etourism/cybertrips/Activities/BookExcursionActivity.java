/*
 * Lets the user book an excursion. It shows the pickup point, pickup time and traveller counts
 * from the shared booking, keeps a price total up to date while the adult and child counts are
 * edited, and fills a language spinner from a server request. The excursion and pickup time arrive
 * as intent extras. The excursion's two prices drive calculateTotal, which the first total, both
 * text watchers and makeSale all use. onBooknowBigClick asks for confirmation, and a yes calls
 * makeSale, which hands the total, the excursion and the remarks to a PaymentFragment. The Volley
 * queue is created in onCreate and stopped in onDestroy.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import gr.lanvivo.etourism.cybertrips.Objects.Excursion;
import gr.lanvivo.etourism.cybertrips.Objects.HotelService;
import gr.lanvivo.etourism.cybertrips.Objects.Service;
import gr.lanvivo.etourism.cybertrips.R;
import gr.lanvivo.etourism.cybertrips.Services.HideKeyboardTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookExcursionActivity extends AppCompatActivity
{
    /**
     * Created in onCreate, where it receives the language request, and stopped in onDestroy.
     */
    private RequestQueue queue;
    private Spinner languageSpinner;
    /**
     * Overwritten for each element of the language response, so afterwards it holds the last name
     * parsed.
     */
    private String languageName;
    private TextView pickupPointText,adultNo,childNo,pickuptimeText;
    private String pickupTime;
    /**
     * Read from the class extra. Every total multiplies its prices, so it must be set before
     * calculateTotal is first called.
     */
    private Excursion excursion;
    private TextView remarksText;
    private TextView totalPrice;
    HideKeyboardTouchListener hideKeyboardTouchListener;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_excursion_screen);
        Toolbar myToolbar = findViewById(R.id.toolbar_excursion_book);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Book Excursion");
        myToolbar.setTitleTextColor(Color.WHITE);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#AEAEAE"));
        }
        languageSpinner=findViewById(R.id.Language);
        queue=Volley.newRequestQueue(this);
        // The request is asynchronous, so the spinner has no adapter until the response has been
        // parsed.
        queue.add(GetLanguageJsonRequest());
        hideKeyboardTouchListener = new HideKeyboardTouchListener(this);
        hideKeyboardTouchListener.setupUI(findViewById(R.id.bookLinear));
        remarksText=findViewById(R.id.remarksText);
        totalPrice=findViewById(R.id.total);
        adultNo=findViewById(R.id.adultsText);
        childNo=findViewById(R.id.chlidrenText);
        pickupPointText=findViewById(R.id.PickupText);
        remarksText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        totalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        adultNo.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        childNo.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        pickupPointText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        // These initial values are set before the watchers below are attached, so they do not
        // trigger a recalculation.
        adultNo.setText(String.valueOf(WelcomeScreenActivity.APPLICATION_BOOKING.getAdults()));
        childNo.setText(String.valueOf(WelcomeScreenActivity.APPLICATION_BOOKING.getChildren()));
        Intent intent=getIntent();
        // Must come before the first total below, because calculateTotal reads the excursion's
        // prices.
        excursion=intent.getParcelableExtra("class");
        pickupTime=intent.getStringExtra("excursionTime");

        // Takes the pickup point from the first service typed "Hotel", casting it to HotelService.
        // If there is no such service, the pickup field keeps whatever text it already had.
        for(Service service: WelcomeScreenActivity.APPLICATION_BOOKING.getServices()){
            if(service.getType().equals("Hotel")){
                HotelService hotelService= (HotelService) service;
                pickupPointText.setText(String.valueOf(hotelService.getPickupPoint().getPickupPointName()));
                break;
            }
        }
        // Example: 2 adults at 30.0 and 1 child at 15.0 give 75.0, shown as " € 75.0". Later
        // updates from the watchers write the bare number without the prefix.
        totalPrice.setText(" € "+calculateTotal(WelcomeScreenActivity.APPLICATION_BOOKING.getAdults(),WelcomeScreenActivity.APPLICATION_BOOKING.getChildren()));
        // Each watcher re-reads both count fields, so editing either one gives a total for the
        // current pair.
        adultNo.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2)
            {

            }

            // An empty field counts as zero. If the children field is not a number, parsing
            // throws, the exception is swallowed and the old total stays shown.
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2)
            {
                try
                {
                    if(adultNo.getText().length()==0){
                        totalPrice.setText(String.valueOf(calculateTotal(0, count(childNo))));
                    }else{
                        totalPrice.setText(String.valueOf(calculateTotal(Integer.parseInt(adultNo.getText().toString()), count(childNo))));
                    }

                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
        childNo.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2)
            {

            }

            // Mirrors the adults watcher: an empty field counts as zero, and an unparsable adults
            // value leaves the total unchanged.
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2)
            {
                try
                {
                    if(childNo.getText().length()==0){
                        totalPrice.setText(String.valueOf(calculateTotal(count(adultNo),0)));
                    }else{
                        totalPrice.setText(String.valueOf(calculateTotal(count(adultNo), Integer.parseInt(childNo.getText().toString()))));
                    }

                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
        pickuptimeText=findViewById(R.id.pickupTimeText);

        // A missing extra, an empty string and the literal text "null" all count as no pickup
        // time.
        if (pickupTime==null||pickupTime.isEmpty()||pickupTime.equals("null") ){
            pickuptimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            pickuptimeText.setText("To be Announced");

        }else{
            pickuptimeText.setText(pickupTime);
            pickuptimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the queue's dispatchers when the activity is destroyed.
        queue.stop();
    }

    /**
     * Only the positive button goes on to makeSale. The negative button just closes the dialog.
     */
    public void onBooknowBigClick(View view)
    {

        new AlertDialog.Builder(this)
            .setTitle("Exit")
            .setMessage("Are you sure you want to book this excursion?")
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    makeSale();
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) { }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }


    private JsonArrayRequest GetLanguageJsonRequest(){
        // The URL is the server_url string resource followed directly by "languages".
        String url=getResources().getString(R.string.server_url) + "languages";
        return new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    List<String> languages = new ArrayList<>();
                    JSONObject jsonObject;
                    // Each element must be an object with a Name string. A missing key throws
                    // JSONException, which abandons the whole list before setAdapter, so the
                    // spinner stays empty.
                    for (int i = 0; i< response.length(); i++) {
                        jsonObject= response.getJSONObject(i);
                        languageName= jsonObject.getString("Name");
                        languages.add(languageName);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(BookExcursionActivity.this, android.R.layout.simple_spinner_item, languages);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The spinner lists the names in the order the server returned them.
                    languageSpinner.setAdapter(dataAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private void makeSale()
    {
        int adults  = 0;
        int children  = 0;
        // An empty field counts as zero, as it does in the shown total. Children are parsed
        // first, so if the children value is not a number, adults stay 0 too; if only adults
        // fails, children keep their value.
        try {
             children  = count(childNo);
             adults  = count(adultNo);
        }
        catch (IllegalStateException | NumberFormatException e) {
            e.printStackTrace();
        }

        // The fragment receives the total as a double, together with the excursion and the
        // remarks, under the keys totalPrice, class and remarks.
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putDouble("totalPrice",calculateTotal(adults, children));
        args.putParcelable("class",excursion);
        // Falls back to an empty string when the field returns no text.
        args.putString("remarks",(remarksText.getText()!=null)?remarksText.getText().toString():"");
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "myPaymentFragment");
    }

    /**
     * The number in a count field; an empty field counts as zero.
     */
    private int count(TextView field) {
        return field.getText().length()==0 ? 0 : Integer.parseInt(field.getText().toString());
    }

    /**
     * Example: 3 adults at 40.0 and 2 children at 20.0 give 3×40.0 + 2×20.0 = 160.0. Zero counts
     * contribute nothing.
     */
    private double calculateTotal(int adults,int children) {

        double total=(adults*excursion.getAdultPrice())+(children*excursion.getChildPrice());
        return total;
    }



}
