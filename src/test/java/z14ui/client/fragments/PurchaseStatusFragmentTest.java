package z14ui.client.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import z14ui.client.Backend;
import z14ui.client.R;
import z14ui.client.activities.NavigationDrawerActivity;
import z14ui.client.constants.SessionConstants;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.requestbody.BuyBody;
import z14ui.client.rest.requestbody.BuyDetailBody;
import z14ui.client.utils.JWTBuilder;

@RunWith(RobolectricTestRunner.class)
public class PurchaseStatusFragmentTest {

    private NavigationDrawerActivity activity;

    @Before
    public void setUp() throws Exception {
        // fresh() comes before link(), and purchase() reads the customer from SessionConstants, so
        // the phone is linked before any test body runs.
        Backend.fresh();
        Backend.link();
    }

    /** An unpaid purchase of 2 full menus and 1 salad, asked of the stub as the buy screen does. */
    private static String purchase() throws Exception {
        BuyDetailBody detail = new BuyDetailBody();
        detail.setFullMenus(2);
        detail.setSalads(1);
        BuyBody body = new BuyBody();
        body.setWalletOid(SessionConstants.getCustomer().getWalletOid());
        body.setBuyDetailBody(detail);
        // The token is built for the same customer whose wallet pays, and execute() runs the
        // Retrofit call synchronously, so the oid is known before any intent is built.
        return new RESTAdapter().postPurchaseRequest(JWTBuilder.createJWToken(SessionConstants.getCustomer()), body)
                .execute().body().getOid();
    }

    private static Intent back(String oid) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("z14tickets://" + oid));
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private String statusShown() {
        Backend.waitFor(() -> shown() instanceof PurchaseStatusFragment
                && activity.findViewById(R.id.check_text_status).getVisibility() == View.VISIBLE);
        // The wait alone only proves the text is visible; a hidden progress view also proves the
        // check has finished rather than being mid-load.
        assertEquals(View.GONE, activity.findViewById(R.id.purchase_progress).getVisibility());
        return ((TextView) activity.findViewById(R.id.check_text_status)).getText().toString();
    }

    @Test
    public void unpaidPurchaseShowsTheErrorInTheRunningAppAndVolverGoesHome() throws Exception {
        ActivityController<NavigationDrawerActivity> controller =
                Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        activity = controller.get();
        // Home must be showing first, so that the status screen is shown to an app that is already
        // running.
        Backend.waitFor(() -> shown() instanceof HomeFragment);
        controller.newIntent(back(purchase()));
        assertEquals("Ezin izan da ordainketa egin.", statusShown());

        activity.findViewById(R.id.button_volver).performClick();
        Backend.waitFor(() -> shown() instanceof HomeFragment);
    }

    @Test
    public void paidPurchaseShowsSuccessAndHomeShowsTheBoughtTickets() throws Exception {
        String oid = purchase();
        assertTrue(Backend.server().markPaid(oid));
        // Here the link is the launch intent, so the status screen is reached without Home being
        // shown first.
        activity = Robolectric.buildActivity(NavigationDrawerActivity.class, back(oid)).setup().get();
        assertEquals("Ordainketa ondo egin da.", statusShown());

        activity.findViewById(R.id.button_volver).performClick();
        Backend.waitFor(() -> shown() instanceof HomeFragment);
        GridView grid = activity.findViewById(R.id.grid);
        // Home counts up from the stored balance (6 full menus, 1 salad) to the server's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Tile 0 goes from 6 to 6 + 2 = 8 full menus and tile 2 goes from 1 to 1 + 1 = 2 salads.
        // Waiting on both final values skips the frames of the count-up.
        Backend.waitFor(() -> grid.getChildCount() == 4
                && "8".equals(count(grid, 0)) && "2".equals(count(grid, 2)));
        // Tile 1 was not part of the purchase and keeps its stored 3.
        assertEquals("3", count(grid, 1));
    }

    /**
     * getChildAt indexes the laid-out children, which here are all four tiles.
     */
    private static String count(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.label_use_ticket)).getText().toString();
    }
}
