/*
 * Books an excursion for the current booking as soon as the fragment is created, through three
 * chained network calls. onCreate reads the price, remarks and Excursion from its arguments, picks
 * the seller of the hotel stay that covers the excursion date, builds the ticket URL and calls
 * onPayClick. GetJsonRequest fetches an available ticket, and its Id feeds makeSale, which posts
 * the sale. When the server marks the sale Valid, addNewExcursion fetches the stored sale and adds
 * it to WelcomeScreenActivity.APPLICATION_BOOKING as an ExcursionService. All three calls share
 * progressDialog and queue, and every result dialog finishes the host activity.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import gr.lanvivo.etourism.cybertrips.Objects.Excursion;
import gr.lanvivo.etourism.cybertrips.Objects.ExcursionService;
import gr.lanvivo.etourism.cybertrips.Objects.HotelService;
import gr.lanvivo.etourism.cybertrips.Objects.Service;
import gr.lanvivo.etourism.cybertrips.Objects.TransferService;
import gr.lanvivo.etourism.cybertrips.R;
import gr.lanvivo.etourism.cybertrips.Services.DateStringConverter;
import gr.lanvivo.etourism.cybertrips.Services.PostJsonArrayResponceArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends DialogFragment
{
    /**
     * Read from the arguments. Zero stops the whole flow in onPayClick, and the same value is sent
     * as the cash payment and as the total income.
     */
    private Double totalPrice;
    private int excursionId;
    private Excursion excursion;
    private String excursionDate;
    private String remarks;
    private String excursionPickupTime;
    private String idUrl;
    /**
     * Set from the ticket reply before makeSale runs; makeSale copies it into the sale body.
     */
    private int ticketId;
    /**
     * A single dialog reused by the ticket request and the sale post; each step shows it again
     * with the same message.
     */
    ProgressDialog progressDialog;
    private RequestQueue queue;
    /**
     * Holds the Valid flag of the last sale reply.
     */
    private Boolean Valid;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The float default is widened to a double, so a missing price reads as 0.0 and is
        // rejected in onPayClick.
        totalPrice = bundle.getDouble("totalPrice", 0.0f);
        excursion = bundle.getParcelable("class");
        excursionId = excursion.getid();
        excursionDate = excursion.getDate();
        remarks = bundle.getString("remarks");
        excursionPickupTime = excursion.getPickupTime();
        // Stays 0 when no hotel stay covers the excursion date, and that 0 then goes into the
        // ticket URL.
        int sellerId = 0;
        if (!WelcomeScreenActivity.APPLICATION_BOOKING.isTransferOnly())
            for (Service x : WelcomeScreenActivity.APPLICATION_BOOKING.getServices())
            {
                if (x.getType().equals("Hotel"))
                    try
                    {
                        // A stay matches when the excursion date falls in the range from check-in
                        // to the day before check-out, because previousDate moves the end back one
                        // day. The first match ends the search, and a ParseException skips only
                        // that hotel.
                        if (DateStringConverter.checkIsBetweenDateRange(x.getDateFrom(), previousDate(x.getDateTo()), excursionDate))
                        {
                            sellerId = ((HotelService) x).getSellerId();
                            break;
                        }
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
            }
        else
            sellerId = WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getId();
        // Yields server_url/seller/{sellerId}/availableTicketBySupplier/{ticketSupplierId}.
        idUrl = getResources().getString(R.string.server_url) + "/seller/" +sellerId+ "/availableTicketBySupplier/" +
                excursion.getTicketSupplierId();
        // The dialog and the queue must exist before onPayClick, which is called at once so the
        // flow starts without a tap. A fragment that the system recreates, after a rotation, does
        // not start it again, since the first one already sold the excursion.
        progressDialog = new ProgressDialog(getActivity());
        queue = Volley.newRequestQueue(getActivity());
        if (savedInstanceState == null)
            onPayClick(null);
    }


    private JsonObjectRequest GetJsonRequest()
    {
        progressDialog.setMessage("Loading, please wait.");
        progressDialog.show();

        JsonObjectRequest jsonobject = new JsonObjectRequest(Request.Method.GET, idUrl, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // Only Id is kept. Series and Number are read so that a reply missing either
                    // one throws, and then no sale is made.
                    ticketId = response.getInt("Id");
                    response.getString("Series");
                    response.getInt("Number");
                    // The sale is posted only once the ticket id is known.
                    makeSale();
                }
                catch (JSONException | ParseException e)
                {
                    // Also catches a ParseException from makeSale. The dialog is closed and the
                    // user sees no message.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network errors close the dialog and tell that no ticket came.
                progressDialog.dismiss();
                new AlertDialog.Builder(getActivity()).setTitle("Failure").setMessage(String.valueOf(error))
                        .setPositiveButton("Ok", null).show();
            }
        });
        // Volley policy of a 1,000,000 ms initial timeout, about 16.7 minutes, with zero retries,
        // so the request is sent only once.
        jsonobject.setRetryPolicy(new DefaultRetryPolicy(1000000, 0, 1.0f));
        return jsonobject;
    }

    public void onPayClick(View view)
    {
        // Compares the unboxed price with zero. Exactly 0.0 shows the alert instead of requesting
        // a ticket.
        if (totalPrice != 0.0)
        {
            queue.add(GetJsonRequest());
        }
        else
        {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Failed");
            builder.setMessage("Total price cannot be zero");
            builder.setPositiveButton("Ok", null);
            builder.show();
        }
    }

    public void makeSale() throws ParseException
    {
       // Takes the first Transfer service; it is read only in the transfer-only branch below.
       TransferService transferService = null;
        for (Service x: WelcomeScreenActivity.APPLICATION_BOOKING.getServices())
        {
            if (x.getType().equals("Transfer"))
            {
                transferService = (TransferService) x;
                break;
            }
        }
        String url = getResources().getString(R.string.server_url) + "makeSale";
        JSONObject jsonObject = new JSONObject();
        progressDialog.setMessage("Loading, please wait.");
        progressDialog.show();
        // Touching outside the dialog closes it, but the post still continues.
        progressDialog.setCanceledOnTouchOutside(true);
        try
        {
            jsonObject.put("ExcursionId", excursionId);
            jsonObject.put("LanguageId", WelcomeScreenActivity.APPLICATION_BOOKING.getLanguage().getId());
            jsonObject.put("CustomerId", WelcomeScreenActivity.APPLICATION_BOOKING.getCustomerId());
            if (!WelcomeScreenActivity.APPLICATION_BOOKING.isTransferOnly())
            {
                HotelService obj = null;
                // obj ends as the first hotel that covers the date, or as the last hotel when none
                // does, and then no SellerId is put. A ParseException leaves makeSale before
                // anything is posted.
                for (Service x : WelcomeScreenActivity.APPLICATION_BOOKING.getServices())
                {
                    if (x.getType().equals("Hotel"))
                    {
                        obj = (HotelService) x;
                        Log.d("makeSale Date: ",obj.getDateTo());
                        if (DateStringConverter.checkIsBetweenDateRange(obj.getDateFrom(), previousDate(obj.getDateTo()), excursionDate))
                        {
                            jsonObject.put("SellerId", obj.getSellerId());
                            break;
                        }
                    }
                }
                // Hotel, pickup point and room number all come from the hotel that the loop
                // settled on.
                jsonObject.put("HotelId", obj.getId());
                jsonObject.put("PickupPointId", obj.getPickupPoint().getPickupPointId());
                jsonObject.put("RoomNumber", obj.getRoomName());
            }
            else
            {
                // Transfer-only sales use the booking's seller and the transfer's hotel and pickup
                // point, with a fixed room label.
                jsonObject.put("SellerId", WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getId());
                jsonObject.put("HotelId", transferService.getHotelTransferOnly().getId());
                jsonObject.put("PickupPointId", transferService.getHotelTransferOnly().getPickupPoint().getPickupPointId());
                jsonObject.put("RoomNumber", "Transfer Only");
            }
            jsonObject.put("Adults", WelcomeScreenActivity.APPLICATION_BOOKING.getAdults());
            jsonObject.put("Children", WelcomeScreenActivity.APPLICATION_BOOKING.getChildren());
            // Infants and free places are always sent as zero; the party size comes from the
            // booking's adults and children.
            jsonObject.put("Infants", 0);
            jsonObject.put("Free", 0);
            jsonObject.put("TariffId", WelcomeScreenActivity.APPLICATION_BOOKING.getTarrifId());
            jsonObject.put("TicketId", ticketId);
            jsonObject.put("ExcursionDate", excursionDate);
            jsonObject.put("LeadClient", WelcomeScreenActivity.APPLICATION_BOOKING.getLeadName());
            jsonObject.put("ManualPriced", false);
            // The whole price is recorded as cash, with nothing on card, and is also sent as the
            // total income.
            jsonObject.put("PaymentAmountCash", totalPrice);
            jsonObject.put("PaymentAmountCreditCard", 0);
            jsonObject.put("TotalIncome", totalPrice);
            jsonObject.put("Remarks", remarks);
            jsonObject.put("PickupTime", excursionPickupTime);
            // Android's JSONObject removes the key when put is given null, so the body carries no
            // Clients field.
            jsonObject.put("Clients", null);
            jsonObject.put("BookingId", WelcomeScreenActivity.APPLICATION_BOOKING.getId());
            Log.d("makeSale: ", jsonObject.toString());
        }
        catch (JSONException e)
        {
            progressDialog.dismiss();
        }
        // The dialog closes after three seconds whatever the server does, so it never waits for
        // the reply.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                progressDialog.dismiss();
            }
        }, 3000);
        // The endpoint takes an array, so the single sale object is wrapped in one, and the first
        // element of the reply is read.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        PostJsonArrayResponceArray arrayRequest = new PostJsonArrayResponceArray(Request.Method.POST,url, jsonArray, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response)
            {
                try
                {
                    final JSONObject object = response.getJSONObject(0);
                    Valid = object.getBoolean("Valid");
                    String errorMessage = object.getString("ErrorMessage");
                    if (Valid)
                    {
                        // Starts fetching the stored sale before the success dialog appears; that
                        // fetch completes on its own.
                        addNewExcursion(object.getInt("SalesId"));
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.successfull_book)
                                .setMessage(R.string.soon_avra_will_contact)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Confirming closes the host activity, not only this
                                        // fragment.
                                        getActivity().finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_popup_reminder)
                                .show();
                    }
                    else if (!Valid)
                    {
                        // The server's ErrorMessage is shown, and confirming also closes the host
                        // activity.
                        progressDialog.dismiss();
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Failure")
                                .setMessage(errorMessage)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        getActivity().finish();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_popup_reminder)
                                .show();
                    }
                }
                catch (JSONException | NullPointerException e)
                {
                    // JSON and null errors are only printed; the user sees no dialog.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Shows the Volley error text and closes the host activity on confirm.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Failure")
                        .setMessage(String.valueOf(error))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                getActivity().finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_popup_reminder)
                        .show();
                Log.d("Error is", String.valueOf(error));
            }
        });
        // Same single-attempt policy as the ticket request.
        arrayRequest.setRetryPolicy(new DefaultRetryPolicy(1000000, 0, 1.0f));
        queue.add(arrayRequest);
    }

    public void addNewExcursion(int salesId)
    {
        Log.d("SALE", String.valueOf(salesId));
        // Yields server_url followed by sales/{salesId}.
        String url = getResources().getString(R.string.server_url)+"sales/" + salesId;
        JsonObjectRequest saleRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    int id = response.getInt("Id");
                    String salesDate = response.getString("ExcursionDate");
                    // ExcursionId and SellerId are read only so that a reply missing either one
                    // throws and nothing is added.
                    response.getInt("ExcursionId");
                    String excursionName = response.getString("ExcursionName");
                    response.getInt("SellerId");
                    String sellerName = response.getString("SellerName");
                    String ticketSeries = response.getString("TicketSeries");
                    String ticketNumber = response.getString("TicketNumber");
                    Double totalIncome = response.getDouble("TotalIncome");
                    int adults = response.getInt("Adults");
                    int children = response.getInt("Children");
                    String language = response.getString("LanguageName");
                    String roomNumber = response.getString("RoomNumber");
                    String hotelName = response.getString("HotelName");
                    String pickupPointName = response.getString("PickupPointName");
                    String pickupTime = response.getString("PickupTime");
                    String remarks = response.getString("Remarks");
                    String date = response.getString("SalesDate");

                    // ExcursionDate is passed in the last two positions and SalesDate as the date
                    // argument, and the type is fixed to Excursion.
                    ExcursionService newExcursionService = new ExcursionService(ticketSeries, sellerName, totalIncome, ticketNumber, language, roomNumber, pickupPointName, hotelName, pickupTime, remarks, id, date, excursionName, adults, children, "Excursion", salesDate, salesDate);
                    // Adds the sale to the shared booking. A ParseException on this path is
                    // printed, and then the service is not added.
                    WelcomeScreenActivity.APPLICATION_BOOKING.addServiceToPosition(newExcursionService);
                }
                catch (JSONException e)
                {
                    Log.d("Error_Getting Excursion", String.valueOf(e));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            // Errors are ignored, so a failed fetch leaves the booking without the new excursion
            // even though the sale itself went through.
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
        queue.add(saleRequest);
    }

   /**
    * Parses a yyyy-MM-dd'T'HH:mm:ss string in the default time zone and returns the moment one day
    * earlier. For example, the 19th at 10:00 gives the 18th at 10:00, and the 1st of January gives
    * the 31st of December of the year before, because Calendar.add carries into the year. Text in
    * any other form throws ParseException.
    */
   public Date previousDate(String dateToChange) throws ParseException
    {
        Date dateBefore;
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateBefore = myFormat.parse(dateToChange);
        Calendar c = Calendar.getInstance();
        c.setTime(dateBefore);
        c.add(Calendar.DAY_OF_YEAR, -1);
        return c.getTime();
    }
}
