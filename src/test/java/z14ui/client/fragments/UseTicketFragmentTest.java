/*
 * Tests the ticket screen opened from a Home tile. It checks the fetched QR, the type, short id,
 * price and owner labels, the other-ticket button, and the back button. Each tap on the
 * other-ticket button moves to the next ticket of that type and fetches its QR. The button is
 * disabled once the last ticket shows. Tickets with an expiry date come first, soonest first, and
 * those without come last. setUp waits until syncing has ended and tile 0 reads 6, so the local
 * ticket table is filled before a test reads it.
 */
package z14ui.client.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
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
import z14ui.client.constants.SessionConstants;
import z14ui.client.rest.model.Ticket;
import z14ui.client.rest.model.TicketDao;

@RunWith(RobolectricTestRunner.class)
public class UseTicketFragmentTest {

    private NavigationDrawerActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        main = Robolectric.buildActivity(NavigationDrawerActivity.class, Backend.link()).setup().get();
        GridView grid = main.findViewById(R.id.grid);
        // The label is read from a view made by the adapter, which exists even before the grid
        // lays out its children.
        Backend.waitFor(() -> grid.getAdapter() != null && !SessionConstants.isSynchronizing()
                && ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.label_use_ticket)).getText().toString().equals("6"));
    }

    @Test
    public void tileShowsFirstTicketQrThenNextAndBack() {
        // Type T003 is shown on tile 3. Ordering by id gives a fixed list to compare short ids
        // with.
        List<Ticket> sandwiches = tickets().queryBuilder().where(TicketDao.Properties.Type.eq("T003")).orderAsc(TicketDao.Properties.Id).list();
        open(3);
        assertQr();
        assertEquals(main.getString(R.string.bocadillo), text(R.id.menuTextView));
        assertEquals(sandwiches.get(0).getShortId(), text(R.id.ticketIdTextView));
        assertEquals("2,50\u20ac " + main.getString(R.string.iva_inc_parentesis), text(R.id.priceTextView));
        assertEquals("Miren Etxeberria", text(R.id.userNameTextView));
        // A second sandwich exists, so the button starts enabled.
        assertTrue(main.findViewById(R.id.button_other_ticket).isEnabled());

        ((ImageView) main.findViewById(R.id.qrImage)).setImageDrawable(null);
        main.findViewById(R.id.button_other_ticket).performClick();
        assertQr();
        assertEquals(sandwiches.get(1).getShortId(), text(R.id.ticketIdTextView));
        // With the second sandwich showing, the button is disabled.
        assertFalse(main.findViewById(R.id.button_other_ticket).isEnabled());

        main.findViewById(R.id.button_back).performClick();
        Backend.waitFor(() -> shown() instanceof HomeFragment);
    }

    @Test
    public void aQrThatCannotBeFetchedLeavesNoOtherTicketsQrShown() {
        open(3);
        assertQr();
        // The QR endpoint is broken for this test.
        Backend.server().breakCall("GET tickets/ticketMobile", 0);
        int answered = Backend.server().answered();
        main.findViewById(R.id.button_other_ticket).performClick();
        // The count of answered calls is taken before the click, so settle() waits for the failing
        // QR call to be answered.
        Backend.settle(answered);
        // After the failed fetch the image is empty, not the first ticket's QR.
        assertNull(((ImageView) main.findViewById(R.id.qrImage)).getDrawable());
    }

    @Test
    public void ticketsWithExpiryComeFirstSoonestFirstThenThoseWithout() {
        List<Ticket> full = tickets().queryBuilder().where(TicketDao.Properties.Type.eq("T001")).orderAsc(TicketDao.Properties.Id).list();
        Ticket never = full.get(0);
        // An expiration date of 0 marks this ticket as having none, so it must come last.
        never.setExpirationDate(0L);
        Ticket soonest = full.get(full.size() - 1);
        // One less than the second ticket's expiry places this ticket before it.
        soonest.setExpirationDate(full.get(1).getExpirationDate() - 1);
        // Both changes are written before the screen opens, so it reads them from the table.
        tickets().updateInTx(never, soonest);
        open(0);
        List<String> seen = new ArrayList<>();
        // One click per ticket; the last click happens with the final ticket showing.
        for (int i = 0; i < full.size(); i++) {
            seen.add(text(R.id.ticketIdTextView));
            main.findViewById(R.id.button_other_ticket).performClick();
        }
        List<String> expected = new ArrayList<>();
        expected.add(soonest.getShortId());
        // The middle tickets are expected in id order between the soonest ticket and the one with
        // no expiry.
        for (Ticket ticket : full.subList(1, full.size() - 1)) {
            expected.add(ticket.getShortId());
        }
        expected.add(never.getShortId());
        assertEquals(expected, seen);
        // the last QR's reply closes the progress dialog, which the next test would otherwise meet
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void open(int tile) {
        GridView grid = main.findViewById(R.id.grid);
        // A null view is enough here; position and id are both the tile index.
        grid.performItemClick(null, tile, tile);
        Backend.waitFor(() -> shown() instanceof UseTicketFragment);
    }

    private void assertQr() {
        ImageView qr = main.findViewById(R.id.qrImage);
        Backend.waitFor(() -> qr.getDrawable() != null);
        // A QR counts as loaded only as a bitmap 300 pixels wide.
        assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static TicketDao tickets() {
        return ((App) RuntimeEnvironment.getApplication()).getDaoSession().getTicketDao();
    }
}
