package z14ui.client.rest.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import z14ui.client.application.App;

/**
 * The catalog and the daily menu keep their to-many parts in other tables, and a purchase its
 * detail; these must load back from the database once the session cache is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelDaoTest {

    private final DaoSession daoSession = ((App) RuntimeEnvironment.getApplication()).getDaoSession();

    @Test
    public void catalogStoredAsOtpActivityDoesLoadsBackWithItsItems() {
        Catalog catalog = new Gson().fromJson("{\"maxNumberOfTickets\":20,"
                + "\"expirationAlertConfig\":{\"value\":\"7\",\"unitType\":\"DAYS\"},\"items\":["
                + "{\"id\":\"T001\",\"price\":450,\"maxNumberOfTickets\":-1,\"tipES\":\"Menú\",\"tipEU\":\"Menua\"},"
                + "{\"id\":\"T004\",\"price\":300,\"maxNumberOfTickets\":0,\"tipES\":\"Ensalada\",\"tipEU\":\"Entsalada\"}]}",
                Catalog.class);
        catalog.setValue(catalog.getExpirationAlertConfig().getValue());
        catalog.setUnitType(catalog.getExpirationAlertConfig().getUnitType());
        daoSession.getCatalogDao().insertOrReplaceInTx(catalog);
        daoSession.getCatalogItemDao().insertOrReplaceInTx(catalog.getItems());
        daoSession.clear();

        Catalog stored = daoSession.getCatalogDao().load(0L);
        assertEquals(Long.valueOf(20), stored.getMaxNumberOfTickets());
        assertEquals("DAYS", stored.getUnitType());
        assertEquals("7", stored.getValue());
        List<CatalogItem> items = stored.getItems();
        assertEquals(2, items.size());
        CatalogItem salad = items.get(0).getId().equals("T004") ? items.get(0) : items.get(1);
        assertEquals("Entsalada", salad.getTipEU());
        assertEquals(Integer.valueOf(300), salad.getPrice());
        assertEquals(Integer.valueOf(0), salad.getMaxNumberOfTickets());
    }

    @Test
    public void dailyMenuLoadsEachCourseFromItsOwnJoinColumn() {
        long day = 1710716400000L;
        long id = daoSession.getDailyMenuDao().insert(new DailyMenu(null, day));
        MenuItemDao menuItemDao = daoSession.getMenuItemDao();
        menuItemDao.insert(new MenuItem(null, id, null, null, null, 0, "Sopa", "Zopa", Arrays.asList("GLUTEN", "EGG")));
        menuItemDao.insert(new MenuItem(null, null, id, null, null, 1, "Merluza", "Legatza", null));
        menuItemDao.insert(new MenuItem(null, null, null, id, null, 2, "Flan", "Flana", null));
        menuItemDao.insert(new MenuItem(null, null, null, null, id, 3, "Bocadillo", "Ogitartekoa", null));
        daoSession.clear();

        DailyMenu menu = daoSession.getDailyMenuDao().queryBuilder()
                .where(DailyMenuDao.Properties.Date.eq(day)).unique();
        assertEquals("Zopa", menu.getFirstCourse().get(0).getNameEU());
        assertEquals(Arrays.asList("GLUTEN", "EGG"), menu.getFirstCourse().get(0).getFeatures());
        assertEquals("Legatza", menu.getSecondCourse().get(0).getNameEU());
        assertEquals("Flana", menu.getDessert().get(0).getNameEU());
        assertEquals("Ogitartekoa", menu.getSandwiches().get(0).getNameEU());
        assertEquals(1, menu.getSandwiches().size());
    }

    @Test
    public void purchaseWithNoDetailRowKeepsItsKeyWhenLoadedDeep() {
        long paid = 1710716400000L;
        daoSession.getPurchaseProcessItemDao().insert(new PurchaseProcessItem(paid, "1710716340000"));
        daoSession.clear();
        assertEquals(Long.valueOf(paid), daoSession.getPurchaseProcessItemDao().loadDeep(paid).getPaymentCommitedAt());
    }
}
