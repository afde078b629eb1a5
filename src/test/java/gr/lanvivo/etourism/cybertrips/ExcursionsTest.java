package gr.lanvivo.etourism.cybertrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import gr.lanvivo.etourism.cybertrips.Activities.BookExcursionActivity;
import gr.lanvivo.etourism.cybertrips.Activities.ExcursionDescriptionActivity;
import gr.lanvivo.etourism.cybertrips.Activities.ExcursionListActivity;
import gr.lanvivo.etourism.cybertrips.Activities.HomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Activities.TripPlanActivity;
import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The excursions of a day, an excursion's description, and booking one.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcursionsTest extends ServerTest {

    /**
     * Set by excursions() so that tripPlan() can go back to the same home screen; a test must call
     * excursions() before tripPlan().
     */
    static HomeScreenActivity home;

    /**
     * Clears the shared booking, signs in with the reference, then taps the home screen's
     * Excursions entry.
     */
    static ExcursionListActivity excursions(String reference) {
        home = App.home(reference);
        App.tap(home, "Excursions");
        return App.next(home, ExcursionListActivity.class);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows of the list as "name / price", once the list for the day has come. */
    static List<String> rows(ExcursionListActivity list, int count) {
        ListView view = list.findViewById(R.id.excursionList);
        // Waiting for the exact count also waits out the previous day's adapter; a wrong count
        // times out after ten seconds.
        App.await(count + " excursions", () -> view.getAdapter() != null && view.getAdapter().getCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Builds row views straight from the adapter, so the check does not depend on the
            // ListView having laid out its children.
            View row = view.getAdapter().getView(i, null, view);
            rows.add(text(row, R.id.excursionName) + " / " + text(row, R.id.excursionPrice));
        }
        return rows;
    }

    static View row(ExcursionListActivity list, int position) {
        ListView view = list.findViewById(R.id.excursionList);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * month is 1-based like the text on screen; the subtraction below turns it into DatePicker's
     * 0-based month, so June is 6.
     */
    static void pick(ExcursionListActivity list, int year, int month, int day) {
        list.findViewById(R.id.excursionDate).performClick();
        // The click shows the picker through a fragment, so its dialog appears only after the
        // looper runs.
        App.await("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing the picker is what makes the date text clickable again; waiting keeps the next
        // pick from finding it disabled.
        App.await("the picker to close", () -> !picker.isShowing());
    }

    static BookExcursionActivity book(ExcursionListActivity list, int position) {
        // The row's own Book button opens the booking screen directly, skipping the description.
        row(list, position).findViewById(R.id.bookInList).performClick();
        return App.next(list, BookExcursionActivity.class);
    }

    static void confirm(Activity activity) {
        // The tap only opens the confirmation dialog; its positive button is what asks the server
        // for the sale.
        App.tap(activity, "Book now");
        ((AlertDialog) App.dialog("Are you sure you want to book this excursion?"))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Books, and waits for the thanks and then for the sale's details, which come after them, to
     * join the booking, so that no later test gets them.
     */
    static void sell(Activity book) {
        // Counted before confirming, so the wait below expects exactly one new service.
        int services = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().size();
        confirm(book);
        App.dialog("Thank you! Our agent will contact you soon about your excursion.");
        App.await("the sale in the booking", () ->
                WelcomeScreenActivity.APPLICATION_BOOKING.getServices().size() == services + 1);
    }

    /**
     * Opens the trip plan from the home screen of the last excursions() call.
     */
    static List<String> tripPlan() {
        App.tap(home, "Trip Plan");
        return TripPlanTest.rows(App.next(home, TripPlanActivity.class));
    }

    @Test
    public void listsTheDaysExcursionsImagesFirstAndChangesDayWithinTheBooking() {
        // CT1001 opens on its first day, and that day lists three excursions in the order the list
        // sorts them.
        ExcursionListActivity list = excursions("CT1001");
        assertEquals("12/6/2027", ((TextView) list.findViewById(R.id.excursionDate)).getText().toString());
        assertEquals("[Acropolis and Museum Tour / Price: 112.00 €, Delphi Day Trip / Price: 200.00 €, "
                + "Cape Sounion Sunset / Price: 95.00 €]", rows(list, 3).toString());

        // Picking the 14th reloads the list, and it now lists two excursions.
        pick(list, 2027, 6, 14);
        assertEquals("14/6/2027", ((TextView) list.findViewById(R.id.excursionDate)).getText().toString());
        assertEquals("[Acropolis and Museum Tour / Price: 112.00 €, Cape Sounion Sunset / Price: 95.00 €]",
                rows(list, 2).toString());

        // A day after the booking's last day is not taken, nor the same day a year later.
        pick(list, 2027, 6, 20);
        // The text keeps the last accepted day after the out-of-range pick.
        assertEquals("14/6/2027", ((TextView) list.findViewById(R.id.excursionDate)).getText().toString());
        pick(list, 2028, 6, 14);
        assertEquals("14/6/2027", ((TextView) list.findViewById(R.id.excursionDate)).getText().toString());
    }

    @Test
    public void theDatePickerStillWorksAfterTheScreenTurns() {
        App.home("CT1001");
        // Built without an intent, as the list reads only the shared booking that App.home loaded.
        ActivityController<ExcursionListActivity> screen = Robolectric.buildActivity(ExcursionListActivity.class).setup();
        screen.get().findViewById(R.id.excursionDate).performClick();
        App.await("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // Forgets the dialogs shown so far, so the wait below accepts only a picker shown after
        // recreation.
        ShadowDialog.reset();
        // The picker must come back with the new screen and still write into its date text.
        screen.recreate();
        App.await("the date picker again", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, as DatePickerDialog counts months from 0.
        picker.updateDate(2027, 5, 16);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.await("the picker to close", () -> !picker.isShowing());
        assertEquals("16/6/2027", ((TextView) screen.get().findViewById(R.id.excursionDate)).getText().toString());
    }

    @Test
    public void imageOpensTheDescriptionWhichBooks() {
        ExcursionListActivity list = excursions("CT1001");
        rows(list, 3);
        // Position 2 is Cape Sounion Sunset on the first day; tapping its image opens the
        // description rather than the booking screen.
        row(list, 2).findViewById(R.id.excursionImage).performClick();
        ExcursionDescriptionActivity description = App.next(list, ExcursionDescriptionActivity.class);
        View screen = description.getWindow().getDecorView();
        assertEquals("Cape Sounion Sunset", text(screen, R.id.descriptionName));
        assertEquals("Price: 95.00 €", text(screen, R.id.descriptionPrice));
        // Shown when the excursion has no usable pickup time.
        assertEquals("Pickup time: To be Announced", text(screen, R.id.descriptionPickupTime));
        // The description comes from its own request, so it is awaited rather than read at once.
        App.await("the description", () -> text(screen, R.id.excursionDescriptionText)
                .equals("A coastal drive to the Temple of Poseidon for the sunset."));
        App.tap(description, "Book now");
        BookExcursionActivity book = App.next(description, BookExcursionActivity.class);
        assertEquals("To be Announced", ((TextView) book.findViewById(R.id.pickupTimeText)).getText().toString());
    }

    @Test
    public void booksAndPaysAndTheSaleJoinsTheTripPlan() {
        ExcursionListActivity list = excursions("CT1001");
        rows(list, 3);
        pick(list, 2027, 6, 14);
        rows(list, 2);
        BookExcursionActivity book = book(list, 0);
        Spinner languages = book.findViewById(R.id.Language);
        // The languages arrive from the server after the screen opens; three are expected, English
        // first.
        App.await("the languages", () -> languages.getAdapter() != null && languages.getAdapter().getCount() == 3);
        assertEquals("English", languages.getAdapter().getItem(0));
        assertEquals("Syntagma Square", ((TextView) book.findViewById(R.id.PickupText)).getText().toString());
        assertEquals("08:30", ((TextView) book.findViewById(R.id.pickupTimeText)).getText().toString());
        TextView total = book.findViewById(R.id.total);
        // Editing the adult count recomputes the total at once, and the new text has no euro
        // prefix.
        assertEquals(" € 112.0", total.getText().toString());
        ((EditText) book.findViewById(R.id.adultsText)).setText("1");
        assertEquals("67.0", total.getText().toString());

        sell(book);

        List<String> plan = tripPlan();
        // The day's header must come after the first line of the plan, and the new excursion must
        // follow it directly.
        int day = plan.indexOf("14/6/2027");
        assertTrue(plan.toString(), day > 0);
        assertEquals("> Acropolis and Museum Tour\nSyntagma Square", plan.get(day + 1));
    }

    @Test
    public void aClearedChildrenCountIsTakenAsNone() {
        // An empty children field must count as zero and still let the sale go through.
        BookExcursionActivity book = book(excursionsLoaded("CT1001", 3), 0);
        ((EditText) book.findViewById(R.id.chlidrenText)).setText("");
        assertEquals("90.0", ((TextView) book.findViewById(R.id.total)).getText().toString());
        sell(book);
    }

    @Test
    public void aTurnedScreenDoesNotSellTheExcursionAgain() {
        ExcursionListActivity list = excursionsLoaded("CT1001", 3);
        row(list, 0).findViewById(R.id.bookInList).performClick();
        // The controller is kept so that the same booking screen can be recreated after its sale.
        ActivityController<BookExcursionActivity> screen = Robolectric.buildActivity(BookExcursionActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        int services = WelcomeScreenActivity.APPLICATION_BOOKING.getServices().size();
        confirm(screen.get());
        App.await("the sale in the booking", () ->
                WelcomeScreenActivity.APPLICATION_BOOKING.getServices().size() == services + 1);
        screen.recreate();
        // A wall-clock deadline; await keeps running the looper until it passes, giving a
        // recreated screen time to send any repeat sale.
        long settled = System.currentTimeMillis() + 1500;
        App.await("any second sale", () -> System.currentTimeMillis() > settled);
        // Still exactly one new service after recreation.
        assertEquals(services + 1, WelcomeScreenActivity.APPLICATION_BOOKING.getServices().size());
    }

    @Test
    public void zeroTotalIsNotBooked() {
        // Both counts at zero give a zero total, which the booking screen refuses with its own
        // message.
        BookExcursionActivity book = book(excursionsLoaded("CT1001", 3), 0);
        ((EditText) book.findViewById(R.id.adultsText)).setText("0");
        ((EditText) book.findViewById(R.id.chlidrenText)).setText("0");
        confirm(book);
        App.dialog("Total price cannot be zero");
    }

    @Test
    public void aRefusedSaleShowsTheServersMessage() {
        // Delphi has two seats left, for a party of three.
        BookExcursionActivity book = book(excursionsLoaded("CT1001", 3), 1);
        confirm(book);
        // The dialog shows the refusal text sent by the server.
        App.dialog("Only 2 seats are left on this excursion");
    }

    @Test
    public void transferOnlyBookingBooksWithItsTransfersHotel() {
        // CT2002 lists one excursion on its first day.
        BookExcursionActivity book = book(excursionsLoaded("CT2002", 1), 0);
        confirm(book);
        App.dialog("Thank you! Our agent will contact you soon about your excursion.");
        // The sale joins the two transfers at once, before the itinerary is loaded again.
        App.await("the sale in the booking", () -> WelcomeScreenActivity.APPLICATION_BOOKING.getServices().size() == 3);
        // The new service sits second of the three, after the first transfer.
        assertEquals("Excursion", WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(1).getType());
        List<String> plan = tripPlan();
        // The first day shows the arrival transfer with its place and time, then the cruise with
        // its pickup place.
        assertEquals("[2/7/2027, > Chania Airport to Hotel\nChania Airport Exit B\n16:40, > Balos Lagoon Cruise\nVenetian Lighthouse]",
                plan.subList(0, 3).toString());
    }

    /**
     * Opens the list and waits for its rows, so callers can take a row at once.
     */
    static ExcursionListActivity excursionsLoaded(String reference, int count) {
        ExcursionListActivity list = excursions(reference);
        rows(list, count);
        return list;
    }
}
