/*
 * Robolectric test of the help screen in Spanish. Spanish is chosen from the Settings spinner, and
 * the drawer's help title changing to "Ayuda" shows the switch has taken effect. The help list
 * then gives one row per catalog item, and each row's text and icon resource are compared with the
 * expected four.
 */
package z14ui.client.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.activities.NavigationDrawerActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    /** Spanish chosen in Settings: one row per catalog item, its Spanish tip and its kind's icon. */
    @Test
    public void tipsOfTheCatalogInTheChosenLanguage() {
        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, Backend.link()).setup().get();
        nav.getNavigationView().getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Backend.waitFor(() -> nav.findViewById(R.id.spinnerFilter) != null);
        ((Spinner) nav.findViewById(R.id.spinnerFilter)).setSelection(1);
        Backend.waitFor(() -> "Ayuda".equals(nav.getNavigationView().getMenu().findItem(R.id.nav_help).getTitle().toString()));

        nav.getNavigationView().getMenu().performIdentifierAction(R.id.nav_help, 0);
        Backend.waitFor(() -> nav.findViewById(R.id.list_menus) != null
                && ((ListView) nav.findViewById(R.id.list_menus)).getChildCount() == 4);
        ListView list = nav.findViewById(R.id.list_menus);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is recorded as its tip text and its icon's resource id, so the order, the text
            // and the icon are all checked by one list comparison.
            rows.add(((TextView) row.findViewById(R.id.help_item_menu_txt)).getText() + " "
                    + shadowOf(((ImageView) row.findViewById(R.id.help_item_menu_img)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(
                "Menú completo: primer plato, segundo plato, postre, pan y bebida. " + R.drawable.ic_menu,
                "Medio menú: un plato, postre, pan y bebida. " + R.drawable.ic_medio_menu,
                "Bocadillo del día y bebida. " + R.drawable.ic_bocadillo,
                "Ensalada, pan y bebida. " + R.drawable.ic_ensalada), rows);
    }
}
