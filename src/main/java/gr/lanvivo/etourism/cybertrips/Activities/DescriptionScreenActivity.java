/*
 * Takes the first destination of the booking held in WelcomeScreenActivity.APPLICATION_BOOKING and
 * shows its name as the toolbar title and its description as text. Its picture URLs fill a
 * ViewPager through an inline adapter that builds one ImageView page on demand, has Picasso load
 * it, and removes the page when the pager drops it. The carousel transformer is set on the pager
 * and is applied as the pages scroll.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.lanvivo.etourism.cybertrips.Objects.Destination;
import gr.lanvivo.etourism.cybertrips.R;
import gr.lanvivo.etourism.cybertrips.Services.CarouselPageTransformer;

import java.util.ArrayList;

/**
 * Shows the booking's first destination: its description, and its pictures as a carousel.
 */
public class DescriptionScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_screen);
        Toolbar toolbar = findViewById(R.id.toolbarDescription);
        setSupportActionBar(toolbar);
        // Needs a loaded booking with at least one destination; a null booking or an empty list
        // throws here.
        Destination destination = WelcomeScreenActivity.APPLICATION_BOOKING.getDestinations().get(0);
        getSupportActionBar().setTitle(destination.getName());
        toolbar.setTitleTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.descriptionText)).setText(destination.getDestinationDescription());

        // Final so the anonymous adapter can read it; the page count follows its size, so an empty
        // list shows no pages.
        final ArrayList<String> pictures = destination.getPictures();
        ViewPager pager = findViewById(R.id.picturesPager);
        // false keeps the pages in their normal drawing order.
        pager.setPageTransformer(false, new CarouselPageTransformer());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key object, so identity is
                // the whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView picture = new ImageView(DescriptionScreenActivity.this);
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image loads asynchronously; the page is added to the pager before the
                // picture arrives.
                Picasso.with(DescriptionScreenActivity.this).load(pictures.get(position)).into(picture);
                container.addView(picture);
                return picture;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView of instantiateItem, so pages the pager no longer keeps leave
                // the container.
                container.removeView((View) object);
            }
        });
    }
}
