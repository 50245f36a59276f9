/*
 * Robolectric tests of the purchase history screen for the sample customer linked against the
 * stub. They cover the list of paid purchases within a year, spinner sorting, day search through a
 * date picker, reuse of stored purchases and the adapter's empty message. Static helpers open a
 * drawer item and wait for its rows, drive the search dialog, and read dates and texts from rows.
 * buyPaid() adds a purchase through RESTAdapter and marks it paid on the stub, so it shows up
 * dated today.
 */
package z14ui.client.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.activities.NavigationDrawerActivity;
import z14ui.client.adapters.BuyHistorialRecyclerViewAdapter;
import z14ui.client.application.App;
import z14ui.client.constants.SessionConstants;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.PurchaseProcessItemDao;
import z14ui.client.rest.requestbody.BuyBody;
import z14ui.client.rest.requestbody.BuyDetailBody;
import z14ui.client.utils.JWTBuilder;

/** Purchase history of the sample customer against the stub (paid 3, 40, 200 and 400 days ago). */
@RunWith(RobolectricTestRunner.class)
public class BuyHistorialFragmentTest {

    private NavigationDrawerActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        activity = Robolectric.buildActivity(NavigationDrawerActivity.class, Backend.link()).setup().get();
    }

    @Test
    public void historyListsTheYearsPurchasesNewestFirstAndARowShowsItsDetail() {
        // Three rows: the 400-day purchase is older than a year and is not listed.
        RecyclerView list = open(activity, R.id.nav_history, R.id.historial_recycler_view, 3);
        View row = row(list, 0);
        assertEquals(day(3), text(row, R.id.date));
        assertEquals("09:12", text(row, R.id.hour));
        assertEquals(activity.getString(R.string.item_cant, "27,60"), text(row, R.id.totalPrice));
        assertEquals("4 - 1 2", text(row, R.id.ticketsMenuCount) + " " + text(row, R.id.ticketsMedioCount) + " "
                + text(row, R.id.ticketsEnsaladaCount) + " " + text(row, R.id.ticketsBocadilloCount));
        assertEquals(day(3) + " " + day(40) + " " + day(200), dates(list, 3));
        // Loading stores the fetched purchases and sets a history update date. The second-visit
        // test depends on that date.
        assertEquals(3, daoSession(activity).getPurchaseProcessItemDao().count());
        assertNotEquals(0L, SessionConstants.getCustomer().getHistoryUpdateDate());

        // Tapping a row loads its detail, and the wait lasts until both detail lines are laid out
        // in that row's ListView.
        row(list, 1).performClick();
        Backend.waitFor(() -> ((ListView) row(list, 1).findViewById(R.id.list_item_consume_selected)).getChildCount() == 2);
        ListView details = row(list, 1).findViewById(R.id.list_item_consume_selected);
        // The 40-day purchase has two lines: 5 menus at 24,50 and 3 half menus at 10,50.
        assertEquals(activity.getString(R.string.items_comprados, "5", activity.getString(R.string.menu)) + " "
                + activity.getString(R.string.item_cant, "24,50"), line(details, 0));
        assertEquals(activity.getString(R.string.items_comprados, "3", activity.getString(R.string.menu_medio)) + " "
                + activity.getString(R.string.item_cant, "10,50"), line(details, 1));
    }

    @Test
    public void spinnerSortsByDateAndTotal() {
        buyPaid(16); // today, 56,00: newest and dearest
        // Four rows now, because today's purchase joins the three from within a year.
        RecyclerView list = open(activity, R.id.nav_history, R.id.historial_recycler_view, 4);
        AppCompatSpinner spinner = activity.findViewById(R.id.spinnerFilter);
        // Derived from the dates and totals: position 1 puts newest first, 2 oldest first, 3
        // cheapest first and 0 dearest first. That is why today's 56,00 purchase leads at 0 and 1.
        String[] expected = {day(0) + " " + day(3) + " " + day(40), day(200) + " " + day(40) + " " + day(3),
                day(3) + " " + day(40) + " " + day(200), day(0) + " " + day(200) + " " + day(40)};
        // Position 0 comes last so that moving from 3 fires a selection. Selecting the spinner's
        // current position fires none.
        for (int position : new int[] {1, 2, 3, 0}) {
            spinner.setSelection(position);
            // A condition that is already true just idles the main looper once, which runs the
            // posted resort.
            Backend.waitFor(() -> true);
            assertEquals(expected[position], dates(list, 3));
        }
    }

    @Test
    public void dateSearchShowsThatDayAsksTheStubBeyondAYearAndItsXClears() {
        RecyclerView list = open(activity, R.id.nav_history, R.id.historial_recycler_view, 3);
        View filterBar = activity.findViewById(R.id.filter_layout);
        search(activity, 40);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(day(40), dates(list, 1));
        assertEquals(View.VISIBLE, filterBar.getVisibility());
        assertEquals(activity.getString(R.string.criterios_fecha, day(40)), text(filterBar, R.id.filter_label));

        // 400 days is beyond the year the list holds, so the screen asks the stub. The wait also
        // checks the date, since the count stays 1 either way.
        search(activity, 400);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1 && day(400).equals(dates(list, 1)));
        assertEquals(activity.getString(R.string.item_cant, "38,90"), text(row(list, 0), R.id.totalPrice));

        activity.findViewById(R.id.cancel_criterios).performClick();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(day(3) + " " + day(40) + " " + day(200), dates(list, 3));
        assertEquals(View.GONE, filterBar.getVisibility());
    }

    @Test
    public void secondVisitAsksOnlySinceTheUpdateDateAndKeepsTheStoredOnes() {
        open(activity, R.id.nav_history, R.id.historial_recycler_view, 3);
        PurchaseProcessItemDao dao = daoSession(activity).getPurchaseProcessItemDao();
        // Deletes the oldest stored purchase, the 200-day one. The next assertion shows it stays
        // gone while today's new purchase appears, so the second load fetched only purchases since
        // the update date and merged them with the stored ones.
        dao.delete(dao.queryBuilder().orderAsc(PurchaseProcessItemDao.Properties.PaymentCommitedAt).limit(1).unique());
        buyPaid(1);
        // Leaving for home and reopening history runs the load again.
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.nav_home, 0);
        Backend.waitFor(() -> true);
        RecyclerView list = open(activity, R.id.nav_history, R.id.historial_recycler_view, 3);
        assertEquals(day(0) + " " + day(3) + " " + day(40), dates(list, 3));
    }

    @Test
    public void withoutAStoredCustomerTheStoredPurchasesShow() {
        open(activity, R.id.nav_history, R.id.historial_recycler_view, 3);
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.nav_help, 0);
        // Waits until the history screen is gone before removing the customer, so its load cannot
        // still use the old one.
        Backend.waitFor(() -> activity.findViewById(R.id.historial_recycler_view) == null);
        daoSession(activity).getCustomerDao().deleteAll();
        SessionConstants.setCustomer(null);
        RecyclerView list = open(activity, R.id.nav_history, R.id.historial_recycler_view, 3);
        assertEquals(day(3) + " " + day(40) + " " + day(200), dates(list, 3));
    }

    @Test
    public void emptyListFilteredBeforeAnyRowWasMadeShowsTheMessage() {
        TextView noItems = new TextView(activity);
        noItems.setVisibility(View.GONE);
        // Empty lists filtered on an empty string: no row was ever bound, yet the empty-message
        // view must become visible.
        new BuyHistorialRecyclerViewAdapter(new ArrayList<>(), new ArrayList<>(), activity, noItems, new AppCompatSpinner(activity)).filter("");
        assertEquals(View.VISIBLE, noItems.getVisibility());
    }

    /** A purchase of half menus made on the stub and marked paid there, as only a test may. */
    private static void buyPaid(int halfMenus) {
        BuyDetailBody detail = new BuyDetailBody();
        detail.setHalfMenus(halfMenus);
        BuyBody body = new BuyBody();
        body.setWalletOid(SessionConstants.getCustomer().getWalletOid());
        body.setBuyDetailBody(detail);
        try {
            String oid = new RESTAdapter().postPurchaseRequest(JWTBuilder.createJWToken(SessionConstants.getCustomer()), body)
                    .execute().body().getOid();
            // markPaid returns true once the stub has found the purchase oid and marked it paid.
            assertTrue(Backend.server().markPaid(oid));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the drawer item and waits until its list holds that many rows. */
    static RecyclerView open(NavigationDrawerActivity activity, int item, int listId, int rows) {
        activity.getNavigationView().getMenu().performIdentifierAction(item, 0);
        Backend.waitFor(() -> activity.findViewById(listId) != null);
        RecyclerView list = activity.findViewById(listId);
        // Waits for both the row count and at least one laid-out child, so that row() finds view
        // holders.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /** Search button, date field, picker set to that day, search. */
    static void search(Activity activity, int daysAgo) {
        activity.findViewById(R.id.button_fab_buscar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A synthetic ACTION_UP on the date field opens the DatePickerDialog, which then becomes
        // the latest dialog.
        dialog.findViewById(R.id.search_edit_text).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate date = LocalDate.now(ZoneId.of("Europe/Madrid")).minusDays(daysAgo);
        // DatePicker months start at zero, so one is taken off LocalDate's month.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close, so its date is in the field before search is pressed.
        Backend.waitFor(() -> !picker.isShowing());
        dialog.findViewById(R.id.button_search).performClick();
    }

    /** The day so many days ago in Madrid, as the Basque screens write it. */
    static String day(int daysAgo) {
        return LocalDate.now(ZoneId.of("Europe/Madrid")).minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    static String dates(RecyclerView list, int rows) {
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            dates.add(text(row(list, i), R.id.date));
        }
        return String.join(" ", dates);
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView returns no holder for positions not laid out, so callers wait for the rows
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String line(ListView details, int position) {
        // Joins the name and price of one detail line with a space, the form the assertions
        // compare.
        return text(details.getChildAt(position), R.id.selected_menu_name) + " " + text(details.getChildAt(position), R.id.selected_menu_price);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static DaoSession daoSession(Activity activity) {
        return ((App) activity.getApplication()).getDaoSession();
    }
}
