/*
 * Robolectric test of the main screen with the sample customer linked. It checks the drawer header
 * name, the fragment each drawer item opens, the logo and back key returning home, and the toolbar
 * colour following connectivity. shown() idles the main looper before reading frame_container,
 * because fragment changes are posted there.
 */
package z14ui.client.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.fragments.BuyHistorialFragment;
import z14ui.client.fragments.BuyTicketsFragment;
import z14ui.client.fragments.ConsumoFragment;
import z14ui.client.fragments.HelpFragment;
import z14ui.client.fragments.HomeFragment;
import z14ui.client.fragments.SettingsFragment;
import z14ui.client.fragments.SittingAppointmentFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    @Test
    public void drawerHeaderLogoBackAndOfflineToolbar() {
        ActivityController<NavigationDrawerActivity> controller = Robolectric.buildActivity(NavigationDrawerActivity.class, Backend.link()).setup();
        NavigationDrawerActivity main = controller.get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Miren Etxeberria", ((TextView) nav.getHeaderView(0).findViewById(R.id.userNameView)).getText().toString());

        // items[i] must open screens[i]. Home comes last, so the loop ends back on the home
        // screen.
        int[] items = {R.id.nav_buy, R.id.nav_history, R.id.nav_consume, R.id.appointment, R.id.nav_help, R.id.nav_settings, R.id.nav_home};
        Class<?>[] screens = {BuyTicketsFragment.class, BuyHistorialFragment.class, ConsumoFragment.class,
                SittingAppointmentFragment.class, HelpFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], shown(main));
        }

        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The header logo returns home, here from the settings screen.
        main.findViewById(R.id.logoHeader).performClick();
        assertEquals(HomeFragment.class, shown(main));
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertEquals(HelpFragment.class, shown(main));
        // Back from help goes home instead of leaving the activity.
        main.onBackPressed();
        assertEquals(HomeFragment.class, shown(main));

        View toolbar = main.findViewById(R.id.toolbar);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Keeps the online network info so it can be restored after going offline.
        NetworkInfo online = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // Two seconds of looper time let the screen's repeated connectivity check run and recolour
        // the toolbar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ContextCompat.getColor(main, R.color.navHeaderColorOffline), ((ColorDrawable) toolbar.getBackground()).getColor());
        network.setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ContextCompat.getColor(main, R.color.toolbarColor), ((ColorDrawable) toolbar.getBackground()).getColor());

        // Closed, the screen checks no more.
        controller.pause().stop().destroy();
        // After destroy, going offline leaves the toolbar in its online colour, which shows the
        // check stopped with the activity.
        network.setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ContextCompat.getColor(main, R.color.toolbarColor), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    private static Class<?> shown(NavigationDrawerActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass();
    }
}
