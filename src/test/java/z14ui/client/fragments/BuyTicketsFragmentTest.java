/*
 * Robolectric tests of the ticket purchase screen, run against the stub server that Backend
 * drives. openBuyScreen and openFromDrawer start or reuse the shared activity field as the linked
 * sample customer and wait until the four-row list is bound. The tests then press each row's plus
 * and minus buttons, check the per-row and overall labels, press a pay button and inspect the
 * intent that Backend.nextStarted returns. The last test drives BuyTicketsAdapter on its own, in a
 * bare Activity, to check the per-kind and overall limits.
 */
package z14ui.client.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.activities.NavigationDrawerActivity;
import z14ui.client.adapters.BuyTicketsAdapter;
import z14ui.client.application.App;
import z14ui.client.constants.SessionConstants;
import z14ui.client.model.TicketModel;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.BalanceWallet;
import z14ui.client.rest.model.CatalogItemDao;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.utils.JWTBuilder;

@RunWith(RobolectricTestRunner.class)
public class BuyTicketsFragmentTest {

    /**
     * Set by openBuyScreen; openFromDrawer and the tests go on using the same instance.
     */
    private NavigationDrawerActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    /** Links the sample customer, presses Home's buy button and returns the list of kinds. */
    private ListView openBuyScreen() {
        // Backend.link supplies the launch intent, and setup takes the activity through create,
        // start and resume before the Home buttons are used.
        activity = Robolectric.buildActivity(NavigationDrawerActivity.class, Backend.link()).setup().get();
        activity.findViewById(R.id.button_buy).performClick();
        // The fragment swap does not complete inside performClick, so the test waits for
        // BuyTicketsFragment to occupy the container before it looks up its list.
        Backend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof BuyTicketsFragment);
        ListView list = activity.findViewById(R.id.list_buy_tickets);
        // Four rows, one per ticket kind; row 2 is priced at 2,50€ and row 3 is the kind the
        // catalog stores as T004.
        Backend.waitFor(() -> list.getChildCount() == 4);
        return list;
    }

    /**
     * getChildAt counts the rows that are on screen, so every row used must be visible; each press
     * goes to the same row's button.
     */
    private static void click(ListView list, int row, int button, int times) {
        for (int i = 0; i < times; i++) {
            list.getChildAt(row).findViewById(button).performClick();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void buyOpensTheGatewayPageWithTheCallbackAndTheStubRecordsTheCounts() throws Exception {
        ListView list = openBuyScreen();
        View full = list.getChildAt(0);
        assertEquals("Menua", text(full, R.id.label_menu));
        assertEquals("Dituzunak: 6", text(full, R.id.label_menu_num));
        assertEquals("4,90€ / unitatea", text(full, R.id.label_price));
        assertEquals("2,50€ / unitatea", text(list.getChildAt(2), R.id.label_price));
        // With nothing chosen yet, the pay button starts out disabled.
        assertFalse(activity.findViewById(R.id.button_pay).isEnabled());

        click(list, 0, R.id.button_plus_menu, 2);
        click(list, 2, R.id.button_plus_menu, 1);
        // Two full menus at 4,90€ each give 9,80€ for row 0; adding one item from row 2 makes 3
        // tickets and 9,80 + 2,50 = 12,30€ overall.
        assertEquals("9,80€", text(full, R.id.label_money_menu));
        assertEquals("3", text(activity.findViewById(android.R.id.content), R.id.label_total_buy));
        assertEquals("12,30€", text(activity.findViewById(android.R.id.content), R.id.label_total_money));

        activity.findViewById(R.id.button_pay).performClick();
        Intent tab = Backend.nextStarted();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        Uri page = tab.getData();
        assertEquals("/y22-pay/eu/p12uiPaymentWar/p12uiRPCDispatcherServlet", page.getPath());
        assertEquals("eu", page.getQueryParameter("p12iIdioma"));
        assertTrue(page.getQueryParameter("p12iPresentationRequestData").contains("<finantialOrg oid='9050'/>"));
        String protocol = page.getQueryParameter("p12iProtocolData");
        String oid = protocol.replaceAll(".*<!\\[CDATA\\[z14tickets://([^\\]]+)]].*", "$1");
        assertTrue(protocol, protocol.contains("<![CDATA[z14tickets://" + oid + "]]>") && oid.startsWith("p"));
        assertTrue(page.getQueryParameter("p12iOidsPago").matches("\\d{12}"));

        // The stub recorded the chosen counts: paid by the test, they reach the wallet.
        assertTrue(Backend.server().markPaid(oid));
        BalanceWallet balance = new RESTAdapter().getWallet(JWTBuilder.createJWToken(SessionConstants.getCustomer()))
                .execute().body().getBalance();
        // Stub counts were 6 full, 3 half, 2 sandwiches and 1 salad; adding the 2 full menus and 1
        // sandwich bought here gives 8, 3, 3, 1.
        assertEquals(Arrays.asList(8, 3, 3, 1), Arrays.asList(balance.getFullMenus(), balance.getHalfMenus(),
                balance.getSandwiches(), balance.getSalads()));
    }

    /**
     * First removes the stored salad catalog item and the stored balance, then removes the whole
     * catalog, checking after each step what the rebuilt buy list shows.
     */
    @Test
    public void withNoStoredBalanceOrCatalogKindTheScreensShowTheServersBalanceAndNotAvailable() {
        openBuyScreen();
        DaoSession dao = ((App) activity.getApplication()).getDaoSession();
        dao.getCatalogItemDao().deleteInTx(dao.getCatalogItemDao().queryBuilder().where(CatalogItemDao.Properties.Id.eq("T004")).list());
        dao.getBalanceWalletDao().deleteAll();
        // dao.clear drops the session's cached entities, so the next screen reads the tables as
        // they now are.
        dao.clear();
        ListView list = openFromDrawer();
        // The full-menu count can only come back as 6 from the server, since the stored balance
        // was deleted.
        Backend.waitFor(() -> "Dituzunak: 6".equals(text(list.getChildAt(0), R.id.label_menu_num)));
        assertEquals("Ez dago salgai", text(list.getChildAt(3), R.id.label_menu_num));

        // With no catalog items or catalogs stored, every one of the four kinds shows as not for
        // sale.
        dao.getCatalogItemDao().deleteAll();
        dao.getCatalogDao().deleteAll();
        dao.clear();
        ListView none = openFromDrawer();
        for (int row = 0; row < 4; row++) {
            assertEquals("Ez dago salgai", text(none.getChildAt(row), R.id.label_menu_num));
        }

        activity.getNavigationView().getMenu().performIdentifierAction(R.id.nav_home, 0);
        // Going back to Home refetches the wallet, and one balance row is stored again.
        Backend.waitFor(() -> dao.getBalanceWalletDao().count() == 1);
    }

    /** Help, then the buy screen again from the drawer, once its list holds the server's balance. */
    private ListView openFromDrawer() {
        // Help is shown first, so the buy item is chosen while another screen is current.
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.nav_help, 0);
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.nav_buy, 0);
        Backend.waitFor(() -> activity.findViewById(R.id.list_buy_tickets) != null);
        ListView list = activity.findViewById(R.id.list_buy_tickets);
        // A non-empty count label on row 1 means the rows have been bound, not merely created.
        Backend.waitFor(() -> list.getChildCount() == 4 && text(list.getChildAt(1), R.id.label_menu_num).length() > 0);
        return list;
    }

    @Test
    public void walletPayOpensTheWalletAppOrElseItsStorePage() {
        ListView list = openBuyScreen();
        // One item from row 3, so the wallet payment has something to pay for.
        click(list, 3, R.id.button_plus_menu, 1);
        activity.findViewById(R.id.one_click_pay).performClick();
        Uri app = Backend.nextStarted().getData();
        assertEquals("mipagowallet", app.getScheme());
        // The authority is the twelve-digit payment id, and callbackUrl carries the app's own
        // scheme.
        assertTrue(app.getAuthority().matches("\\d{12}"));
        String callback = app.getQueryParameter("callbackUrl");
        assertTrue(callback, callback.matches("z14tickets://p\\w+"));

        // No app takes mipagowallet://: the store page opens, in a browser that takes https.
        ComponentName browser = new ComponentName("test.browser", "test.browser.Main");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, https);
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.one_click_pay).performClick();
        Uri store = Backend.nextStarted().getData();
        assertEquals("play.google.com", store.getHost());
        assertEquals("fin01.mipagowallet", store.getQueryParameter("id"));
        // The referrer is a query string in its own right; putting "?" in front lets Uri parse its
        // paymentId and callbackUrl.
        Uri referrer = Uri.parse("?" + store.getQueryParameter("referrer"));
        assertTrue(referrer.getQueryParameter("paymentId").matches("\\d{12}"));
        assertTrue(referrer.getQueryParameter("callbackUrl").matches("z14tickets://p\\w+"));
    }

    @Test
    public void adapterKeepsEachKindAndTheOverallLimitAndNeverGoesBelowZero() {
        // The adapter works with just a host activity and the two total TextViews, which are
        // pre-filled with the zero values it updates.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(host);
        TextView total = new TextView(host);
        TextView money = new TextView(host);
        total.setText("0");
        money.setText("0,00€");
        ListView list = new ListView(host);
        layout.addView(total);
        layout.addView(money);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        host.setContentView(layout);
        // Owned 1 of a kind limited to 3, none of an unlimited kind, none of a kind not sold; 2
        // owned in all, at most 6 overall.
        list.setAdapter(new BuyTicketsAdapter(Arrays.asList(
                new TicketModel(R.string.menu, 1, 0, new BigDecimal("4.90"), BigDecimal.ZERO, 3),
                new TicketModel(R.string.menu_medio, 0, 0, new BigDecimal("3.50"), BigDecimal.ZERO, -1),
                new TicketModel(R.string.bocadillo, 0, 0, new BigDecimal("2.50"), BigDecimal.ZERO, 0)),
                host, total, money, 6, 2));
        // Rows are laid out asynchronously; once all three exist, row 2 (maximum 0) reads as not
        // for sale.
        Backend.waitFor(() -> list.getChildCount() == 3);
        assertEquals("Ez dago salgai", text(list.getChildAt(2), R.id.label_menu_num));

        // Row 0 owns 1 and allows at most 3, so of three presses only two count: 1 + 2 = 3.
        click(list, 0, R.id.button_plus_menu, 3);
        assertEquals("2", text(list.getChildAt(0), R.id.label_count_menu));
        // A press on the unsold kind adds nothing, so the minus that follows must leave it at 0,
        // not -1.
        click(list, 2, R.id.button_plus_menu, 1);
        click(list, 2, R.id.button_minus_menu, 1);
        assertEquals("0", text(list.getChildAt(2), R.id.label_count_menu));
        // The overall limit of 6, less 2 owned and 2 already chosen, leaves 2 for the unlimited
        // kind, so three of the five presses are ignored; 2 × 3,50€ = 7,00€.
        click(list, 1, R.id.button_plus_menu, 5);
        assertEquals("2", text(list.getChildAt(1), R.id.label_count_menu));
        assertEquals("7,00€", text(list.getChildAt(1), R.id.label_money_menu));
        // 2 + 2 = 4 tickets chosen and 9,80 + 7,00 = 16,80€.
        assertEquals("4", total.getText().toString());
        assertEquals("16,80€", money.getText().toString());
        // bound again (as on a scroll), the rows keep what was chosen
        ((BuyTicketsAdapter) list.getAdapter()).notifyDataSetChanged();
        // Waits until the relayout has run, so the children read below are the rebound rows.
        Backend.waitFor(() -> !list.isLayoutRequested());
        assertEquals("2 2", text(list.getChildAt(0), R.id.label_count_menu) + " " + text(list.getChildAt(1), R.id.label_count_menu));
        assertEquals("7,00€", text(list.getChildAt(1), R.id.label_money_menu));

        // Three minus presses on a count of 2 stop at 0; removing row 0 takes the totals back to 2
        // and 7,00€.
        click(list, 0, R.id.button_minus_menu, 3);
        assertEquals("0", text(list.getChildAt(0), R.id.label_count_menu));
        assertEquals("0,00€", text(list.getChildAt(0), R.id.label_money_menu));
        assertEquals("2", total.getText().toString());
        assertEquals("7,00€", money.getText().toString());
    }
}
