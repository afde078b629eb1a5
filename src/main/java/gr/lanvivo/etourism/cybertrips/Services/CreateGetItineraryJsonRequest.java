/*
 * Builds Volley GET requests that load a booking's itinerary and then its first destination's
 * description, turning the JSON into Booking, service and Destination objects. Neither method
 * sends anything; the caller adds the returned request to a queue. The booking handler stores its
 * result in the static WelcomeScreenActivity.APPLICATION_BOOKING and reports through
 * ItineraryGetInterface. The destination request then fills in the first Destination of the
 * booking it is given, so it only makes sense after a booking with at least one destination
 * exists. Every parse or network failure is reported as a message through AlertInterface.
 */
package gr.lanvivo.etourism.cybertrips.Services;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceIdService;

import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Objects.Booking;
import gr.lanvivo.etourism.cybertrips.Objects.Destination;
import gr.lanvivo.etourism.cybertrips.Objects.ExcursionService;
import gr.lanvivo.etourism.cybertrips.Objects.FerryService;
import gr.lanvivo.etourism.cybertrips.Objects.FlightService;
import gr.lanvivo.etourism.cybertrips.Objects.HotelService;
import gr.lanvivo.etourism.cybertrips.Objects.Language;
import gr.lanvivo.etourism.cybertrips.Objects.PickupPoint;
import gr.lanvivo.etourism.cybertrips.Objects.Seller;
import gr.lanvivo.etourism.cybertrips.Objects.TransferService;
import gr.lanvivo.etourism.cybertrips.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGetItineraryJsonRequest extends FirebaseInstanceIdService {


    public Destination CurrentDestination;
    private Context context;
    private ItineraryGetInterface itineraryGetInterface;
    private AlertInterface alertInterface;

    /**
     * Keeps the context for resource lookups and the two callbacks that every response handler
     * reports to. None of them is checked for null.
     */
    public CreateGetItineraryJsonRequest(Context context, ItineraryGetInterface itineraryGetInterface, AlertInterface alertInterface) {
        this.context = context;
        this.itineraryGetInterface = itineraryGetInterface;
        this.alertInterface = alertInterface;
    }

    /**
     * Returns, without sending, a GET request for server_url + "bookings/" + referenceNumber +
     * "/itinerary". The reference is appended exactly as given.
     */
    public JsonObjectRequest GetBookingJsonRequest(final String referenceNumber) {
        String url = context.getResources().getString(R.string.server_url) + "bookings/" + referenceNumber + "/itinerary";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getJSONObject and the other get* calls throw JSONException when a
                            // key is missing. That aborts the whole parse, and the failure alert
                            // fires instead.
                            JSONObject language = response.getJSONObject("Language");

                            // The Seller object itself is required, but each of its fields is
                            // optional: a missing Id becomes 0, a missing Name becomes empty, and
                            // missing contact fields become placeholder text.
                            JSONObject jseller = response.getJSONObject("Seller");
                            int id = jseller.optInt("Id", 0);
                            Seller currentBookingSeller = new Seller(id, jseller.optString("Name", ""),
                                    jseller.optString("PhotoUrl", ""), jseller.optString("MobilePhone", "No Mobile"),
                                    jseller.optString("WhatsUp", "No WhatsApp"),  jseller.optString("Skype", "No Skype"),
                                    jseller.optString("Email", "No Mail"), jseller.optString("Viber", "No Viber"));

                            // Only the first ten characters of DateFrom and DateTo are kept, which
                            // cuts a date-time string such as "YYYY-MM-DDThh:mm:ss" down to
                            // "YYYY-MM-DD".
                            Booking booking = new Booking(referenceNumber, response.getInt("Id"), response.getString("LeadName"),
                                    response.getInt("Adults"), response.getInt("Children"),
                                    response.getString("DateFrom").substring(0, 10), response.getString("DateTo").substring(0, 10),
                                    new Language(language.getInt("Id"), language.getString("Name")),
                                   currentBookingSeller,
                                    response.getInt("CustomerId"), response.getInt("TarrifId"));

                            // The transfer-only flag must be set before the services loop, because
                            // the loop reads isTransferOnly to decide where hotel data comes from.
                            booking.setTransferOnly(response.getBoolean("IsTransferOnly"));
                            booking.setEmail(response.getString("LeadEmail"));
                            booking.setPhone(response.getString("LeadPhone"));

                            // Each service is dispatched on its Type string. Types other than
                            // Flight, Hotel, Transfer, Ferry and Excursion are skipped silently.
                            // Services are added in array order.
                            JSONArray Services = response.getJSONArray("Services");
                            for (int i = 0; i < Services.length(); i++) {
                                JSONObject current = Services.getJSONObject(i);
                                if (current.getString("Type").equals("Flight")) {
                                    // This is the same entry as current, fetched again by the same
                                    // index.
                                    JSONObject externalFlightData = Services.getJSONObject(i);
                                    JSONObject remoteOrigin = externalFlightData.getJSONObject("Origin");
                                    // Origin and destination airports both receive the service's
                                    // single Time value.
                                    FlightService.Airport origin = new FlightService.Airport(remoteOrigin.getString("Code"),
                                            remoteOrigin.getString("Name"), current.getString("Time"));
                                    JSONObject remoteDestination = externalFlightData.getJSONObject("Destination");
                                    FlightService.Airport destination = new FlightService.Airport(remoteDestination.getString("Code"),
                                            remoteDestination.getString("Name"), current.getString("Time"));
                                    booking.addService(new FlightService(current.getInt("Id"), current.getString("Type"),
                                            current.getString("DateFrom"), current.getString("DateTo"),
                                            origin, destination, current.getString("Name")));
                                } else if (current.getString("Type").equals("Hotel") && !booking.isTransferOnly()) {
                                    JSONObject externalHotelData = Services.getJSONObject(i);

                                    // Check if hotel has a pickup point
                                    PickupPoint currentPickup = null;
                                    // optJSONObject yields null when PickupPoint is absent or not
                                    // an object, so the hotel's pickup stays null. Position, Name,
                                    // Boarding, RoomName and SellerId remain required.
                                    JSONObject pickupPoint = externalHotelData.optJSONObject("PickupPoint");
                                    if (pickupPoint != null) {
                                        currentPickup = new PickupPoint(pickupPoint.getInt("Id"), pickupPoint.getString("Name"));
                                    }

                                    JSONObject remotePosition = externalHotelData.getJSONObject("Position");
                                    Double Lon = remotePosition.getDouble("Longitude");
                                    Double Lat = remotePosition.getDouble("Latitude");

                                    booking.addService(new HotelService(current.getInt("Id"), current.getString("Type"),
                                            current.getString("DateFrom"), current.getString("DateTo"),
                                            externalHotelData.getString("Name"), currentPickup, externalHotelData.getString("Boarding"), externalHotelData.getString("RoomName"),
                                            Lon, Lat, externalHotelData.getInt("SellerId")));

                                } else if (current.getString("Type").equals("Transfer")) {
                                    JSONObject externalTransferData = Services.getJSONObject(i);
                                    // A transfer must carry a PickupPoint object, but only its
                                    // Name is kept.
                                    JSONObject remotePickupPoint = externalTransferData.getJSONObject("PickupPoint");
                                    String pickupPointName = remotePickupPoint.getString("Name");

                                    TransferService transferService = new TransferService(current.getInt("Id"), current.getString("Type"),
                                            current.getString("DateFrom"), current.getString("DateTo"),
                                            current.getString("TransferType"), current.getString("Name"),
                                            current.getString("PickupTime"), current.getString("CarType"), pickupPointName);

                                    // For transfer-only bookings, the nested Hotel object becomes
                                    // a HotelService attached to the transfer. It takes "Hotel" as
                                    // its type, the transfer's dates, "No info" for boarding and
                                    // room, and the seller id from the booking's Seller object.
                                    // The nested PickupPoint object is required, but its Id and
                                    // Name fall back to 0 and "No Name".
                                    if (booking.isTransferOnly()) {
                                        JSONObject externalHotelData = externalTransferData.getJSONObject("Hotel");
                                        JSONObject pickupPoint = externalHotelData.getJSONObject("PickupPoint");

                                        JSONObject remotePosition = externalHotelData.getJSONObject("Position");

                                        Double Lon = remotePosition.getDouble("Longitude");
                                        Double Lat = remotePosition.getDouble("Latitude");

                                        HotelService hotelService = new HotelService(externalHotelData.getInt("Id"), "Hotel",
                                                current.getString("DateFrom"), current.getString("DateTo"),
                                                externalHotelData.getString("Name"), new PickupPoint(pickupPoint.optInt("Id", 0),
                                                pickupPoint.optString("Name", "No Name")), "No info", "No info",
                                                Lon, Lat, jseller.optInt("Id", 0));
                                        transferService.setHotelTransferOnly(hotelService);
                                    }

                                    booking.addService(transferService);
                                } else if (current.getString("Type").equals("Ferry")) {
                                    // Every listed ferry key is required; one missing key aborts
                                    // the whole booking parse.
                                    booking.addService(new FerryService(current.getInt("Id"), current.getString("Type"),
                                            current.getString("DateFrom"), current.getString("DateTo"),
                                            current.getString("Name"), current.getString("Company"),
                                            current.getString("Vessel"), current.getString("Route"),
                                            current.getString("DepartureTime")  ));
                                } else if (current.getString("Type").equals("Excursion")) {
                                    // As with ferries, each excursion key is read with a get*
                                    // call, so the full set must be present.
                                    booking.addService(new ExcursionService(current.getString("TicketSeries"),
                                            current.getString("SellerName"), current.getDouble("TotalIncome"),
                                            current.getString("TicketNumber"), current.getString("LanguageName"),
                                            current.getString("RoomNumber"), current.getString("PickupPointName"),
                                            current.getString("HotelName"), current.getString("PickupTime"),
                                            current.getString("Remarks"), current.getInt("Id"),
                                            current.getString("SalesDate"), current.getString("Name"),
                                            current.getInt("Adults"), current.getInt("Children"),
                                            current.getString("Type"), current.getString("DateFrom"),
                                            current.getString("DateTo")
                                    ));
                                }
                            }

                            // On the first load, only the first entry of Destinations is kept,
                            // wrapped in a one-element list; an empty array throws and ends in the
                            // failure alert. When a booking is already stored, the response's
                            // Destinations is not read at all. The new booking reuses the stored
                            // booking's list, so pictures and descriptions loaded earlier carry
                            // over.
                            if (WelcomeScreenActivity.APPLICATION_BOOKING == null) {
                                JSONArray remoteDestination = response.getJSONArray("Destinations");
                                JSONObject initialDestination = remoteDestination.getJSONObject(0);

                                ArrayList<Destination> destinations = new ArrayList<Destination>(Arrays.asList(new Destination(initialDestination.getInt("Id"), initialDestination.getString("Name"))));

                                booking.setDestinations(destinations);
                                WelcomeScreenActivity.APPLICATION_BOOKING = booking;
                                // The success callback fires only after the static booking is
                                // replaced, since a listener can read APPLICATION_BOOKING straight
                                // away.
                                itineraryGetInterface.onItineraryGetSuccess(referenceNumber);
                            } else {
                                booking.setDestinations(WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations());
                                WelcomeScreenActivity.APPLICATION_BOOKING = booking;
                                itineraryGetInterface.onItineraryGetSuccess(referenceNumber);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any missing or mistyped key reaches this catch, and the caller gets
                            // this fixed text instead of the server's message.
                            alertInterface.onItineraryFailureAlert("The booking could not be loaded");
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A null error produces no alert at all.
                        if (error != null) {
                            try {
                                // networkResponse is null for timeouts and connection failures.
                                // Those, and a body without a message, get the general alert.
                                String responseBody = new String(error.networkResponse.data);
                                // A body that is a JSON object with an ErrorMessage string has
                                // that text passed on as the alert message.
                                JSONObject data = new JSONObject(responseBody);

                                String errorMessage = data.getString("ErrorMessage");
                                alertInterface.onItineraryFailureAlert(errorMessage);
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                                alertInterface.onItineraryFailureAlert("The booking could not be loaded");
                            }
                        }
                    }
                }
        );

        // The arguments are a timeout value of 0, zero retries and a backoff multiplier of 1, so
        // one failed attempt goes straight to the error listener. The destination request below
        // keeps Volley's default policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                1f));

        return jsonObjectRequest;

    }


    /**
     * Returns, without sending, a GET request for server_url + "city/" + Id + "/description".
     * Whatever the Id, the results are written into booking.getDestinations().get(0), so the
     * booking must already hold at least one destination.
     */
    public JsonObjectRequest GetDestinationJsonRequest(int Id, final Booking booking) {

        String url = context.getResources().getString(R.string.server_url) + "city/" + Id + "/description";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray remoteOverview = response.getJSONArray("Overview");
                            // Only the first Overview entry is used, and an empty array throws
                            // JSONException, which ends in the failure alert.
                            JSONObject overview = remoteOverview.getJSONObject(0);
                            JSONObject description = overview.getJSONObject("Description");

                            // Each image's MainUrl is prefixed with media_server_url, keeping
                            // array order; an empty Images array stores an empty list.
                            JSONArray media = response.getJSONObject("Media").getJSONArray("Images");
                            ArrayList<String> picturesUrl = new ArrayList<String>();
                            for (int i = 0; i < media.length(); i++) {
                                String picture = media.getJSONObject(i).getString("MainUrl");
                                picturesUrl.add(context.getResources().getString(R.string.media_server_url) + picture);
                            }
                            // The pictures are stored before the remaining keys are read. A later
                            // missing key therefore leaves them set on the destination while the
                            // failure alert fires.
                            booking.getDestinations().get(0).setPictures(picturesUrl);

                            // The default image URL is read here but stored only after Position is
                            // parsed, so a missing Position leaves it unset.
                            JSONObject defImage = response.getJSONObject("Media").getJSONObject("DefaultImage");
                            String defImageUrl = defImage.getString("MainUrl");

                            JSONObject remotePosition = response.getJSONObject("Position");

                            double lon = remotePosition.getDouble("Longitude");
                            double lat = remotePosition.getDouble("Latitude");

                            // Position is required here, with both Longitude and Latitude.
                            booking.getDestinations().get(0).setLatitude(lat);
                            booking.getDestinations().get(0).setLongitude(lon);

                            booking.getDestinations().get(0).setDefaultImageUrl(context.getResources().getString(R.string.media_server_url) + defImageUrl);
                            booking.getDestinations().get(0).setDescription(description.getString("MainDescription"));

                            // The success callback runs only once every field of the first
                            // destination has been filled in.
                            itineraryGetInterface.onDestinationGetSucess();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertInterface.onItineraryFailureAlert("The destination could not be loaded");
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            // The error message is read from the response body. Errors that come
                            // without a network response, timeouts and lost connections among
                            // them, end in the caught NullPointerException and the general alert.
                            String responseBody = new String(error.networkResponse.data);
                            JSONObject data = new JSONObject(responseBody);
                            String errorMessage = data.getString("ErrorMessage");

                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                 alertInterface.onItineraryFailureAlert(errorMessage);
                            } else {
                                alertInterface.onItineraryFailureAlert(errorMessage);
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            alertInterface.onItineraryFailureAlert("The destination could not be loaded");
                        }
                    }
                }
        );

        return jsonObjectRequest;
    }

    /**
     * Success callbacks that run in sequence: onItineraryGetSuccess after APPLICATION_BOOKING
     * holds the new booking, and onDestinationGetSucess after its first destination has been
     * filled in.
     */
    public interface ItineraryGetInterface {
        void onItineraryGetSuccess(String referenceNumber);

        void onDestinationGetSucess();
    }

    /**
     * Receives either the server's ErrorMessage or a fixed fallback text, from both requests and
     * from both parse and network failures.
     */
    public interface AlertInterface {
        void onItineraryFailureAlert(String message);
    }

}
