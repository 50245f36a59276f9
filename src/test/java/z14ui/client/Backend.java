package z14ui.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import z14ui.client.activities.OtpActivity;
import z14ui.client.activities.WelcomeActivity;
import z14ui.client.constants.SessionConstants;
import z14ui.stub.StubServer;

/**
 * Test helper: the backend stand-in of stubs/ in this JVM, the app's base URL (the z14.baseUrl
 * setting) pointed at it, waits for the app's REST answers, and the sample customer linked through
 * the app's own screens. RESTConstants reads the setting once, so every test class that reaches
 * the REST layer calls fresh() before anything else; the port then stays the same.
 */
public final class Backend {

    /** The sample customer of stubs/data.json. */
    public static final String PHONE = "600000001";

    private static StubServer server;
    private static int port;

    private Backend() {
    }

    /** A stub in its starting state, with the session customer forgotten. */
    public static synchronized StubServer fresh() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(port);
        port = server.port();
        System.setProperty("z14.baseUrl", "http://localhost:" + port);
        SessionConstants.setCustomer(null);
        return server;
    }

    /** Runs the main looper, where Retrofit answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the stub has answered more calls than before, then a second for the replies to land. */
    public static void settle(int answeredBefore) {
        waitFor(() -> server.answered() > answeredBefore);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the next activity the app starts and takes it from the list. */
    public static Intent nextStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Types the phone on the welcome screen and presses vincularButton; returns what opens next. */
    public static Intent requestCode(String phone) {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.phoneNumber)).setText(phone);
        welcome.findViewById(R.id.vincularButton).performClick();
        return nextStarted();
    }

    /** Types the code on the OTP screen opened by otpIntent and presses activarButton. */
    public static Intent enterCode(Intent otpIntent, String code) {
        Activity otp = Robolectric.buildActivity(OtpActivity.class, otpIntent).setup().get();
        ((EditText) otp.findViewById(R.id.otpNumber)).setText(code);
        otp.findViewById(R.id.activarButton).performClick();
        return nextStarted();
    }

    /** Links the sample customer as a user does; returns the intent of the main screen. */
    public static Intent link() {
        Intent otpIntent = requestCode(PHONE);
        return enterCode(otpIntent, server.sms().lastMessage(PHONE));
    }

    public static StubServer server() {
        return server;
    }
}
