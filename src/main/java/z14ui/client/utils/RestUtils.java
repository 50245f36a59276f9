/*
 * Wraps asynchronous Retrofit calls, each signed with a JWT from the session customer's key, and
 * writes their results through the shared DaoSession. Because results arrive in callbacks, the
 * methods return before anything is stored. Catalog storage copies the alert config onto the
 * catalog row first. Ticket sync replaces the whole ticket table in one transaction, then resets
 * the session flags and navigates. Daily menu updates reuse the row id of a stored menu with the
 * same date and rebuild its dishes.
 */
package z14ui.client.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.activities.NavigationDrawerActivity;
import z14ui.client.constants.SessionConstants;
import z14ui.client.constants.TiposPlatoEnum;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.Catalog;
import z14ui.client.rest.model.DailyMenu;
import z14ui.client.rest.model.DailyMenuDao;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.MenuItem;
import z14ui.client.rest.model.MenuItemDao;
import z14ui.client.rest.model.Ticket;
import z14ui.client.rest.model.TicketDao;
import z14ui.client.views.CustomProgressBarDialog;

/**
 * REST calls whose answers are stored in the local database.
 */
public class RestUtils {

    private static final String TAG = "RestUtils";

    /**
     * Session given by the caller; every store step below goes through it.
     */
    private DaoSession daoSession;

    public RestUtils(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Fetches and stores the catalog, then starts the intent, whether the call worked or not.
     */
    public void getCatalog(final Intent intent, final Context context) {
        // The intent starts on both paths, so navigation never waits on a good response. A
        // response with no body stores nothing.
        new RESTAdapter().getCatalogs(JWTBuilder.createJWToken(SessionConstants.getCustomer())).enqueue(new Callback<Catalog>() {
            @Override
            public void onResponse(Call<Catalog> call, Response<Catalog> response) {
                if (response.body() != null) {
                    storeCatalog(response.body());
                }
                context.startActivity(intent);
            }

            @Override
            public void onFailure(Call<Catalog> call, Throwable t) {
                Log.e(TAG, "Error");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Stores the catalog and its items, with the alert value and unit copied onto the catalog
     * itself, so they are stored with the catalog row.
     */
    public void storeCatalog(Catalog catalog) {
        // Without an alert config, the catalog keeps whatever value and unit it already had.
        if (catalog.getExpirationAlertConfig() != null) {
            catalog.setValue(catalog.getExpirationAlertConfig().getValue());
            catalog.setUnitType(catalog.getExpirationAlertConfig().getUnitType());
        }
        // Catalog and items are written by two separate insertOrReplaceInTx calls. A row whose key
        // is already stored is overwritten, not duplicated.
        daoSession.getCatalogDao().insertOrReplaceInTx(catalog);
        daoSession.getCatalogItemDao().insertOrReplaceInTx(catalog.getItems());
    }

    /**
     * Replaces the stored tickets with the wallet's tickets active now. While it runs the session
     * is marked as synchronizing; when done the home grid is told to reload, the dialog (if any)
     * is dismissed and, given a context, the main screen opens.
     */
    public void insertAndUpdateTickets(final Context context, final CustomProgressBarDialog progressBarDialog) {
        // The flag is set before the request is built so it covers the whole call; finish clears
        // it on success and failure alike.
        SessionConstants.setIsSynchronizing(true);
        // The second argument is the current time in milliseconds, taken when the request is
        // built.
        new RESTAdapter().getTicketsList(JWTBuilder.createJWToken(SessionConstants.getCustomer()), System.currentTimeMillis())
                .enqueue(new Callback<List<Ticket>>() {
                    @Override
                    public void onResponse(Call<List<Ticket>> call, Response<List<Ticket>> response) {
                        final List<Ticket> tickets = response.body();
                        // A failed response or a null body leaves the stored tickets untouched,
                        // but an empty list still clears the table.
                        if (response.isSuccessful() && tickets != null) {
                            final TicketDao ticketDao = daoSession.getTicketDao();
                            // Delete and insert share one transaction, so an insert that throws
                            // rolls the delete back too.
                            daoSession.runInTx(new Runnable() {
                                @Override
                                public void run() {
                                    ticketDao.deleteAll();
                                    ticketDao.insertOrReplaceInTx(tickets);
                                }
                            });
                        }
                        finish(context, progressBarDialog);
                    }

                    @Override
                    public void onFailure(Call<List<Ticket>> call, Throwable t) {
                        Log.e(TAG, "Error");
                        finish(context, progressBarDialog);
                    }
                });
    }

    /**
     * Runs on both outcomes. It asks the home grid to reload even when nothing was stored.
     */
    private void finish(Context context, CustomProgressBarDialog progressBarDialog) {
        SessionConstants.setIsSynchronizing(false);
        SessionConstants.setReloadGridview(true);
        if (progressBarDialog != null) {
            progressBarDialog.dismiss();
        }
        if (context != null) {
            Intent intent = new Intent(context, NavigationDrawerActivity.class);
            // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the old
            // back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Stores each menu under the key of the stored menu of the same date, if any, and replaces
     * its dishes, each joined to the menu by the column of its course.
     */
    public void updateDailyMenus(List<DailyMenu> dailyMenus) {
        DailyMenuDao dailyMenuDao = daoSession.getDailyMenuDao();
        MenuItemDao menuItemDao = daoSession.getMenuItemDao();
        for (DailyMenu dailyMenu : dailyMenus) {
            // unique() expects at most one stored menu per date; more than one makes the query
            // throw.
            DailyMenu stored = dailyMenuDao.queryBuilder()
                    .where(DailyMenuDao.Properties.Date.eq(dailyMenu.getDate())).unique();
            if (stored != null) {
                // Reusing the stored id makes insertOrReplace overwrite that row instead of adding
                // a second menu for the same date.
                dailyMenu.setId(stored.getId());
                // Old dishes are removed first by matching any of the four course columns, since
                // each dish points at its menu through the column of its course.
                menuItemDao.deleteInTx(menuItemDao.queryBuilder().whereOr(MenuItemDao.Properties.PrimerosOid.eq(stored.getId()),
                        MenuItemDao.Properties.SegundosOid.eq(stored.getId()),
                        MenuItemDao.Properties.PostresOid.eq(stored.getId()),
                        MenuItemDao.Properties.BocadillosOid.eq(stored.getId())).list());
            }
            // Example: a menu whose date is stored under id 7 is written back as row 7, so the
            // dishes below join to 7. Otherwise the id is whatever key insertOrReplace returns.
            long id = dailyMenuDao.insertOrReplace(dailyMenu);
            insertMenuItems(menuItemDao, dailyMenu.getFirstCourse(), TiposPlatoEnum.PRIMEROS, id);
            insertMenuItems(menuItemDao, dailyMenu.getSecondCourse(), TiposPlatoEnum.SEGUNDOS, id);
            insertMenuItems(menuItemDao, dailyMenu.getDessert(), TiposPlatoEnum.POSTRES, id);
            insertMenuItems(menuItemDao, dailyMenu.getSandwiches(), TiposPlatoEnum.BOCADILLOS, id);
        }
    }

    /**
     * A null list means that course has no dishes and is skipped.
     */
    private void insertMenuItems(MenuItemDao menuItemDao, List<MenuItem> menuItems, TiposPlatoEnum tipo, long id) {
        if (menuItems == null) {
            return;
        }
        for (MenuItem menuItem : menuItems) {
            // Clearing the id makes each dish a new row with a fresh key, so parsed ids cannot
            // clash with stored ones.
            menuItem.setId(null);
            menuItem.setType(tipo.getId());
            // Only this course's column is set; the other three are left as they are.
            switch (tipo) {
                case PRIMEROS:
                    menuItem.setPrimerosOid(id);
                    break;
                case SEGUNDOS:
                    menuItem.setSegundosOid(id);
                    break;
                case POSTRES:
                    menuItem.setPostresOid(id);
                    break;
                case BOCADILLOS:
                    menuItem.setBocadillosOid(id);
                    break;
            }
        }
        // A plain insert, not a replace, because the ids cleared above let the database assign new
        // ones.
        menuItemDao.insertInTx(menuItems);
    }
}
