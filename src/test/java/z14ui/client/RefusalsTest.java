/*
 * Robolectric tests of the refusal dialogs on the main screen: an unlinked phone, an outdated app,
 * no network, and a refusal that reaches a screen already left. Each test resets the stub and
 * links the sample customer through the welcome and OTP screens, keeping the main-screen intent.
 * refusal() waits for a showing CustomDialog and checks its title, its text and its hidden cancel
 * button.
 */
package z14ui.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import z14ui.client.activities.NavigationDrawerActivity;
import z14ui.client.activities.WelcomeActivity;
import z14ui.client.application.App;
import z14ui.client.constants.SessionConstants;
import z14ui.client.fragments.BuyHistorialFragment;
import z14ui.client.fragments.BuyTicketsFragment;
import z14ui.client.fragments.ConsumoFragment;
import z14ui.client.fragments.HelpFragment;
import z14ui.client.fragments.HomeFragment;
import z14ui.client.fragments.PurchaseStatusFragment;
import z14ui.client.fragments.SittingAppointmentFragment;
import z14ui.client.fragments.UseTicketFragment;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class RefusalsTest {

    private Intent home;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        // link() leaves the customer stored and set in SessionConstants. The main screen and the
        // direct REST call below both need that customer.
        home = Backend.link();
    }

    @Test
    public void unlinkedPhoneIsToldAndOkWipesDataAndGoesToWelcome() throws Exception {
        // Unlinks the phone on the stub directly, with a token built from the session customer, so
        // the main screen's first call is refused. execute() is synchronous, so the unlink is done
        // before the activity starts.
        new RESTAdapter().desvinculatePhone(JWTBuilder.createJWToken(SessionConstants.getCustomer()), Backend.PHONE).execute();
        NavigationDrawerActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        Dialog dialog = refusal(main, R.string.desvincular, R.string.desvinculado_info);
        dialog.findViewById(R.id.custom_dialog_ok_button).performClick();
        assertEquals(WelcomeActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Pressing OK must also empty the local customer table, not only leave the screen.
        assertEquals(0, ((App) RuntimeEnvironment.getApplication()).getDaoSession().getCustomerDao().count());
    }

    @Test
    public void outdatedAppIsAskedToUpdateAndOkOpensTheStorePage() {
        // From here the stub refuses calls as coming from an outdated app, so the main screen's
        // first request brings the update dialog.
        Backend.server().refuseOutdatedApp(true);
        NavigationDrawerActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        Dialog dialog = refusal(main, R.string.actualizar_titulo, R.string.actualizar_info);
        dialog.findViewById(R.id.custom_dialog_ok_button).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), Backend.nextStarted().getDataString());
    }

    @Test
    public void offlineBuyAndAppointmentButtonsAreRefused() {
        NavigationDrawerActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        // A null active network makes the device offline before either button is pressed.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int button : new int[] {R.id.button_buy, R.id.button_appointment}) {
            main.findViewById(button).performClick();
            // Dismissing is needed before the next pass. Otherwise refusal() would match this
            // dialog, still showing, instead of the new one.
            refusal(main, R.string.offline, R.string.offline_info).dismiss();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        }
    }

    @Test
    public void aRefusalArrivingAfterItsScreenWasLeftIsDropped() {
        NavigationDrawerActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        // From here GET and PATCH calls answer 403, so each screen's loading call is refused.
        Backend.server().breakCall("GET", 403);
        Backend.server().breakCall("PATCH", 403);
        Bundle sandwiches = new Bundle();
        sandwiches.putInt("menuName", R.string.bocadillo);
        Bundle purchase = new Bundle();
        purchase.putString("purchaseId", "p1");
        Fragment[] screens = {new HomeFragment(), new BuyTicketsFragment(), new UseTicketFragment(), new PurchaseStatusFragment(),
                new BuyHistorialFragment(), new ConsumoFragment(), new SittingAppointmentFragment()};
        screens[2].setArguments(sandwiches);
        screens[3].setArguments(purchase);
        for (Fragment screen : screens) {
            // Counting answered calls first lets settle() wait for this screen's own call rather
            // than an earlier one.
            int answered = Backend.server().answered();
            show(main, screen);
            // Replacing the screen at once detaches it before its 403 arrives. The late refusal
            // must not put it back, which the isAdded check confirms.
            show(main, new HelpFragment());
            Backend.settle(answered);
            assertFalse(screen.getClass().getSimpleName(), screen.isAdded());
        }
    }

    private static void show(NavigationDrawerActivity main, Fragment screen) {
        // commitNow applies the replacement synchronously, so the screen is already detached when
        // the stub answers.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, screen).commitNow();
    }

    /** Waits for the refusal dialog and checks its texts and that it has no cancel button. */
    private static Dialog refusal(NavigationDrawerActivity main, int title, int text) {
        // Requires both the CustomDialog type and a showing state, so any other dialog shown
        // meanwhile, such as a progress one, does not end the wait.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(title), ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
        assertEquals(main.getString(text), ((TextView) dialog.findViewById(R.id.custom_dialog_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_dialog_cancel_button).getVisibility());
        return dialog;
    }
}
