/*
 * Robolectric tests of linking against the stub: how the launcher picks the first screen, asking
 * for a code on the welcome screen, and entering the code or receiving it by SMS on the OTP
 * screen. They also cover the data stored once linking succeeds, and the error paths. Each test
 * resets the stub, turns on OTP auto-redirect and keeps the app's DaoSession to inspect stored
 * customers, tickets, catalogs and wallets. pdu() and septets() build a raw SMS, so the app's SMS
 * receiver can be driven by a broadcast.
 */
package z14ui.client.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.application.App;
import z14ui.client.constants.SessionConstants;
import z14ui.client.rest.model.Customer;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.Ticket;
import z14ui.client.views.CustomDialog;

/** Starting, asking for a code and linking the phone against the stub, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class LinkingTest {

    private DaoSession dao;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        SessionConstants.setIsOtpAutoRedirect(true);
        dao = ((App) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    @Test
    public void launcherWithLinkedCustomerPurgesUsedTicketsRefreshesCatalogAndOpensMain() {
        Backend.link();
        // Counts the tickets stored by linking, so the check below can expect exactly one more.
        long active = dao.getTicketDao().count();
        // The two used tickets differ only in the seventh argument: 1 here versus the current time
        // below. The assertions show the launcher drops the old one and keeps today's.
        dao.getTicketDao().insert(new Ticket("used", "USED01", "T001", "USED", 490, 0L, 1L, null));
        dao.getTicketDao().insert(new Ticket("usedToday", "USED02", "T001", "USED", 490, 0L, System.currentTimeMillis(), null));
        // Emptying the catalog lets the check below prove that the launcher fetched it again.
        dao.getCatalogItemDao().deleteAll();
        dao.getCatalogDao().deleteAll();

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(NavigationDrawerActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
        assertNull(dao.getTicketDao().load("used"));
        assertNotNull(dao.getTicketDao().load("usedToday"));
        assertEquals(active + 1, dao.getTicketDao().count());
        // Clearing the session first makes the catalog and its items be read afresh.
        dao.clear();
        assertEquals(4, dao.getCatalogDao().load(0L).getItems().size());

        // With the stub stopped, the launcher still opens the main screen for a linked customer,
        // so a failed refresh does not block it.
        Backend.server().stop();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(NavigationDrawerActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
    }

    @Test
    public void fromTheLauncherVincularSendsTheCodeAndOpensOtpWithThePhone() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, Backend.nextStarted()).setup().get();
        ((EditText) welcome.findViewById(R.id.phoneNumber)).setText(Backend.PHONE);
        welcome.findViewById(R.id.vincularButton).performClick();
        Intent otp = Backend.nextStarted();
        assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(Backend.PHONE, otp.getStringExtra("phoneNumber"));
        // The stub's SMS log holds a six-digit code for the phone.
        assertTrue(Backend.server().sms().lastMessage(Backend.PHONE).matches("\\d{6}"));
    }

    @Test
    public void typedCodeLinksAndStoresEverything() {
        Intent main = Backend.link();
        assertEquals(NavigationDrawerActivity.class.getName(), main.getComponent().getClassName());
        Customer customer = dao.getCustomerDao().load(0L);
        assertNotNull(customer.getPrivateKey());
        assertEquals("w600000001", customer.getWalletOid());
        assertEquals("Etxeberria", customer.getSurname());
        assertTrue(customer.getVinculate() > 0);
        assertEquals(4, dao.getCatalogDao().load(0L).getItems().size());
        assertEquals(1, dao.getBalanceWalletDao().count());
        assertTrue(dao.getTicketDao().count() > 0);
        Activity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, main).setup().get();
        assertEquals("Miren Etxeberria", ((TextView) nav.findViewById(R.id.userNameView)).getText().toString());
    }

    @Test
    public void linkingReachesTheMainScreenWhenTheCustomerCatalogOrWalletCallFails() throws Exception {
        // Each row names a call and the int handed to breakCall for it.
        String[][] failures = {{"GET customers/me", "500"}, {"GET catalogs", "0"}, {"GET wallets", "0"}};
        for (String[] failure : failures) {
            // Calling fresh() for each row restores the stub, so only this row's call is broken,
            // and it forgets the session customer.
            Backend.fresh().breakCall(failure[0], Integer.parseInt(failure[1]));
            assertEquals(failure[0], NavigationDrawerActivity.class.getName(), Backend.link().getComponent().getClassName());
        }
        // After the last row, the one where only the wallet call failed, the session customer
        // still carries the phone.
        assertEquals(Backend.PHONE, SessionConstants.getCustomer().getPhone());
    }

    @Test
    public void codeArrivingBySmsFillsTheFieldAndLinks() {
        Intent otpIntent = Backend.requestCode(Backend.PHONE);
        Activity otp = Robolectric.buildActivity(OtpActivity.class, otpIntent).setup().get();
        String code = Backend.server().sms().lastMessage(Backend.PHONE);
        // Uses the platform's SMS_RECEIVED action with pdus and format extras, the form SMS
        // receivers read.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu("EJ-GV", code)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);

        // No button is pressed here: the app must take the code from the SMS, fill the field and
        // link by itself.
        assertEquals(NavigationDrawerActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
        assertEquals(code, ((EditText) otp.findViewById(R.id.otpNumber)).getText().toString());
        assertEquals("w600000001", dao.getCustomerDao().load(0L).getWalletOid());
    }

    @Test
    public void blankPhoneIsMarkedAndSendsNothing() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.vincularButton).performClick();
        // Index 2 is the right-hand compound drawable, the mark put on the empty field.
        assertNotNull(((EditText) welcome.findViewById(R.id.phoneNumber)).getCompoundDrawables()[2]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownPhoneShowsNotRegisteredDialog() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.phoneNumber)).setText("699999999");
        welcome.findViewById(R.id.vincularButton).performClick();
        // The CustomDialog appears only after the stub rejects the unknown phone, so the test
        // waits for it.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(welcome.getString(R.string.telefono_no_registrado_title),
                ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongCodeOpensErrorAndRetryReturnsToOtpWithThePhone() {
        Intent otpIntent = Backend.requestCode(Backend.PHONE);
        // Picks a six-digit code that surely differs from the one sent.
        String wrong = "123456".equals(Backend.server().sms().lastMessage(Backend.PHONE)) ? "654321" : "123456";
        Intent error = Backend.enterCode(otpIntent, wrong);
        assertEquals(VinculateErrorActivity.class.getName(), error.getComponent().getClassName());
        // A refused code must store no customer.
        assertNull(dao.getCustomerDao().load(0L));

        Activity errorScreen = Robolectric.buildActivity(VinculateErrorActivity.class, error).setup().get();
        errorScreen.findViewById(R.id.reintentarButton).performClick();
        Intent back = Backend.nextStarted();
        assertEquals(OtpActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Backend.PHONE, back.getStringExtra("phoneNumber"));
    }

    /** A 3GPP SMS-DELIVER PDU from an alphanumeric sender, the text in the GSM 7-bit alphabet. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0); // no service centre
        out.write(0x04); // SMS-DELIVER
        // Worked example for EJ-GV: 5 characters of 7 bits make 35 bits, and (35 + 3) / 4 = 9
        // semi-octets, rounded up.
        out.write((from.length() * 7 + 3) / 4); // address length in semi-octets
        out.write(0xD0); // alphanumeric address
        out.writeBytes(septets(from));
        out.writeBytes(new byte[] {0, 0, 0x62, 0x21, 0x71, 0x01, 0, 0, 0}); // PID, DCS, time stamp
        // For 7-bit text the user data length counts septets, not bytes.
        out.write(text.length());
        out.writeBytes(septets(text));
        return out.toByteArray();
    }

    private static byte[] septets(String text) {
        // Rounds the packed size up to whole bytes. A six-digit code takes (42 + 7) / 8 = 6 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < text.length(); i++, bit += 7) {
            // The character's low bits go in at offset bit % 8 of its byte. The compound |=
            // narrows to a byte, so bits past the top are dropped here.
            packed[bit / 8] |= text.charAt(i) << (bit % 8);
            // Seven bits starting at offset 2 or higher cross into the next byte. For example, at
            // bit 7 only the lowest bit fits, and char >> 1 carries the other six into the next
            // byte.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
            }
        }
        return packed;
    }
}
