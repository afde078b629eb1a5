/*
 * Opens the places-to-visit screen from the home screen and reads its two list fragments, one
 * ordered by rating and one from A to Z. Each list is read by asking the adapter for every row
 * view and flattening that view to text. page finds a fragment by its exact class among those held
 * by the activity's fragment manager. rows turns each row into one string, and collect walks the
 * row's view tree depth-first. The test waits until both lists hold five places, then waits half a
 * second more before reading them.
 */
package gr.lanvivo.etourism.cybertrips;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import gr.lanvivo.etourism.cybertrips.Activities.HomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Activities.PlacesToVisitActivity;
import gr.lanvivo.etourism.cybertrips.Objects.Place;
import gr.lanvivo.etourism.cybertrips.fragments.AtoZFragment;
import gr.lanvivo.etourism.cybertrips.fragments.TopSpotsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Places near the first destination, by rating and from A to Z.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesToVisitTest extends ServerTest {

    /**
     * Compares exact classes, so a subclass of the requested type does not match; if nothing
     * matches, the AssertionError names the type.
     */
    static ListFragment page(PlacesToVisitActivity places, Class<? extends Fragment> type) {
        for (Fragment fragment : places.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return (ListFragment) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Each row as "name rating open", read from the row views. */
    static List<String> rows(ListFragment page) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = page.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null instead of a recycled view makes the adapter build a fresh row from its
            // data, independent of what is on screen.
            View row = adapter.getView(i, null, page.getListView());
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    /**
     * Depth-first in child order, so the words of a row keep their on-screen nesting order; a view
     * that is none of these three kinds adds nothing.
     */
    static void collect(View view, List<String> texts) {
        // TextView is tested first, so a Button or any other TextView subclass adds its text.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof RatingBar) {
            // A rating bar adds '*' and its float rating, so 4.8 gives "*4.8", which tells it
            // apart from the rating's own text that follows.
            texts.add("*" + ((RatingBar) view).getRating());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void nearbyPlacesByRatingAndFromAToZ() {
        HomeScreenActivity home = App.home("CT1001");
        App.tap(home, "Places to visit");
        PlacesToVisitActivity places = App.next(home, PlacesToVisitActivity.class);
        ListFragment top = page(places, TopSpotsFragment.class);
        ListFragment alpha = page(places, AtoZFragment.class);
        // The restaurants first, then cafes, museums and churches, each asked for once; the
        // restaurant 8 km away is out of the 5 km radius.
        App.await("all places", () -> top.getListAdapter() != null && top.getListAdapter().getCount() == 5
                && alpha.getListAdapter() != null && alpha.getListAdapter().getCount() == 5);
        // Reading the lists only after this further half second means that a late answer cannot
        // change them between the two assertions.
        long settled = System.currentTimeMillis() + 500;
        App.await("any later answers", () -> System.currentTimeMillis() > settled);
        // Taverna Plaka has hours but is closed now; Ouzeri Psirri, after it, gives no hours.
        assertEquals("[Acropolis Museum *4.8 4.8 Now Open, Metropolitan Cathedral *4.6 4.6 Now Open, "
                + "Taverna Plaka *4.5 4.5 Not Open, Kafeneio Syntagma *4.3 4.3 Now Open, "
                + "Ouzeri Psirri *4.1 4.1 Not Open]", rows(top).toString());
        // A row reads the name, the rating bar, the rating text, then the open state; sorting by
        // name puts Kafeneio Syntagma (4.3) before Metropolitan Cathedral (4.6).
        assertEquals("[Acropolis Museum *4.8 4.8 Now Open, Kafeneio Syntagma *4.3 4.3 Now Open, "
                + "Metropolitan Cathedral *4.6 4.6 Now Open, Ouzeri Psirri *4.1 4.1 Not Open, "
                + "Taverna Plaka *4.5 4.5 Not Open]", rows(alpha).toString());
        // getType returns an array; the first two places by rating each keep two types.
        assertEquals("[museum, point_of_interest]", Arrays.toString(((Place) top.getListAdapter().getItem(0)).getType()));
        assertEquals("[church, place_of_worship]", Arrays.toString(((Place) top.getListAdapter().getItem(1)).getType()));
    }
}
