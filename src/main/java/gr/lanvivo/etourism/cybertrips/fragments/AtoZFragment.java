package gr.lanvivo.etourism.cybertrips.fragments;

import android.widget.ListAdapter;

import gr.lanvivo.etourism.cybertrips.Adapters.AlphaSortingListAdapter;
import gr.lanvivo.etourism.cybertrips.Objects.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The places that TopSpotsFragment finds, fetched the same way, listed by name from A to Z.
 */
public class AtoZFragment extends TopSpotsFragment {

    /**
     * Each time TopSpotsFragment lists its places, they are listed here by name instead.
     */
    @Override
    public void setListAdapter(ListAdapter adapter) {
        ArrayList<Place> places = new ArrayList<Place>();
        for (int i = 0; i < adapter.getCount(); i++) {
            places.add((Place) adapter.getItem(i));
        }
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        super.setListAdapter(new AlphaSortingListAdapter(places, getContext()));
    }
}
