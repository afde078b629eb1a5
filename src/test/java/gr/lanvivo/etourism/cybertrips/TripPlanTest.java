/*
 * Opens the trip plan from the home screen for a booking and checks how the plan lays out services
 * and what each service's details screen shows. The plan is a ViewGroup whose children are either
 * TextView date headers or containers whose first child is a service's button. rows flattens that
 * list to text, buttons collects only the buttons in the same order, and details clicks one button
 * and returns the ServiceDetailsActivity it starts. Button indexes count services only, so button
 * 3 of CT1001 is the excursion although it is the fifth row. Departure pickups fill in after the
 * plan first shows, so tests wait for them.
 */
package gr.lanvivo.etourism.cybertrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gr.lanvivo.etourism.cybertrips.Activities.HomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Activities.ServiceDetailsActivity;
import gr.lanvivo.etourism.cybertrips.Activities.TripPlanActivity;
import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Objects.EAN13CodeBuilder;
import gr.lanvivo.etourism.cybertrips.Objects.TransferService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trip plan and the details of each service.
 */
@RunWith(RobolectricTestRunner.class)
public class TripPlanTest extends ServerTest {

    static TripPlanActivity tripPlan(String reference) {
        HomeScreenActivity home = App.home(reference);
        App.tap(home, "Trip Plan");
        return App.next(home, TripPlanActivity.class);
    }

    /** The texts of the trip plan, headers and buttons, in order; buttons marked with "> ". */
    static List<String> rows(TripPlanActivity plan) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = plan.findViewById(R.id.tripPlan);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Any child that is not a TextView is cast to ViewGroup, so another view kind here
            // throws ClassCastException; empty containers add no row.
            if (child instanceof TextView) {
                rows.add(((TextView) child).getText().toString().trim());
            } else if (((ViewGroup) child).getChildCount() > 0) {
                // A button's label spans several lines joined by "\n", e.g.
                // "LHR-ATH\nBA632\n10:30".
                rows.add("> " + ((Button) ((ViewGroup) child).getChildAt(0)).getText());
            }
        }
        return rows;
    }

    static List<Button> buttons(TripPlanActivity plan) {
        List<Button> buttons = new ArrayList<>();
        ViewGroup list = plan.findViewById(R.id.tripPlan);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Picks the same non-empty containers that rows marks with "> ", so button n matches
            // the n-th "> " row.
            if (list.getChildAt(i) instanceof ViewGroup && ((ViewGroup) list.getChildAt(i)).getChildCount() > 0) {
                buttons.add((Button) ((ViewGroup) list.getChildAt(i)).getChildAt(0));
            }
        }
        return buttons;
    }

    static ServiceDetailsActivity details(TripPlanActivity plan, int button) {
        // The buttons are read again on each call; the plan stays open behind each details screen,
        // so one test can open several details in turn.
        buttons(plan).get(button).performClick();
        return App.next(plan, ServiceDetailsActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachServiceUnderItsDateWithTheConfirmedDeparturePickup() {
        TripPlanActivity plan = tripPlan("CT1001");
        // Re-reads the rows on each poll until the last row, the departure transfer, shows its
        // 06:15 pickup.
        App.await("the departure pickup", () -> rows(plan).get(rows(plan).size() - 1).contains("06:15"));
        List<String> rows = rows(plan);
        // Dates read day/month/year without zero padding, and each service is listed under the
        // date it starts on.
        assertEquals("12/6/2027", rows.get(0));
        assertEquals("> LHR-ATH\nBA632\n10:30", rows.get(1));
        assertEquals("> Airport to Hotel Plaka\nAthens Airport Arrivals\n14:00", rows.get(2));
        assertEquals("> Hotel Plaka\n3 Nights", rows.get(3));
        assertEquals("> Acropolis and Museum Tour\nSyntagma Square", rows.get(4));
        assertEquals("15/6/2027", rows.get(5));
        assertEquals("> Piraeus - Mykonos\n07:25\nAegean Lines", rows.get(6));
        assertEquals("> Mykonos Bay Hotel\n4 Nights", rows.get(7));
        assertEquals("19/6/2027", rows.get(8));
        assertEquals("> Hotel to Mykonos Airport\nMYKONOS BAY HOTEL LOBBY\n06:15", rows.get(9));
        assertEquals(10, rows.size());
        // A confirmed departure pickup raises no warning dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void transferOnlyBookingListsItsTransfersAndWarnsOnceOfAnUnconfirmedPickup() {
        TripPlanActivity plan = tripPlan("CT2002");
        // "Confirmed" matches both the confirmed text and "Pickup Time is not Confirmed", so this
        // only waits for the pickup answer to arrive.
        App.await("the departure pickup", () -> rows(plan).get(3).contains("Confirmed"));
        assertEquals("> Chania Airport to Hotel\nChania Airport Exit B\n16:40", rows(plan).get(1));
        assertEquals("> Hotel to Chania Airport\nCHANIA HARBOUR HOTEL\nPickup Time is not Confirmed", rows(plan).get(3));
        // The unconfirmed departure pickup raises a warning dialog, read through the standard
        // message view.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Departure transfer has not yet been confirmed",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());

        // Clears the recorded dialogs so that opening the same booking's plan a second time can
        // show whether the warning is raised again; it is not.
        ShadowDialog.reset();
        TripPlanActivity again = tripPlan("CT2002");
        App.await("the departure pickup", () -> rows(again).get(3).contains("Confirmed"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachButtonOpensTheDetailsOfItsOwnService() {
        TripPlanActivity plan = tripPlan("CT1001");
        // Buttons here are 0 flight, 1 arrival transfer, 2 first hotel, 4 ferry and 5 second
        // hotel.
        ServiceDetailsActivity flight = details(plan, 0);
        assertEquals("Flight No BA632", text(flight, R.id.transferTextView));
        assertEquals("London Heathrow", text(flight, R.id.firstTextview));
        assertEquals("Athens International", text(flight, R.id.secondTextview));
        assertEquals("3", text(flight, R.id.fourthTextView));

        ServiceDetailsActivity arrival = details(plan, 1);
        assertEquals("Airport to Hotel Plaka", text(arrival, R.id.transferTextView));
        assertEquals("Athens Airport Arrivals", text(arrival, R.id.firstTextview));
        assertEquals("Bus", text(arrival, R.id.fourthTextView));

        ServiceDetailsActivity first = details(plan, 2);
        assertEquals("Hotel Plaka", text(first, R.id.transferTextView));
        assertEquals("12/6/2027 - 15/6/2027", text(first, R.id.zeroTextview));
        assertEquals("Double Room", text(first, R.id.secondTextview));

        // The second hotel is opened before the ferry, so each button's service does not depend on
        // the order of clicks.
        ServiceDetailsActivity hotel = details(plan, 5);
        assertEquals("Mykonos Bay Hotel", text(hotel, R.id.transferTextView));
        assertEquals("15/6/2027 - 19/6/2027", text(hotel, R.id.zeroTextview));
        assertEquals("Sea View Suite", text(hotel, R.id.secondTextview));
        assertEquals("Half Board", text(hotel, R.id.fourthTextView));

        ServiceDetailsActivity ferry = details(plan, 4);
        // The details show the full route through Syros, while the plan's row shows only "Piraeus
        // - Mykonos".
        assertEquals("Blue Star Naxos", text(ferry, R.id.firstTextview));
        assertEquals("Piraeus - Syros - Mykonos", text(ferry, R.id.secondTextview));
        assertEquals("07:25", text(ferry, R.id.fourthTextView));
    }

    @Test
    public void excursionDetailsShowTicketPartyPickupPriceAndBarcode() {
        // The excursion is on the same date as the hotel before it.
        ServiceDetailsActivity excursion = details(tripPlan("CT1001"), 3);
        assertEquals("Acropolis and Museum Tour", text(excursion, R.id.transferTextView));
        assertEquals("ACR - 1000", text(excursion, R.id.firstTextview));
        assertEquals("English", text(excursion, R.id.secondTextview));
        assertEquals("John Smith", text(excursion, R.id.thirdTextview));
        assertEquals("Ad: 2 Ch: 1", text(excursion, R.id.fourthTextView));
        assertEquals("Syntagma Square", text(excursion, R.id.fifthTextView));
        // The price text starts with a space and prints 112 as a double, "112.0".
        assertEquals(" € 112.0", text(excursion, R.id.ninthTextview));
        // The last hotel of the booking names the hotel.
        assertEquals("Mykonos Bay Hotel", text(excursion, R.id.seventhTextview));
        // Sale 5001 as "0000000" + id: 000000005001, check digit 2.
        assertEquals("0*000000|afaabc*", text(excursion, R.id.tenthTextview));
        // Checks that the barcode view has a typeface set, not only the encoded text.
        assertNotNull(((TextView) excursion.findViewById(R.id.tenthTextview)).getTypeface());
    }

    @Test
    public void excursionAfterAFirstHotelNamesItAndKeepsTheCentsOfItsTotal() {
        // Button 1 of CT3003 is the excursion.
        ServiceDetailsActivity excursion = details(tripPlan("CT3003"), 1);
        assertEquals("Balos Lagoon Cruise", text(excursion, R.id.transferTextView));
        // A total of 52.5 keeps its half rather than being rounded to a whole number.
        assertEquals(" € 52.5", text(excursion, R.id.ninthTextview));
        assertEquals("Kydon Old Town Hotel", text(excursion, R.id.seventhTextview));
    }

    @Test
    public void sameDayTransfersShowTheirOwnDateAndTheDepartureTheServersTime() {
        TripPlanActivity plan = tripPlan("CT3003");
        // Row 5 is the departure transfer, which shows its pickup point once the server answers.
        App.await("the departure pickup", () -> rows(plan).get(5).contains("KYDON"));
        assertEquals("> Hotel to Chania Airport\nKYDON HOTEL ENTRANCE\n08:00", rows(plan).get(5));
        // The two transfers fall on one day; the departure is listed first, with the 08:00 time
        // sent by the server.
        assertEquals("> Heraklion Airport to Hotel\nHeraklion Airport Gate 2\n11:30", rows(plan).get(6));
        // The details of button 3 show its own date, trimmed here before the comparison.
        assertEquals("7/8/2027", text(details(plan, 3), R.id.zeroTextview).trim());
    }

    @Test
    public void transferAndItsHotelComeBackWholeFromAParcel() {
        // Used only to load CT2002 into WelcomeScreenActivity.APPLICATION_BOOKING.
        App.home("CT2002");
        Parcel parcel = Parcel.obtain();
        // Writes the first service, a transfer, together with its nested hotel and pickup point.
        parcel.writeParcelable(WelcomeScreenActivity.APPLICATION_BOOKING.getServices().get(0), 0);
        // Writing leaves the position at the end, so it is rewound before reading.
        parcel.setDataPosition(0);
        // The class loader of TransferService lets readParcelable load the class named in the
        // parcel.
        TransferService transfer = parcel.readParcelable(TransferService.class.getClassLoader());
        assertEquals("Chania Airport Exit B", transfer.getPickupPointTransfer());
        assertEquals("16:40", transfer.getPickupTime());
        assertEquals("Chania Harbour Hotel", transfer.getHotelTransferOnly().getHotelName());
        assertEquals("Venetian Lighthouse", transfer.getHotelTransferOnly().getPickupPoint().getPickupPointName());
    }

    @Test
    public void barcodeUsesTheParityPatternOfTheFirstDigit() {
        // The full encoded string for a 12-digit input whose first digit is 5, unlike the
        // excursion barcode above, whose first digit is 0.
        assertEquals("5*0BC34F|ghijaa*", new EAN13CodeBuilder("501234567890").getCode());
    }

    @Test
    public void departureTransferDetailsAskTheServerAgainOnRefresh() {
        TripPlanActivity plan = tripPlan("CT2002");
        ServiceDetailsActivity departure = details(plan, 1);
        // Until the server announces the pickup, both pickup fields read "To be announced".
        App.await("the pickup", () -> text(departure, R.id.firstTextview).equals("To be announced"));
        assertEquals("To be announced", text(departure, R.id.secondTextview));
        View refresh = departure.findViewById(R.id.refreshValuesButton);
        // The refresh button is visible for this departure transfer.
        assertEquals(View.VISIBLE, refresh.getVisibility());
        ((TextView) departure.findViewById(R.id.firstTextview)).setText("");
        refresh.performClick();
        App.await("the pickup again", () -> text(departure, R.id.firstTextview).equals("To be announced"));
    }
}
