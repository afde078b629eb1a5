package gr.lanvivo.etourism.cybertrips.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.lanvivo.etourism.cybertrips.Objects.Place;
import gr.lanvivo.etourism.cybertrips.R;

import java.util.ArrayList;

/*
this class is responsible  to set the correct layout for the listview inside the topSpotsFragment, and the adjusted view for every places's photo , rating , name etc.
*/
public class TopSpotsListAdapter extends ArrayAdapter<Place> {

    // Our adapter's variables
    private ArrayList<Place> Places;
    private Context Context;

    //Constructor for the TopSpotsListAdapter with parameters the information that we want to set to the list
    public TopSpotsListAdapter(ArrayList<Place> places, Context context) {
        super(context, R.layout.fragment_top_spots, places);
        this.Places = places;
        this.Context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Reads from the list given at construction, so changes made to that list appear on the
        // next redraw.
        final Place place = Places.get(position);

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_top_spots, parent, false);
            holder = new ViewHolder();
            holder.placeToVisitImage = (ImageView) convertView.findViewById(R.id.topSpotImage);
            holder.ratingtext=(TextView) convertView.findViewById(R.id.ratingtext);
            holder.placeToVisitName = (TextView) convertView.findViewById(R.id.topSpotName);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.barRating);
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }

        // Populate ListView row
        holder.Reference = position;
        // The rating goes through its string form before becoming a float; a rating of 4.5 shows
        // as 4.5 stars and as the text "4.5".
        holder.ratingBar.setRating(Float.parseFloat(String.valueOf(place.getRating())));
        holder.ratingtext.setText(String.valueOf( place.getRating()));
        // This lookup runs on every call instead of being stored once with the other holder views,
        // so a recycled row still finds its Open label.
        holder.isOpen =(TextView) convertView.findViewById(R.id.Open);

        // Picasso loads into the recycled ImageView; a newer request for the same view takes the
        // place of the older one.
        Picasso.with(Context).load(place.getImageUrl()).into(holder.placeToVisitImage);
        holder.placeToVisitName.setText(place.getName());
        // Both branches set the text, so a recycled row never keeps the open state of the place it
        // showed before.
        if(place.isOpen())
            holder.isOpen.setText("Now Open");
        else
            holder.isOpen.setText("Not Open");
        return convertView;
    }

    //In here are going to be called every view that contained in the list. Our place represented by image and name
    static class ViewHolder {
        TextView placeToVisitName;
        ImageView placeToVisitImage;
        int Reference;
        TextView ratingtext;
        RatingBar ratingBar;
        TextView isOpen;
    }
}
