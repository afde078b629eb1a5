package gr.lanvivo.etourism.cybertrips;

import gr.lanvivo.etourism.cybertrips.Activities.WelcomeScreenActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests that talk to the agency server stand-in: a fresh server for each test class,
 * no booking loaded before each test, and a short wait after it, so that an answer it still awaits
 * arrives while its booking stands and not in the next test.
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

    @After
    public void letLateAnswersArrive() {
        long settled = System.currentTimeMillis() + 300;
        App.await("late answers", () -> System.currentTimeMillis() > settled);
    }
}
