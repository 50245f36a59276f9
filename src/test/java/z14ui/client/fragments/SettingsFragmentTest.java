/*
 * Tests the settings screen: its version and date labels, the language spinner, and the unlink
 * button. Switching the language rebuilds the screen and stores the spinner position under
 * "idioma". Basque shows dates as yyyy/MM/dd and Spanish as dd/MM/yyyy. Unlink does nothing but
 * show a toast while offline. Online it asks in a custom dialog; on OK it starts WelcomeActivity
 * and empties the customer, ticket and catalog tables, and the server then rejects the old
 * customer's key. open() links the phone and opens Settings from the drawer; choose() waits for
 * the rebuilt fragment.
 */
package z14ui.client.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.activities.NavigationDrawerActivity;
import z14ui.client.activities.WelcomeActivity;
import z14ui.client.application.App;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.Customer;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.utils.JWTBuilder;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private NavigationDrawerActivity nav;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    /** Version, build date and link date, then the language spinner, Spanish and back to Basque. */
    @Test
    public void showsTheAppAndSwitchesLanguage() {
        // Today is read before and after opening, so a link made across midnight in Madrid still
        // matches one of the two.
        String before = today();
        open();
        assertEquals("1.0.5", text(R.id.num_version));
        assertEquals("2024/12/05", text(R.id.version_date));
        String linked = text(R.id.vinculate_date);
        assertTrue(linked, linked.equals(before) || linked.equals(today()));

        choose(1);
        assertEquals("Ajustes", menu(R.id.nav_settings));
        assertEquals("Desvincular teléfono", text(R.id.desvincularButton));
        // The same build date changes format with the language, from 2024/12/05 to 05/12/2024.
        assertEquals("05/12/2024", text(R.id.version_date));
        assertEquals(1, prefs().getInt("idioma", -1));
        choose(0);
        assertEquals("Ezarpenak", menu(R.id.nav_settings));
        assertEquals("Telefonoa desestekatu", text(R.id.desvincularButton));
        assertEquals(0, prefs().getInt("idioma", -1));
    }

    /** Offline only the message; online the question, then the phone is unlinked and forgotten. */
    @Test
    public void unlinkAsksThenForgetsThePhone() throws Exception {
        open();
        // The customer is loaded before unlinking so that its key can still be used after the
        // tables are emptied.
        Customer customer = dao().getCustomerDao().load(0L);
        ConnectivityManager connectivity = (ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The latest dialog is kept so the offline click can be shown to open no new one.
        Dialog shown = ShadowDialog.getLatestDialog();
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fragment().getView().findViewById(R.id.desvincularButton).performClick();
        assertEquals("Konexiorik gabe", ShadowToast.getTextOfLatestToast());
        assertSame(shown, ShadowDialog.getLatestDialog());

        // The saved network info is put back, so the second click runs online.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        fragment().getView().findViewById(R.id.desvincularButton).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(nav.getString(R.string.pregunta_desvincular),
                ((TextView) ask.findViewById(R.id.custom_dialog_text)).getText().toString());
        // Before OK is pressed, the old key still gets 200, so the later 403 is caused by the
        // unlink.
        assertEquals(200, oldKeyCall(customer));
        ask.findViewById(R.id.custom_dialog_ok_button).performClick();
        assertEquals(WelcomeActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
        // The three counts are never negative, so a sum of 0 means every table is empty.
        assertEquals(0, dao().getCustomerDao().count() + dao().getTicketDao().count() + dao().getCatalogDao().count());
        assertEquals(403, oldKeyCall(customer));
    }

    private static int oldKeyCall(Customer customer) throws Exception {
        // Only the HTTP status is returned: 200 while the key is accepted, 403 once it is not.
        return new RESTAdapter().getCustomer(JWTBuilder.createJWToken(customer)).execute().code();
    }

    private static DaoSession dao() {
        return ((App) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("z14Preferences", Context.MODE_PRIVATE);
    }

    private String menu(int id) {
        return nav.getNavigationView().getMenu().findItem(id).getTitle().toString();
    }

    private void open() {
        // The intent returned by link() is used as the launch intent.
        nav = Robolectric.buildActivity(NavigationDrawerActivity.class, Backend.link()).setup().get();
        nav.getNavigationView().getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Navigation is asynchronous, so the test waits for a fragment with a view before reading
        // labels.
        Backend.waitFor(() -> fragment() != null && fragment().getView() != null);
    }

    private SettingsFragment fragment() {
        Object fragment = nav.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Returns null while another fragment fills the frame, so wait conditions can poll without
        // a cast failing.
        return fragment instanceof SettingsFragment ? (SettingsFragment) fragment : null;
    }

    private void choose(int language) {
        SettingsFragment before = fragment();
        ((Spinner) before.getView().findViewById(R.id.spinnerFilter)).setSelection(language);
        // A language change shows a new SettingsFragment, so waiting for a different instance with
        // a view makes the assertions read the rebuilt screen and not the old one.
        Backend.waitFor(() -> fragment() != before && fragment() != null && fragment().getView() != null);
    }

    private String text(int id) {
        return ((TextView) fragment().getView().findViewById(id)).getText().toString();
    }

    private static String today() {
        // Uses the Madrid zone and the Basque yyyy/MM/dd pattern, matching the link date shown
        // before any language switch.
        return LocalDate.now(ZoneId.of("Europe/Madrid")).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }
}
