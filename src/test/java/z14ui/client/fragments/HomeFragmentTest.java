/*
 * Robolectric tests of the Home screen: the ticket tiles, the daily menu and moving between days.
 * Each test starts the activity as the linked sample customer, and tile values are read from
 * freshly built adapter views. Menu contents are compared with what the stub returns when asked
 * over REST the same way the app asks. Day changes go through the date picker, the next, previous
 * and today buttons, or swipes. Helper methods wait until the three course rows match the expected
 * names, because answers arrive asynchronously.
 */
package z14ui.client.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.activities.NavigationDrawerActivity;
import z14ui.client.application.App;
import z14ui.client.constants.FeaturesEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.model.MenuModel;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.BalanceWallet;
import z14ui.client.rest.model.CatalogItem;
import z14ui.client.rest.model.DailyMenu;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.MenuItem;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialogMap;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Unused tickets per tile (full, half, salad, sandwich) of the sample customer in stubs/data.json. */
    private static final String[] SERVED = {"6", "3", "1", "2"};

    /**
     * Set by open or directly in a test; all view helpers read from it.
     */
    private NavigationDrawerActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    @Test
    public void balanceStoredThenServedWithExpiryBadgesAndRefresh() throws Exception {
        Intent home = Backend.link();
        // The stored full-menu count is set to 9, which differs from the server's 6, so the test
        // can tell stored data from served data.
        BalanceWallet stored = db().getBalanceWalletDao().loadAll().get(0);
        stored.setFullMenus(9);
        db().getBalanceWalletDao().update(stored);
        // The stored 9 must be on the tile before the server's 6 arrives; this block holds the
        // server object's monitor while the activity starts.
        synchronized (Backend.server()) {
            main = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
            assertEquals("9", tile(0, R.id.label_use_ticket));
        }
        Backend.waitFor(() -> "6".equals(tile(0, R.id.label_use_ticket)));
        for (int i = 0; i < 4; i++) {
            assertEquals(SERVED[i], tile(i, R.id.label_use_ticket));
        }
        // tickets expiring within the catalog's 7-day alert: 4 full menus, 2 sandwiches
        assertEquals("4", tile(0, R.id.label_caduca));
        assertEquals("2", tile(3, R.id.label_caduca));
        assertEquals(View.GONE, tileView(1).findViewById(R.id.view_caduca).getVisibility());

        // the refresh asks for the shown day's menu, and a weekend day asks for none: show a Monday
        Calendar monday = next(Calendar.MONDAY);
        pick(monday);
        // Stored tickets, daily menus and the full-menu count are cleared only after Monday's menu
        // is shown, so everything the test then waits for has to come back from the refresh.
        waitShown(dishes(served(monday).getFirstCourse()));
        db().getTicketDao().deleteAll();
        db().getDailyMenuDao().deleteAll();
        stored = db().getBalanceWalletDao().loadAll().get(0);
        stored.setFullMenus(0);
        db().getBalanceWalletDao().update(stored);
        shadowOf(main).clickMenuItem(R.id.refresh_home);
        // The refresh restores 12 tickets, some daily menus and the server's 6 full menus.
        Backend.waitFor(() -> db().getTicketDao().count() == 12 && db().getDailyMenuDao().count() > 0
                && db().getBalanceWalletDao().loadAll().get(0).getFullMenus() == 6);
        assertEquals("6", tile(0, R.id.label_use_ticket));
    }

    @Test
    public void noWalletGivesFourEmptyTiles() {
        // Both getItems overloads, given a null wallet, still return four tiles, each with zero
        // tickets, zero maximum and zero expiring.
        for (MenuModel[] tiles : new MenuModel[][] {MenuModel.getItems(null), MenuModel.getItems(null, true)}) {
            assertEquals(4, tiles.length);
            for (MenuModel tile : tiles) {
                assertEquals("0 0 0", tile.getNumTickets() + " " + tile.getMaxTickets() + " " + tile.getExpire());
            }
        }
    }

    @Test
    public void catalogLimitPerKind() {
        Intent home = Backend.link();
        CatalogItem salad = db().getCatalogItemDao().load("T004");
        // A maximum of 0 tickets marks salads as not for sale; tile 2 is the salad.
        salad.setMaxNumberOfTickets(0);
        db().getCatalogItemDao().update(salad);
        open(home);
        String noSale = main.getString(R.string.no_disponible);
        assertEquals(noSale, tile(2, R.id.label_menu));
        assertEquals(main.getString(R.string.bocadillo), tile(3, R.id.label_menu));
        GridView grid = main.findViewById(R.id.grid);
        // Tapping the unavailable tile leaves Home as the current fragment.
        grid.performItemClick(null, 2, 2);
        Backend.waitFor(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void dailyMenuDaysCoursesFeaturesAndAllergens() throws Exception {
        open(Backend.link());
        Calendar day = DateUtils.getToday();
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        // On a weekend the next button leads to Monday (2 days from Saturday, 1 from Sunday), and
        // the expected day moves the same way.
        if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
            main.findViewById(R.id.button_next_day).performClick();
            day.add(Calendar.DATE, weekday == Calendar.SATURDAY ? 2 : 1);
        }
        DailyMenu served = served(day);
        waitShown(dishes(served.getFirstCourse()));
        assertLabel(day);
        // tapped again while a late answer of the first start still shows the first courses
        TabHost tabs = main.findViewById(R.id.tabs_menu);
        // Each tap is repeated until the rows match, because a late answer for the first course
        // can overwrite a single tap's result.
        tapUntil(() -> main.findViewById(R.id.button_segundos).performClick(), dishes(served.getSecondCourse()));
        tapUntil(() -> tabs.setCurrentTab(2), dishes(served.getDessert())); // Robolectric's TabHost has no tab views
        tapUntil(() -> main.findViewById(R.id.button_bocadillos).performClick(), dishes(served.getSandwiches()));

        // a day ahead with a first course of more than three features, by the date picker
        Calendar rich = (Calendar) day.clone();
        MenuItem dish = null;
        // Steps forward day by day until a first course has a dish with more than three features;
        // a day with no menu gives an empty list.
        while (dish == null) {
            rich.add(Calendar.DATE, 1);
            DailyMenu menu = served(rich);
            for (MenuItem candidate : menu == null ? new ArrayList<MenuItem>() : menu.getFirstCourse()) {
                dish = candidate.getFeatures().size() > 3 ? candidate : dish;
            }
        }
        DatePickerDialog picker = pick(rich);
        // The picker's bounds come from catalog 0's first and last dates that have a daily menu.
        assertEquals(db().getCatalogDao().load(0L).getMinDateWithDailyMenu().longValue(), picker.getDatePicker().getMinDate());
        assertEquals(db().getCatalogDao().load(0L).getMaxDateWithDailyMenu().longValue(), picker.getDatePicker().getMaxDate());
        List<String> firsts = dishes(served(rich).getFirstCourse());
        waitShown(firsts);
        assertLabel(rich);
        // Rows are numbered from 1 in the view ids, so index 0 in the sorted list is row 1.
        int row = firsts.indexOf(dish.getNameEU()) + 1;
        ImageView first = image(row, 1);
        // Column 1 shows the dish's first feature, and column 3 shows the add icon that stands for
        // its further features.
        assertEquals(FeaturesEnum.getFeaturesEnum(dish.getFeatures().get(0)).getId(), shadowOf(first.getDrawable()).getCreatedFromResId());
        ImageView plus = image(row, 3);
        assertEquals(R.drawable.ic_add, shadowOf(plus.getDrawable()).getCreatedFromResId());
        long now = SystemClock.uptimeMillis();
        // A touch down on the add icon opens the allergen dialog for that dish.
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        CustomDialogMap allergens = (CustomDialogMap) ShadowDialog.getLatestDialog();
        assertEquals(dish.getNameEU(), ((TextView) allergens.findViewById(R.id.custom_dialog_text)).getText().toString());
        allergens.dismiss();

        main.findViewById(R.id.button_hoy).performClick();
        assertLabel(DateUtils.getToday());
        main.findViewById(R.id.button_next_day).performClick();
        String next = label();
        main.findViewById(R.id.button_hoy).performClick();
        // Swiping left (-300) shows the same day as the next button, and swiping right (+300) the
        // same day as the previous button, each time starting from today.
        swipe(-300);
        assertEquals(next, label());
        main.findViewById(R.id.button_hoy).performClick();
        main.findViewById(R.id.button_before_day).performClick();
        String before = label();
        main.findViewById(R.id.button_hoy).performClick();
        swipe(300);
        assertEquals(before, label());
    }

    @Test
    public void daySteppingSkipsFridayAndWeekendAndNoMenuDayClears() throws Exception {
        open(Backend.link());
        Calendar thursday = next(Calendar.THURSDAY);
        pick(thursday);
        waitShown(dishes(served(thursday).getFirstCourse()));
        // Thursday's next menu day is the Monday four days later, so Friday and the weekend are
        // both skipped; going back from that Monday returns to Thursday.
        main.findViewById(R.id.button_next_day).performClick();
        Calendar monday = (Calendar) thursday.clone();
        monday.add(Calendar.DATE, 4);
        assertLabel(monday);
        waitShown(dishes(served(monday).getFirstCourse()));
        main.findViewById(R.id.button_before_day).performClick();
        assertLabel(thursday);

        Calendar saturday = (Calendar) thursday.clone();
        saturday.add(Calendar.DATE, 2);
        // A Saturday picked directly has no menu: the message shows, all three rows are blank and
        // the image row is hidden.
        pick(saturday);
        assertLabel(saturday);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_day_no).getVisibility());
        assertEquals(dishes(new ArrayList<>()), shown());
        assertEquals(View.GONE, main.findViewById(R.id.layout_images1).getVisibility());
    }

    private void open(Intent home) {
        main = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        Backend.waitFor(() -> SERVED[0].equals(tile(0, R.id.label_use_ticket)));
    }

    private static DaoSession db() {
        return ((App) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    private View tileView(int position) {
        GridView grid = main.findViewById(R.id.grid);
        // Builds a new view for the position instead of reading the on-screen child, so it works
        // whether or not the grid has been laid out; null until the adapter is set.
        return grid.getAdapter() == null ? null : grid.getAdapter().getView(position, null, grid);
    }

    private String tile(int position, int id) {
        View tile = tileView(position);
        return tile == null ? null : ((TextView) tile.findViewById(id)).getText().toString();
    }

    /** The stub's menu of that day, asked as the app asks it. */
    private static DailyMenu served(Calendar day) throws Exception {
        // Start and end of the range are both the day's own time in milliseconds, so the request
        // covers that single day.
        String range = "[" + day.getTimeInMillis() + ".." + day.getTimeInMillis() + "]";
        List<DailyMenu> menus = new RESTAdapter().getDailyMenu(JWTBuilder.createJWToken(SessionConstants.getCustomer()), range)
                .execute().body();
        return menus.isEmpty() ? null : menus.get(0);
    }

    /** The three rows as the screen should show them: Basque names in order, blanks after. */
    private static List<String> dishes(List<MenuItem> course) {
        List<String> names = new ArrayList<>();
        for (MenuItem dish : course) {
            names.add(dish.getNameEU());
        }
        // Names are sorted and padded with empty strings to three: a course with two dishes gives
        // [a, b, ""], one with four keeps only the first three.
        names.sort(Comparator.naturalOrder());
        while (names.size() < 3) {
            names.add("");
        }
        return names.subList(0, 3);
    }

    private List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (int id : new int[] {R.id.menu_day1, R.id.menu_day2, R.id.menu_day3}) {
            rows.add(((TextView) main.findViewById(id)).getText().toString());
        }
        return rows;
    }

    private void waitShown(List<String> expected) {
        Backend.waitFor(() -> expected.equals(shown()));
    }

    private void tapUntil(Runnable tap, List<String> expected) {
        Backend.waitFor(() -> {
            tap.run();
            return expected.equals(shown());
        });
    }

    private String label() {
        return ((TextView) main.findViewById(R.id.label_day)).getText().toString().toLowerCase();
    }

    private void assertLabel(Calendar day) {
        String expected = DateUtils.getFechaCompleta(0, day, main).toLowerCase();
        // endsWith is used because the label may carry text before the date; both sides are
        // lowercased.
        assertTrue(label() + " / " + expected, label().endsWith(expected));
    }

    private ImageView image(int row, int column) {
        // Image ids follow the pattern menu_day<row>_imagen<column> and are looked up by name when
        // the test runs.
        return main.findViewById(main.getResources().getIdentifier("menu_day" + row + "_imagen" + column, "id", main.getPackageName()));
    }

    private DatePickerDialog pick(Calendar day) {
        // Tapping the day label opens the picker; the date is set and confirmed with the positive
        // button.
        main.findViewById(R.id.label_day).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> true);
        return dialog;
    }

    private void swipe(float dx) {
        View menu = main.findViewById(R.id.menu_layout);
        long t = SystemClock.uptimeMillis();
        // Down at x=400, a move halfway and an up at 400 + dx, spread over 40 ms on one line at
        // y=50.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400 + dx / 2, 50, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400 + dx, 50, 0));
        Backend.waitFor(() -> true);
    }

    /** The first day after today that falls on that day of the week. */
    private static Calendar next(int dayOfWeek) {
        Calendar day = DateUtils.getToday();
        // do-while, so today itself is never returned: the result is 1 to 7 days ahead.
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
        return day;
    }
}
