/*
 * Robolectric tests of the usage screen as seen by a linked customer backed by the stub server,
 * reusing the list, search and text helpers of BuyHistorialFragmentTest. They check that days are
 * listed newest first, what one day shows once expanded, the four sort orders of the spinner, the
 * date search (including a search more than a year back, which goes to the server) and the
 * empty-list message. main starts NavigationDrawerActivity from a login intent, and mark reads
 * which icon a ticket line shows.
 */
package z14ui.client.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static z14ui.client.fragments.BuyHistorialFragmentTest.dates;
import static z14ui.client.fragments.BuyHistorialFragmentTest.day;
import static z14ui.client.fragments.BuyHistorialFragmentTest.line;
import static z14ui.client.fragments.BuyHistorialFragmentTest.open;
import static z14ui.client.fragments.BuyHistorialFragmentTest.row;
import static z14ui.client.fragments.BuyHistorialFragmentTest.search;
import static z14ui.client.fragments.BuyHistorialFragmentTest.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.activities.NavigationDrawerActivity;
import z14ui.client.adapters.ConsumoRecyclerViewAdapter;
import z14ui.client.constants.SessionConstants;

/** Per-day usage of the sample customer against the stub (tickets used 1, 2, 5, 8, 30 and 120 days ago). */
@RunWith(RobolectricTestRunner.class)
public class ConsumoFragmentTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    @Test
    public void usageIsListedNewestFirstAndADayShowsItsTicketsAndTotal() {
        NavigationDrawerActivity activity = main(Backend.link());
        // The screen is opened from the drawer, and the helper returns the recycler once it holds
        // 6 days.
        RecyclerView list = open(activity, R.id.nav_consume, R.id.consumo_recycler_view, 6);
        assertEquals(day(1) + " " + day(2) + " " + day(5) + " " + day(8), dates(list, 4));
        GridView counts = row(list, 0).findViewById(R.id.list_item_consume_count);
        // The first day's grid shows a count of 1 for each of its two kinds, one per ticket used
        // that day.
        assertEquals("1 1", text(counts.getChildAt(0), R.id.ticketsCount) + " " + text(counts.getChildAt(1), R.id.ticketsCount));
        // Every aggregated day is also stored locally, and the customer's consume update time is
        // set after the fetch.
        assertEquals(6, BuyHistorialFragmentTest.daoSession(activity).getConsumeAggregationItemDao().count());
        assertNotEquals(0L, SessionConstants.getCustomer().getConsumeUpdateDate());

        // Tapping the row expands it into a list of that day's tickets.
        row(list, 0).performClick();
        Backend.waitFor(() -> ((ListView) row(list, 0).findViewById(R.id.list_item_consume_selected)).getChildCount() == 2);
        ListView tickets = row(list, 0).findViewById(R.id.list_item_consume_selected);
        // A sandwich used on paper and a menu used by phone: 2,50 + 4,90 = 7,40 shown as the day's
        // total.
        assertEquals(activity.getString(R.string.bocadillo) + " " + activity.getString(R.string.item_cant, "2,50"), line(tickets, 0));
        assertEquals(R.drawable.ic_ticket_tipo_papel, mark(tickets, 0));
        assertEquals(activity.getString(R.string.menu) + " " + activity.getString(R.string.item_cant, "4,90"), line(tickets, 1));
        assertEquals(R.drawable.ic_ticket_tipo_movil, mark(tickets, 1));
        assertEquals(activity.getString(R.string.item_cant, "7,40"), text(row(list, 0), R.id.label_total_cost));
    }

    @Test
    public void spinnerSortsByDateAndAmount() {
        NavigationDrawerActivity activity = main(Backend.link());
        RecyclerView list = open(activity, R.id.nav_consume, R.id.consumo_recycler_view, 6);
        AppCompatSpinner spinner = activity.findViewById(R.id.spinnerFilter);
        // amounts: 1 day ago 7,40; 5: 3,50; 8: 3,00; 30: 8,40
        String[] expected = {day(1) + " " + day(2), day(120) + " " + day(30), day(8) + " " + day(5), day(30) + " " + day(1)};
        for (int position : new int[] {1, 2, 3, 0}) {
            spinner.setSelection(position);
            Backend.waitFor(() -> true);
            assertEquals(expected[position], dates(list, 2));
        }
    }

    @Test
    public void dateSearchShowsThatDayAsksTheStubBeyondAYearAndItsXClears() {
        NavigationDrawerActivity activity = main(Backend.link());
        RecyclerView list = open(activity, R.id.nav_consume, R.id.consumo_recycler_view, 6);
        View noItems = activity.findViewById(R.id.noItemsMessage);
        // Searching five days back leaves only that day, and the filter bar names the date.
        search(activity, 5);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(day(5), dates(list, 1));
        assertEquals(activity.getString(R.string.criterios_fecha, day(5)), text(activity.findViewById(R.id.filter_layout), R.id.filter_label));

        // 400 days back is beyond a year; the stub has nothing for that day, so the list empties
        // and the no-items message shows.
        search(activity, 400);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 0 && noItems.getVisibility() == View.VISIBLE);

        // The filter bar's X restores all 6 days and hides both the message and the filter bar.
        activity.findViewById(R.id.cancel_criterios).performClick();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, noItems.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.filter_layout).getVisibility());

        // refused by the server, the search beyond a year leaves the list as it was
        Backend.server().refuseOutdatedApp(true);
        search(activity, 400);
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !progress.isShowing());
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void noUsageShowsTheEmptyMessage() {
        String phone = "600000002";
        // A second phone number with no usage is signed in with the code the stub sent to it by
        // SMS.
        NavigationDrawerActivity activity = main(Backend.enterCode(Backend.requestCode(phone), Backend.server().sms().lastMessage(phone)));
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.nav_consume, 0);
        Backend.waitFor(() -> activity.findViewById(R.id.noItemsMessage) != null
                && activity.findViewById(R.id.noItemsMessage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.consumo_recycler_view).getVisibility());
    }

    @Test
    public void emptyListFilteredBeforeAnyRowWasMadeShowsTheMessage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView noItems = new TextView(host);
        noItems.setVisibility(View.GONE);
        // Filtering an adapter that has no rows, before any view holder exists, must still reveal
        // the no-items view.
        new ConsumoRecyclerViewAdapter(new ArrayList<>(), host, noItems, new AppCompatSpinner(host)).filter(day(5));
        assertEquals(View.VISIBLE, noItems.getVisibility());
    }

    private static NavigationDrawerActivity main(Intent intent) {
        return Robolectric.buildActivity(NavigationDrawerActivity.class, intent).setup().get();
    }

    private static int mark(ListView tickets, int position) {
        ImageView mark = tickets.getChildAt(position).findViewById(R.id.selected_menu_image_paper);
        // Returns the resource the paper/mobile icon was created from, or 0 when the icon is
        // hidden.
        return mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0;
    }
}
