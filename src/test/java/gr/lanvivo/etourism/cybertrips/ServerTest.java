package gr.lanvivo.etourism.cybertrips;

import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests that talk to the agency server stand-in: a fresh server for each test class,
 * and no booking loaded before each test.
 */
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        App.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        App.stopServer();
    }

    @Before
    public void noBooking() {
        WelcomeScreenActivity.APPLICATION_BOOKING = null;
    }
}
