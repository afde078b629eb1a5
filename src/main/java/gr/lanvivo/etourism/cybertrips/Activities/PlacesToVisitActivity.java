/*
 * Hosts a two-page ViewPager whose adapter creates a TopSpotsFragment for page 0 and an
 * AtoZFragment for page 1. AtoZFragment fetches as TopSpotsFragment does and relists the same
 * places by name, so both pages show one set of places in two orders.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import gr.lanvivo.etourism.cybertrips.R;
import gr.lanvivo.etourism.cybertrips.fragments.AtoZFragment;
import gr.lanvivo.etourism.cybertrips.fragments.TopSpotsFragment;

/**
 * Places near the booking's first destination, as two pages: the top spots by rating, then the
 * same places from A to Z.
 */
public class PlacesToVisitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_to_visit);
        Toolbar toolbar = findViewById(R.id.toolbarPlaces);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Places to visit");
        toolbar.setTitleTextColor(Color.WHITE);
        ((ViewPager) findViewById(R.id.placesPager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position but 0 gives the A-to-Z page; getCount keeps positions to 0 and 1.
                return position == 0 ? new TopSpotsFragment() : new AtoZFragment();
            }

            @Override
            public int getCount() {
                // Must match the positions getItem can build.
                return 2;
            }
        });
    }
}
