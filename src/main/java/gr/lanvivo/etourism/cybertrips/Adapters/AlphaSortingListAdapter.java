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
this class is responsible  to set the correct layout for the listview inside the AtoZFragment, and the adjusted view for every places's photo , rating , name etc.
*/
public class AlphaSortingListAdapter extends ArrayAdapter<Place> {

    // Our adapter's variables
    private ArrayList<Place> Places;
    private Context Context;

    //Constructor for the AlphaSortingListAdapter with parameters the information that we want to set to the list
    public AlphaSortingListAdapter(ArrayList<Place> places, Context context) {
        // The same layout is passed here and inflated in getView, so the base ArrayAdapter and
        // this override agree on the row view.
        super(context, R.layout.fragment_a_to_z, places);
        this.Places = places;
        this.Context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Reads from the list passed in at construction, so changes made to that list show up on
        // the next redraw.
        final Place place = Places.get(position);

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null) {
            // Rows are only inflated when the ListView has no recycled view to hand over;
            // otherwise the stored holder is reused.
            LayoutInflater inflater = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_a_to_z, parent, false);
            holder = new ViewHolder();
            holder.alphaVisitImage = (ImageView) convertView.findViewById(R.id.AlphaImage);
            holder.ratingText=(TextView) convertView.findViewById(R.id.ratingAlphatext);
            holder.alphaName = (TextView) convertView.findViewById(R.id.AlphaName);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.barRatingAtoZ);
            holder.isOpen = (TextView) convertView.findViewById(R.id.Open);
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }

        // Populate ListView row
        holder.Reference = position;
        // The rating goes through its string form before becoming a float, so a rating of 4.5
        // shows as 4.5 stars and as the text "4.5".
        holder.ratingBar.setRating(Float.parseFloat(String.valueOf(place.getRating())));
        holder.ratingText.setText(String.valueOf( place.getRating()));
        // Picasso loads the image into the recycled ImageView; a newer request for the same view
        // takes the place of the older one, so a reused row does not keep the previous place's
        // photo.
        Picasso.with(Context).load(place.getImageUrl()).into(holder.alphaVisitImage);
        holder.alphaName.setText(place.getName());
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
        TextView alphaName;
        ImageView alphaVisitImage;
        int Reference;
        TextView ratingText;
        RatingBar ratingBar;
        TextView isOpen;
    }
}
