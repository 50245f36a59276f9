/*
 * Tests the appointment screen as a user drives it. The screen shows a strip of four days with
 * previous and next arrows. Under it is a list of the chosen day's sittings, each row with its
 * hours, its free places and one visible colour marker. A row click opens a yes/no dialog to book
 * or cancel. A yes shows a progress dialog, and when the answer comes the app shows a new fragment
 * instance with the reloaded list, so helpers wait for an instance other than the one before.
 * Other tests cover the server's text when there are no sittings, the app's own text on a server
 * error, and answers that arrive after pause or destroy.
 */
package z14ui.client.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.activities.NavigationDrawerActivity;

@RunWith(RobolectricTestRunner.class)
public class SittingAppointmentFragmentTest {

    /**
     * The controller is kept so a test can pause, stop, resume or destroy the activity while an
     * answer is pending; nav is its activity.
     */
    private ActivityController<NavigationDrawerActivity> main;
    private NavigationDrawerActivity nav;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    /** Strip of days, a day's sittings, booking one and cancelling it, as the user does. */
    @Test
    public void bookAndCancelASitting() {
        open(Backend.link());
        GridView grid = nav.findViewById(R.id.gridview_days);
        assertEquals(4, grid.getChildCount());
        String firstDay = day(grid, 0);
        // On the first page of days there is nothing earlier, so the previous arrow is hidden.
        assertEquals(View.INVISIBLE, nav.findViewById(R.id.previous_days).getVisibility());
        nav.findViewById(R.id.next_days).performClick();
        // Paging is asynchronous; a cell 0 that is not empty and not the first date shows the next
        // page has been bound.
        Backend.waitFor(() -> !day(grid, 0).isEmpty() && !firstDay.equals(day(grid, 0)));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.previous_days).getVisibility());
        nav.findViewById(R.id.previous_days).performClick();
        Backend.waitFor(() -> firstDay.equals(day(grid, 0)));

        // the second day is never today, so none of its sittings is over
        pickDay(1);
        // 12:30 has 40 free and is green; 13:15 with 12 and 14:00 with 1 are yellow.
        assertEquals("[12:30 - 13:15 40 GREEN, 13:15 - 14:00 12 YELLOW, 14:00 - 14:45 1 YELLOW]", rows());
        book(0);
        // After one booking, the booked row drops to 39 and turns blue, and the day's other rows
        // turn grey.
        assertEquals("[12:30 - 13:15 39 BLUE, 13:15 - 14:00 12 GREY, 14:00 - 14:45 1 GREY]", rows());
        // Row 0 is now this customer's booking, so its yes cancels it and the first colours and
        // counts return.
        book(0);
        assertEquals("[12:30 - 13:15 40 GREEN, 13:15 - 14:00 12 YELLOW, 14:00 - 14:45 1 YELLOW]", rows());
    }

    /** A full sitting is red and takes no booking; after one booking, neither do that day's others. */
    @Test
    public void fullSittingAndSecondOfTheDayCannotBeBooked() {
        // the other customer takes the only place of 14:00 on the second day
        open(Backend.enterCode(Backend.requestCode("600000002"), Backend.server().sms().lastMessage("600000002")));
        pickDay(1);
        // Row 2 is 14:00, whose single place this customer takes, leaving 0.
        book(2);

        // Opening again with link() shows the screen to the first customer.
        open(Backend.link());
        // by way of the third day, whose 14:00 is free, so its rows are bound with a booking first
        pickDay(2);
        pickDay(1);
        // A sitting with 0 free places is red.
        assertEquals("[12:30 - 13:15 40 GREEN, 13:15 - 14:00 12 YELLOW, 14:00 - 14:45 0 RED]", rows());
        // Row 2 is full, so clicking it opens no dialog.
        assertNoDialog(2);
        book(1);
        // Booking 13:15 takes it from 12 to 11 and marks it blue. The 12:30 and 14:00 rows turn
        // grey, and 14:00 still shows 0.
        assertEquals("[12:30 - 13:15 40 GREY, 13:15 - 14:00 11 BLUE, 14:00 - 14:45 0 GREY]", rows());
        // A grey row takes no booking, so no dialog opens.
        assertNoDialog(0);
    }

    /** No sittings at all: the server's text, in the language chosen in Settings; reached from Home. */
    @Test
    public void noSittingsShowsTheServerText() {
        // The stub is set to have no sittings, so the screen shows the server's text in place of
        // the calendar.
        Backend.server().closeSittings();
        nav = Robolectric.buildActivity(NavigationDrawerActivity.class, Backend.link()).setup().get();
        nav.getNavigationView().getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Backend.waitFor(() -> nav.findViewById(R.id.spinnerFilter) != null);
        ((Spinner) nav.findViewById(R.id.spinnerFilter)).setSelection(1);
        // The menu title changes once the language switch has been applied, so the next screens
        // are built in Spanish.
        Backend.waitFor(() -> "Ajustes".equals(nav.getNavigationView().getMenu().findItem(R.id.nav_settings).getTitle().toString()));
        // The header logo leads back to Home, from where the appointment button is pressed.
        nav.findViewById(R.id.logoHeader).performClick();
        Backend.waitFor(() -> nav.findViewById(R.id.button_appointment) != null);
        nav.findViewById(R.id.button_appointment).performClick();
        Backend.waitFor(() -> fragment() != null && fragment().getView().findViewById(R.id.noAppointmentInfo).isShown());
        assertEquals("No hay turnos en las dos próximas semanas.",
                ((TextView) fragment().getView().findViewById(R.id.noAppointmentInfo)).getText().toString());
        assertEquals(View.GONE, fragment().getView().findViewById(R.id.calendar).getVisibility());
    }

    /** A server error on the sittings shows the app's own no-sittings text. */
    @Test
    public void aServerErrorShowsNoSittings() {
        // Every call to that endpoint answers 500.
        Backend.server().breakCall("GET appointments/dailyaccounts", 500);
        nav = Robolectric.buildActivity(NavigationDrawerActivity.class, Backend.link()).setup().get();
        nav.getNavigationView().getMenu().performIdentifierAction(R.id.appointment, 0);
        Backend.waitFor(() -> fragment() != null && fragment().getView().findViewById(R.id.noAppointmentInfo).isShown());
        // The expected text is the app's own string resource, not a server reply.
        assertEquals(nav.getString(R.string.noAppointmentInfo),
                ((TextView) fragment().getView().findViewById(R.id.noAppointmentInfo)).getText().toString());
    }

    /** A booking answered in the background still reloads the list; a cancel answered after the screen closed is dropped. */
    @Test
    public void answerAfterTheAppWentToTheBackgroundOrTheScreenClosed() {
        open(Backend.link());
        pickDay(1);
        SittingAppointmentFragment before = fragment();
        Dialog progress = answerYes(0);
        // The activity is paused and stopped while the booking is still pending, so its answer
        // arrives in the background.
        main.pause().stop();
        Backend.waitFor(() -> !progress.isShowing());
        main.start().resume();
        // Even though the answer came while stopped, after resuming a new fragment shows the
        // reloaded list.
        Backend.waitFor(() -> fragment() != before && recycler() != null && recycler().getChildCount() > 0);
        assertEquals("[12:30 - 13:15 39 BLUE, 13:15 - 14:00 12 GREY, 14:00 - 14:45 1 GREY]", rows());

        // Row 0 is the booking just made, so this yes is a cancel.
        Dialog cancelling = answerYes(0);
        main.pause().stop().destroy();
        // The test passes if the progress dialog closes after destroy without an exception
        // reaching the test.
        Backend.waitFor(() -> !cancelling.isShowing());
    }

    private Dialog answerYes(int row) {
        recycler().getChildAt(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog is returned so callers can wait for it to close.
        return fragment().getProgressBarDialog();
    }

    private void assertNoDialog(int row) {
        // If the click opens no dialog, the latest dialog stays the same instance.
        Object shown = ShadowDialog.getLatestDialog();
        recycler().getChildAt(row).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    private void open(Intent main) {
        // The parameter main is the launch intent and shadows the field, so this.main is needed to
        // store the controller.
        this.main = Robolectric.buildActivity(NavigationDrawerActivity.class, main).setup();
        nav = this.main.get();
        nav.getNavigationView().getMenu().performIdentifierAction(R.id.appointment, 0);
        Backend.waitFor(() -> recycler() != null && recycler().getChildCount() > 0);
    }

    private SittingAppointmentFragment fragment() {
        Object fragment = nav.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return fragment instanceof SittingAppointmentFragment ? (SittingAppointmentFragment) fragment : null;
    }

    private RecyclerView recycler() {
        // Returns null while no appointment fragment or view exists, so wait conditions can poll
        // safely.
        return fragment() == null || fragment().getView() == null ? null
                : fragment().getView().findViewById(R.id.appointment_sittings_recycler_view);
    }

    private static String day(GridView grid, int cell) {
        View view = grid.getChildAt(cell);
        // A cell that is not laid out yet gives "", which the paging waits treat as not ready.
        return view == null ? "" : ((TextView) view.findViewById(R.id.date)).getText().toString();
    }

    private void pickDay(int cell) {
        GridView grid = fragment().getView().findViewById(R.id.gridview_days);
        // The click passes the cell's view, position and item id, as a tap on that day would.
        grid.performItemClick(grid.getChildAt(cell), cell, grid.getItemIdAtPosition(cell));
        // The condition is true at once, so no particular state is awaited; callers check the rows
        // themselves.
        Backend.waitFor(() -> true);
    }

    /** Clicks the row, says yes in its dialog (book or cancel) and waits for the list the app reloads. */
    private void book(int row) {
        SittingAppointmentFragment before = fragment();
        answerYes(row);
        Backend.waitFor(() -> fragment() != before && recycler() != null && recycler().getChildCount() > 0);
        // Checks again after the wait that the list really comes from a new fragment instance.
        assertNotSame(before, fragment());
    }

    /** Each row as "hours free colour". */
    private String rows() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < recycler().getChildCount(); i++) {
            View row = recycler().getChildAt(i);
            String color = "";
            // The two arrays are parallel, so names[c] labels ids[c].
            int[] ids = {R.id.colorBlue, R.id.colorGrey, R.id.colorGreen, R.id.colorYellow, R.id.colorRed};
            String[] names = {"BLUE", "GREY", "GREEN", "YELLOW", "RED"};
            for (int c = 0; c < ids.length; c++) {
                // Names of all visible markers are joined, so a row showing two markers would give
                // "BLUEGREY"; the expected strings assume one.
                color += row.findViewById(ids[c]).getVisibility() == View.VISIBLE ? names[c] : "";
            }
            // The greedy ".*: " drops everything up to the last colon followed by a space, so "X:
            // 12:30 - 13:15" becomes "12:30 - 13:15". The times keep their colons because no space
            // follows them.
            text.append(i == 0 ? "[" : ", ")
                    .append(((TextView) row.findViewById(R.id.sitting_label)).getText().toString().replaceAll(".*: ", ""))
                    .append(' ').append(((TextView) row.findViewById(R.id.free_appointments)).getText().toString().replaceAll(".*: ", ""))
                    .append(' ').append(color);
        }
        return text.append(']').toString();
    }
}
