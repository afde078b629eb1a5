/*
 * Drives the home screen under Robolectric and checks the screens it opens: the destination
 * description with its picture pager, the lead traveller's profile from the options menu, and the
 * seller's contact screen with the intent that each contact row starts. Each test loads a booking
 * through App.home and gets each newly started screen from App.next. Content that loads later is
 * polled with App.await. The helpers contactUs and upStarts are static, so the up-arrow test can
 * chain them with screens built by TripPlanTest and ExcursionsTest.
 */
package gr.lanvivo.etourism.cybertrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gr.lanvivo.etourism.cybertrips.Activities.ContactUsActivity;
import gr.lanvivo.etourism.cybertrips.Activities.DescriptionScreenActivity;
import gr.lanvivo.etourism.cybertrips.Activities.ExcursionListActivity;
import gr.lanvivo.etourism.cybertrips.Activities.HomeScreenActivity;
import gr.lanvivo.etourism.cybertrips.Activities.ProfileScreenActivity;
import gr.lanvivo.etourism.cybertrips.Activities.TripPlanActivity;
import gr.lanvivo.etourism.cybertrips.Services.CarouselPageTransformer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The destination, contact us and the profile, opened from the home screen;
 * the up arrows of the screens that show one.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends ServerTest {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no view with that id.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void destinationTileShowsDescriptionAndPictureCarousel() {
        HomeScreenActivity home = App.home("CT1001");
        home.findViewById(R.id.destinationImageView).performClick();
        DescriptionScreenActivity description = App.next(home, DescriptionScreenActivity.class);
        assertTrue(text(description, R.id.descriptionText).startsWith("Athens, the capital of Greece"));
        ViewPager pager = description.findViewById(R.id.picturesPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Reads the pager's private field by reflection, so this check depends on the support
        // library keeping the field name mPageTransformer.
        assertTrue(ReflectionHelpers.getField(pager, "mPageTransformer") instanceof CarouselPageTransformer);
        // The pictures load asynchronously, so this polls until the first page exists and holds a
        // drawable; the cast assumes that pages are ImageViews.
        App.await("the first picture", () -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void profileItemShowsTheLeadTraveller() {
        HomeScreenActivity home = App.home("CT1001");
        // Fires the options-menu item through the shadow without opening the menu.
        shadowOf(home).clickMenuItem(R.id.action_user_profile);
        ProfileScreenActivity profile = App.next(home, ProfileScreenActivity.class);
        assertEquals("John Smith", text(profile, R.id.profileName));
        // Each profile field keeps its label in the same text, so the expected strings include the
        // prefix.
        assertEquals("Reference: CT1001", text(profile, R.id.profileReference));
        assertEquals("E-mail: john.smith@example.com", text(profile, R.id.profileEmail));
        assertEquals("Phone: +44 7700 900123", text(profile, R.id.profilePhone));
    }

    /**
     * Used again by upArrowOfEachScreenStartsItsParent, which needs a contact screen whose parent
     * is the home screen.
     */
    static ContactUsActivity contactUs(String reference) {
        HomeScreenActivity home = App.home(reference);
        App.tap(home, "Contact us");
        return App.next(home, ContactUsActivity.class);
    }

    @Test
    public void contactTileShowsTheSellerAndStartsEachChannel() {
        ContactUsActivity contact = contactUs("CT1001");
        assertEquals("Maria Papadopoulou", text(contact, R.id.repName));
        assertEquals("+30 694 000 0007", text(contact, R.id.repPhone));
        assertEquals("maria.travel.desk", text(contact, R.id.skypeTitle));

        contact.findViewById(R.id.linearSkype).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent started by the click just before it.
        assertEquals("skype:maria.travel.desk?chat", shadowOf(contact).getNextStartedActivity().getDataString());
        contact.findViewById(R.id.linearWhatsApp).performClick();
        assertEquals("+306940000007@s.whatsapp.net", shadowOf(contact).getNextStartedActivity().getStringExtra("jid"));
        contact.findViewById(R.id.linearViber).performClick();
        // Viber gets a URL-encoded tel URI, where '+' is %2B and each space is %20, unlike the
        // plain tel URI of the phone row below.
        assertEquals("tel:%2B30%20694%20000%200007", shadowOf(contact).getNextStartedActivity().getDataString());
        contact.findViewById(R.id.linear_mail).performClick();
        // The mail intent arrives wrapped in EXTRA_INTENT of the started intent, as a chooser
        // carries it; its mailto scheme-specific part is the bare address.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("maria@travel-agency.example", mail.getData().getSchemeSpecificPart());
        contact.findViewById(R.id.repPhone).performClick();
        assertEquals("tel:+30 694 000 0007", shadowOf(contact).getNextStartedActivity().getDataString());

        ImageView picture = contact.findViewById(R.id.profilePicture);
        // Waits for a BitmapDrawable in particular, not just any drawable, because the next lines
        // read its bitmap.
        App.await("the circled seller picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        BitmapDrawable circled = (BitmapDrawable) picture.getDrawable();
        // Equal width and height show that the circled picture was cut to a square bitmap.
        assertEquals(circled.getBitmap().getWidth(), circled.getBitmap().getHeight());
    }

    @Test
    public void sellerWithoutPhoneGetsTheFallbackNumber() {
        ContactUsActivity contact = contactUs("CT2002");
        assertEquals("Nikos Georgiou", text(contact, R.id.repName));
        assertEquals("+30-2100-000000", text(contact, R.id.repPhone));
    }

    /** Taps the toolbar's up arrow, as a user would, and waits for the parent screen to start. */
    static void upStarts(Activity screen, Class<? extends Activity> parent) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the up button by its content description, searching the whole window from the
        // decor view.
        screen.getWindow().getDecorView().findViewsWithText(found, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertFalse("an up arrow on " + screen.getClass().getSimpleName(), found.isEmpty());
        // Only the first match is clicked; if more than one view carried this description, the
        // first in the view tree would be used.
        found.get(0).performClick();
        App.next(screen, parent);
        // The screen must also finish itself, not just start its parent on top.
        assertTrue(screen.isFinishing());
    }

    /**
     * The excursion list comes last: its rows read the booking whenever they are laid out, and a
     * later lookup from the launcher clears the booking first.
     */
    @Test
    public void upArrowOfEachScreenStartsItsParent() {
        // Button 0 of CT1001's trip plan opens the details of its first service.
        upStarts(TripPlanTest.details(TripPlanTest.tripPlan("CT1001"), 0), TripPlanActivity.class);
        upStarts(contactUs("CT1001"), HomeScreenActivity.class);
        upStarts(ExcursionsTest.book(ExcursionsTest.excursionsLoaded("CT1001", 3), 0), ExcursionListActivity.class);
    }
}
