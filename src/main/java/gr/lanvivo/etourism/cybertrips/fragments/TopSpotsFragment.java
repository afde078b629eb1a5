package gr.lanvivo.etourism.cybertrips.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Adapters.TopSpotsListAdapter;
import gr.lanvivo.etourism.cybertrips.Objects.Place;
import gr.lanvivo.etourism.cybertrips.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopSpotsFragment extends ListFragment {

    /**
     * Base of the nearby-search and photo URLs, from the places_api_url setting.
     */
    private String placesApi;
    /**
     * Photo URL prefix, after placesApi. A spot's photo_reference is appended to it, followed by the key.
     */
    private String googlePlace = "photo?maxwidth=400&maxheight=210&photoreference=";
    private String key = "&key=YOUR_API_KEY";
    private String photoFinal;
    private RequestQueue queueTopspot;
    private double rating;
    private String nameSpot;
    private String idSpot;
    private JSONObject OpenObject;
    private int counter;
    private boolean openNow;
    private String[] TypesList = new String[100];
    private ArrayList<Place> Places = new ArrayList<Place>();
    private RatingBar ratingBar;





    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot must be false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_places_to_visit_list, container, false);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placesApi = getString(R.string.places_api_url);
        googlePlace = placesApi + googlePlace;

        // The queue is created from this fragment's context and is shared by the restaurant
        // request and all follow-up type requests.
        queueTopspot = Volley.newRequestQueue(getContext());
        // Request a Restaurant to populate the Top Spots Fragment.
        queueTopspot.add(GetTopSpotsJsonRequest());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue made in onCreate stops with the fragment: its threads end, and requests still
        // waiting are not sent.
        queueTopspot.stop();
    }



    /**
     * Builds a nearby-search request for restaurants within 5000 m of the first destination of the
     * booking. Its listener fills Places and binds the list adapter.
     */
    private JsonObjectRequest GetTopSpotsJsonRequest(){
        // Prepare the URL.
        String googlePlacesURL = placesApi + "nearbysearch/json?location="
                + WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getLatitude() + "," + WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getLongitude()
                + "&radius=5000" + "&type=restaurant" + key;
        JsonObjectRequest restaurantNearByRequest = new JsonObjectRequest(Request.Method.GET ,googlePlacesURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                JSONObject photoObject = null;
                JSONArray photoArray;
                JSONArray jsonArray;
                try{

                    // A response without "results" skips the whole loop, but the list is still
                    // sorted and the adapter is still set afterwards.
                    jsonArray = response.getJSONArray("results");

                    //Get the necessary Info for all the Top Spots.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject nearbyObject = null;
                        JSONArray typeArray = null;
                        String photoReferenceID = null;
                        try {
                            // get some values from the OBJECT
                            nearbyObject = jsonArray.getJSONObject(i);
                            // get list from THAT object
                            typeArray = nearbyObject.getJSONArray("types");
                            photoArray = nearbyObject.getJSONArray("photos");
                            // If a spot has no "photos" array, the outer catch runs.
                            // photoReferenceID then stays null, and that null is concatenated into
                            // the photo URL further down.
                            photoObject = photoArray.getJSONObject(0);


                            openNow = false;
                            try {
                                OpenObject = nearbyObject.getJSONObject("opening_hours");
                                // A missing "opening_hours" key makes getJSONObject throw rather
                                // than return null. In that case the catch below runs and the spot
                                // stays not open; with hours, their open_now flag tells.
                                if(OpenObject != null && OpenObject.optBoolean("open_now"))
                                {
                                    openNow = true;
                                }
                                else
                                    openNow = false;

                            }catch (JSONException openingError){
                                openingError.printStackTrace();

                            }
                            photoReferenceID = photoObject.getString("photo_reference");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Get all types of the spot, into an array of its own.
                        TypesList = new String[typeArray == null ? 0 : typeArray.length()];
                        if(typeArray != null)
                        {
                            for (counter = 0; counter < typeArray.length(); ++counter)
                            {
                                // Create a String array here containing each spot's types
                                final String type = typeArray.getString(counter);
                                // Each spot's types are copied into TypesList by position,
                                // starting from index 0.
                                TypesList[counter] = type;


                            }
                        }

                        try {
                            try{
                                // getView() returns null before onCreateView has run or after the
                                // view is destroyed; the spot is still read then.
                                ratingBar = getView() == null ? null : (RatingBar) getView().findViewById(R.id.barRating);
                                // getDouble and getString throw JSONException when a key is
                                // missing. That exception reaches the outer catch, so the spot is
                                // never added to Places.
                                rating = nearbyObject.getDouble("rating");
                                photoFinal = googlePlace + photoReferenceID + key;
                                nameSpot  = nearbyObject.getString("name");
                                idSpot = nearbyObject.getString("id");
                            }catch (NullPointerException e){

                            }
                            if(ratingBar != null)
                                ratingBar.setRating(Float.parseFloat(String.valueOf(rating)));
                            // Place receives the field values as they stand now, each read for
                            // this spot.
                            Place place_sp = new Place(idSpot,nameSpot,rating,photoFinal,TypesList,openNow);
                            Places.add(place_sp);

                        } catch (JSONException e) {
                            //A spot without a rating, name or id is not considered.
                        }

                    }
                    // Also request other places of tourist interest nearby, once for all the
                    // restaurants.
                    queueTopspot.add(getNearbyTypeJsonRequest("cafe"));
                    queueTopspot.add(getNearbyTypeJsonRequest("museum"));
                    queueTopspot.add(getNearbyTypeJsonRequest("church"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Sort the list based on rating, highest first, as the type requests do
                java.util.Collections.sort(Places, Collections.reverseOrder(new Comparator<Place>() {
                    @Override
                    public int compare(Place a, Place b) {
                        return Double.compare(a.getRating(), b.getRating());
                    }
                }));
                // Create the adapter for the ListView data
                setListAdapter(new TopSpotsListAdapter(Places, getContext()));


            }
        }, new Response.ErrorListener() {
            // Network and HTTP errors are ignored, so the list simply stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        return restaurantNearByRequest;
    }


    // Retrieve all suggested exploration places of tourist interest nearby the destination of interest.
    public JsonObjectRequest getNearbyTypeJsonRequest(final String exploreType){
        // Prepare the URL.
        String googlePlacesURL = placesApi + "nearbysearch/json?location="
                + WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getLatitude() + "," + WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0).getLongitude()
                + "&radius=5000" + "&type=" + exploreType + key;
        // Same parsing as the restaurant request, with the place type taken from exploreType.
        // Results are appended to the same Places list.
        JsonObjectRequest typeNearByRequest = new JsonObjectRequest(Request.Method.GET ,googlePlacesURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                JSONObject photoObject = null;
                JSONArray photoArray;
                JSONArray jsonArray;
                try{

                    // A response without "results" skips the loop, yet the existing Places are
                    // still re-sorted and re-bound.
                    jsonArray = response.getJSONArray("results");

                    //Get the necessary Info for all the Top Spots.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject nearbyObject = null;
                        JSONArray typeArray = null;
                        String photoReferenceID = null;
                        try {
                            // get some values from the OBJECT
                            nearbyObject = jsonArray.getJSONObject(i);
                            // get list from THAT object
                            typeArray = nearbyObject.getJSONArray("types");
                            photoArray = nearbyObject.getJSONArray("photos");
                            photoObject = photoArray.getJSONObject(0);


                            openNow = false;
                            try {
                                OpenObject = nearbyObject.getJSONObject("opening_hours");
                                if(OpenObject != null && OpenObject.optBoolean("open_now"))
                                {
                                    openNow = true;
                                }
                                else
                                    openNow = false;

                            }catch (JSONException openingError){
                                openingError.printStackTrace();

                            }
                            photoReferenceID = photoObject.getString("photo_reference");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Get all types of the spot, into an array of its own.
                        TypesList = new String[typeArray == null ? 0 : typeArray.length()];
                        if(typeArray != null)
                        {
                            for (counter = 0; counter < typeArray.length(); ++counter)
                            {
                                // Create a String array here containing each spot's types
                                final String type = typeArray.getString(counter);
                                TypesList[counter] = type;


                            }
                        }

                        try {
                            try{
                                ratingBar = getView() == null ? null : (RatingBar) getView().findViewById(R.id.barRating);
                                rating = nearbyObject.getDouble("rating");
                                photoFinal = googlePlace + photoReferenceID + key;
                                nameSpot  = nearbyObject.getString("name");
                                idSpot = nearbyObject.getString("id");
                            }catch (NullPointerException e){

                            }
                            if(ratingBar != null)
                                ratingBar.setRating(Float.parseFloat(String.valueOf(rating)));
                            Place place_sp = new Place(idSpot,nameSpot,rating,photoFinal,TypesList,openNow);
                            Places.add(place_sp);



                        } catch (JSONException e) {
                            //A spot without a rating, name or id is not considered.
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Sort the list based on rating
                java.util.Collections.sort(Places, Collections.reverseOrder(new Comparator<Place>() {
                    @Override
                    public int compare(Place a, Place b) {
                        return Double.compare(a.getRating(), b.getRating());
                    }
                }));

                // Create the adapter for the ListView data
                setListAdapter(new TopSpotsListAdapter(Places, getContext()));

            }
        }, new Response.ErrorListener() {
            // Errors are ignored here too, so a failed type request adds nothing.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        return typeNearByRequest;

    }


}
