/*
 * Robolectric tests of the language spinner on the welcome, OTP and error screens. Choosing an
 * item stores its position as idioma in the z14Preferences file and relabels the screen at once.
 * As the assertions show, position 0 gives the Basque labels and position 1 the Spanish ones.
 */
package z14ui.client.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import z14ui.client.Backend;
import z14ui.client.R;

/** The language spinners of the linking screens. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void welcomeCastellanoStaysForTheNextStartAndEuskeraGoesBack() {
        // With no stored choice, the welcome screen starts with the Basque label.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals("Lotu", label(welcome, R.id.vincularButton));
        choose(welcome, 1);
        assertEquals(1, idioma());
        assertEquals("Vincular", label(welcome, R.id.vincularButton));

        // The next start: a new process begins in the device's language, the launcher sets the stored one.
        RuntimeEnvironment.setQualifiers("eu");
        // The splash screen applies the stored Spanish choice over the eu qualifier and starts the
        // welcome screen, whose intent nextStarted() hands back.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ActivityController<WelcomeActivity> next = Robolectric.buildActivity(WelcomeActivity.class, Backend.nextStarted()).setup();
        assertEquals("Vincular", label(next, R.id.vincularButton));
        choose(next, 0);
        assertEquals(0, idioma());
        assertEquals("Lotu", label(next, R.id.vincularButton));
    }

    @Test
    public void otpAndErrorScreensSwitchLanguageKeepingThePhone() {
        Intent otpIntent = new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class)
                .putExtra("phoneNumber", Backend.PHONE);
        ActivityController<OtpActivity> otp = Robolectric.buildActivity(OtpActivity.class, otpIntent).setup();
        choose(otp, 1);
        assertEquals(1, idioma());
        assertEquals("Activar", label(otp, R.id.activarButton));
        // The screen restarts on a language change and must keep the phone extra in its intent.
        assertEquals(Backend.PHONE, otp.get().getIntent().getStringExtra("phoneNumber"));

        // The error screen gets the phone extra copied from otpIntent, plus the OTP class name
        // under activity.
        Intent errorIntent = new Intent(otpIntent).setClass(RuntimeEnvironment.getApplication(), VinculateErrorActivity.class)
                .putExtra("activity", OtpActivity.class.getName());
        ActivityController<VinculateErrorActivity> error = Robolectric.buildActivity(VinculateErrorActivity.class, errorIntent).setup();
        // The Spanish choice made on the OTP screen is still in force, so the error screen opens
        // with the Spanish label.
        assertEquals("Reintentar", label(error, R.id.reintentarButton));
        choose(error, 0);
        assertEquals(0, idioma());
        assertEquals("Berriro saiatu", label(error, R.id.reintentarButton));
    }

    /** Picks the item as the drop-down does, then lets the screen lay out and restart. */
    private static void choose(ActivityController<?> screen, int position) {
        ((Spinner) screen.get().findViewById(R.id.spinnerFilter)).setSelection(position);
        // idleFor, rather than idle, also runs tasks posted with a delay of up to 100 ms, such as
        // the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String label(ActivityController<?> screen, int id) {
        return ((Button) screen.get().findViewById(id)).getText().toString();
    }

    private static int idioma() {
        // -1 marks that no choice was ever stored. It matches no spinner position, so a missing
        // write fails the check.
        return RuntimeEnvironment.getApplication().getSharedPreferences("z14Preferences", Context.MODE_PRIVATE)
                .getInt("idioma", -1);
    }
}
