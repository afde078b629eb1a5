/*
 * Builds each row of an excursion list: an image, a name, a price for the current party and a Book
 * button. Taps on the image go to a description screen and taps on the button go to a booking
 * screen. getView reuses recycled rows through a ViewHolder stored in the row's tag, then fills
 * the row from the Excursion at that position. The price reads the adult and child counts of
 * WelcomeScreenActivity.APPLICATION_BOOKING, so that booking must be set before the list is shown,
 * and a row shows new counts only when it is drawn again.
 */
package gr.lanvivo.etourism.cybertrips.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.lanvivo.etourism.cybertrips.Activities.BookExcursionActivity;
import gr.lanvivo.etourism.cybertrips.Activities.ExcursionDescriptionActivity;
import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Objects.Excursion;
import gr.lanvivo.etourism.cybertrips.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * CUSTOM LIST ADAPTER
 * responsible for showing the ExcursionLists.
 */
public class ExcursionListAdapter extends ArrayAdapter<Excursion> {

    // Our adapter's variables

    private ArrayList<Excursion> Excursions;
    private Context Context;
    /**
     * Holds the price of whichever row getView filled last; every row shares it and each call
     * overwrites it, so per-row code reads a local copy instead.
     */
    private double price;

    /**
     * The list is kept by reference and indexed directly in getView, so positions follow that
     * list's current contents.
     */
    public ExcursionListAdapter(Context context, ArrayList<Excursion> excursions) {
        super(context, R.layout.item_excursion_layout ,excursions);
        this.Excursions = excursions;
        this.Context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Excursion excursion = Excursions.get(position);

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false because the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.item_excursion_layout, parent, false);
            holder = new ViewHolder();
            holder.ExcursionImage = (ImageView) convertView.findViewById(R.id.excursionImage);
            holder.Book = (Button) convertView.findViewById(R.id.bookInList);
            holder.ExcursionName = (TextView) convertView.findViewById(R.id.excursionName);
            holder.ExcursionPrice = (TextView) convertView.findViewById(R.id.excursionPrice);

            convertView.setTag(holder);
        } else {
            // Get holder back
            holder = (ViewHolder) convertView.getTag();
        }

        // Populate ListView row
        holder.Reference = position;
        Picasso.with(Context).load(excursion.getImageURL()).into(holder.ExcursionImage);
        holder.ExcursionName.setText(excursion.getName());
        // Adults times the adult price plus children times the child price; for example, 2 adults
        // at 30.0 and 1 child at 15.5 give 75.5.
        price = WelcomeScreenActivity.APPLICATION_BOOKING.getAdults() * excursion.getAdultPrice() + WelcomeScreenActivity.APPLICATION_BOOKING.getChildren() * excursion.getChildPrice();
        // Keep this row's price for its click listener
        final double excursionPrice = price;
        // The pattern pads to at least two integer digits and exactly two decimals, so 75.5 shows
        // as 75.50 and 5 as 05.00, using the default locale's decimal sign.
        DecimalFormat decimalFormat = new DecimalFormat("00.00");
        String formatPrice = decimalFormat.format(price);
        holder.ExcursionPrice.setText("Price: " + formatPrice + " €");
        // Listeners are set on every bind, replacing those of the row's previous excursion, so a
        // recycled row opens its current item.
        holder.ExcursionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description screen gets the id as text, the computed price, the pickup time
                // and the whole Excursion as a Parcelable under the key class.
                Intent intent = new Intent(Context, ExcursionDescriptionActivity.class);
                intent.putExtra("excursionId", String.valueOf(excursion.getid()));
                intent.putExtra("excursionPrice", excursionPrice);
                intent.putExtra("excursionTime", excursion.getPickupTime());
                intent.putExtra("class",excursion);
                Context.startActivity(intent);
            }
        });
        holder.Book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking screen gets the pickup time and the Excursion but no price.
                Intent intent = new Intent(Context, BookExcursionActivity.class);
                intent.putExtra("excursionTime",excursion.getPickupTime());
                intent.putExtra("class",excursion);
                Context.startActivity(intent);
            }
        });

        return convertView;
    }

    //In here are going to be called every view that contained in the list. Our excursion represented by image, name, price and a button and a listener on photo for the description.
    static class ViewHolder {
        ImageView ExcursionImage;
        TextView  ExcursionName;
        TextView  ExcursionPrice;
        Button    Book;
        int       Reference;
    }
}
