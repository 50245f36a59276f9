/*
 * Decides where the app opens at start. A stored customer with both a private key and a wallet oid
 * goes to NavigationDrawerActivity, and anything else goes to WelcomeActivity. The first customer
 * loaded from the database becomes the session customer. On the linked path, old used tickets are
 * purged and the prepared intent is handed to RestUtils.getCatalog. attachBaseContext applies the
 * saved language before onCreate runs.
 */
package z14ui.client.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import z14ui.client.application.App;
import z14ui.client.constants.IdiomasEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.rest.model.Customer;
import z14ui.client.rest.model.CustomerDao;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.TicketDao;
import z14ui.client.utils.RestUtils;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DaoSession daoSession = ((App)this.getApplication()).getDaoSession();
        CustomerDao customerDao = daoSession.getCustomerDao();
        TicketDao ticketDao = daoSession.getTicketDao();

        // With no stored customer the device has not been linked, so the user is sent to the
        // welcome flow.
        List<Customer> customers = customerDao.loadAll();
        Intent intent;
        boolean launched = false;
        if (!customers.isEmpty()) {
            SessionConstants.setCustomer(customers.get(0));
            // The private key and the wallet oid must both be non-null and non-empty. A customer
            // whose wallet fetch failed during linking has no oid and is sent to WelcomeActivity.
            if (!(SessionConstants.getCustomer().getPrivateKey() == null ||
                    "".equals(SessionConstants.getCustomer().getPrivateKey())) &&
                    !(SessionConstants.getCustomer().getWalletOid() == null ||
                            "".equals(SessionConstants.getCustomer().getWalletOid()))) {
                launched = true;
                // The cutoff is 30 days before now, so only tickets used longer ago than that are
                // deleted.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -30);
                // Both conditions must hold for a ticket to be deleted: its status is USED and its
                // use time is before the cutoff.
                ticketDao.deleteInTx(ticketDao.queryBuilder().where(TicketDao.Properties.Status.eq("USED"))
                        .where(TicketDao.Properties.UsedAt.lt(calendar.getTimeInMillis())).list());
                intent = new Intent(this, NavigationDrawerActivity.class);
            } else {
                intent = new Intent(this, WelcomeActivity.class);
            }
        } else {
            intent = new Intent(this, WelcomeActivity.class);
        }
        if (launched) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and
            // the intent is passed to RestUtils.getCatalog together with the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RestUtils restUtils = new RestUtils(daoSession);
            restUtils.getCatalog(intent, getApplicationContext());
        } else {
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // setLocale runs after super, so getResources() is available, and it runs before onCreate.
        super.attachBaseContext(newBase);
        setLocale();
    }

    private void setLocale() {
        Configuration config = getResources().getConfiguration();
        SharedPreferences spf = getSharedPreferences("z14Preferences", MODE_PRIVATE);
        int intIdiomaPreference = spf.getInt("idioma", IdiomasEnum.EUSKERA.getId());

        // Only the Castellano id selects Castellano. The Euskera id, which is the default when
        // nothing is stored, and any unknown value both select Euskera.
        if (intIdiomaPreference != IdiomasEnum.EUSKERA.getId()) {
            if (intIdiomaPreference != IdiomasEnum.CASTELLANO.getId()) {
                config.setLocale(new Locale(IdiomasEnum.EUSKERA.getType()));
            } else {
                config.setLocale(new Locale(IdiomasEnum.CASTELLANO.getType()));
            }
        } else {
            config.setLocale(new Locale(IdiomasEnum.EUSKERA.getType()));
        }

        getResources().updateConfiguration(config, null);
        Locale.setDefault(getResources().getConfiguration().locale);
    }
}
