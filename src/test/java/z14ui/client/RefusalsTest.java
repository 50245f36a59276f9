package z14ui.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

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
import z14ui.client.fragments.HomeFragment;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class RefusalsTest {

    private Intent home;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        home = Backend.link();
    }

    @Test
    public void unlinkedPhoneIsToldAndOkWipesDataAndGoesToWelcome() throws Exception {
        new RESTAdapter().desvinculatePhone(JWTBuilder.createJWToken(SessionConstants.getCustomer()), Backend.PHONE).execute();
        NavigationDrawerActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        Dialog dialog = refusal(main, R.string.desvincular, R.string.desvinculado_info);
        dialog.findViewById(R.id.custom_dialog_ok_button).performClick();
        assertEquals(WelcomeActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(0, ((App) RuntimeEnvironment.getApplication()).getDaoSession().getCustomerDao().count());
    }

    @Test
    public void outdatedAppIsAskedToUpdateAndOkOpensTheStorePage() {
        Backend.server().refuseOutdatedApp(true);
        NavigationDrawerActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        Dialog dialog = refusal(main, R.string.actualizar_titulo, R.string.actualizar_info);
        dialog.findViewById(R.id.custom_dialog_ok_button).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), Backend.nextStarted().getDataString());
    }

    @Test
    public void offlineBuyAndAppointmentButtonsAreRefused() {
        NavigationDrawerActivity main = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int button : new int[] {R.id.button_buy, R.id.button_appointment}) {
            main.findViewById(button).performClick();
            refusal(main, R.string.offline, R.string.offline_info).dismiss();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        }
    }

    /** Waits for the refusal dialog and checks its texts and that it has no cancel button. */
    private static Dialog refusal(NavigationDrawerActivity main, int title, int text) {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(title), ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
        assertEquals(main.getString(text), ((TextView) dialog.findViewById(R.id.custom_dialog_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_dialog_cancel_button).getVisibility());
        return dialog;
    }
}
