/*
 * Opens the app's greenDAO database at start-up, before any screen runs, and keeps one session on
 * the Application object that other code reaches through getDaoSession. It also applies the stored
 * interface language to the app's resources and to the default locale.
 */
package z14ui.client.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

import org.greenrobot.greendao.database.Database;

import z14ui.client.constants.IdiomasEnum;
import z14ui.client.rest.model.DaoMaster;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.DatabaseUpgradeHelper;

@SuppressWarnings("ALL")
public class App extends Application {
    public static final boolean ENCRYPTED = false;

    private DaoSession daoSession;
    /**
     * Static so code without a Context can reach the App instance. It is set in onCreate, so it is
     * null before that runs.
     */
    private static Context mContext;
    private Database db;

    @Override
    public void onCreate() {
        super.onCreate();

        App.mContext = getApplicationContext();
        DatabaseUpgradeHelper helper =
                new DatabaseUpgradeHelper(this, "z14tickets-db");
        // The database is opened before the DaoMaster is built, so the one session created here
        // shares this connection.
        db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        SharedPreferences sharedPreferences = getSharedPreferences("z14Preferences",MODE_PRIVATE);
        // When no language id has been saved, the default is EUSKERA's id (0).
        int idioma = sharedPreferences.getInt("idioma", IdiomasEnum.EUSKERA.getId());

        //Por defecto el lenguaje sera el euskera
        Configuration config = getApplicationContext().getResources().getConfiguration();
        // The stored id becomes a language code: for example, 1 gives CASTELLANO, then "es", then
        // Locale("es").
        Locale locale = new Locale(IdiomasEnum.getIdiomasEnum(idioma).getType());
        config.setLocale(locale);

        getResources().updateConfiguration(config,null);
        // Setting the JVM default as well means code that formats with the default locale follows
        // the same language as the resources.
        Locale.setDefault(getResources().getConfiguration().locale);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public Database getDb() {
        return db;
    }

    public static Context getContext(){
        return App.mContext;
    }

}
