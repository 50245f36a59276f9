/*
 * Upgrades an existing database step by step instead of wiping it. onUpgrade walks a
 * version-sorted list of migrations and runs each one newer than the stored version, while table
 * creation for new files comes from the inherited onCreate.
 */
package z14ui.client.rest.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Runs every registered migration whose version is newer than the old version.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.d("DBUpgrade", "Old version : " + oldVersion + " ; New version: " + newVersion);
        for (Migration migration : getMigrations()) {
            // newVersion is only logged and the filter uses oldVersion alone, so from version 1
            // MigrationV2 runs, and from version 2 nothing runs.
            if (oldVersion < migration.getVersion()) {
                migration.runMigration(db);
            }
        }
    }

    /**
     * Register all migrations here!!
     *
     * @return list of migrations to execute
     */
    private List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<>();
        migrations.add(new MigrationV2());

        // Sort migrations to execute them in right order
        Collections.sort(migrations, new Comparator<Migration>() {
            @Override
            public int compare(Migration first, Migration second) {
                return first.getVersion().compareTo(second.getVersion());
            }
        });

        return migrations;
    }

    // ---- MIGRATIONS ----

    private interface Migration {
        Integer getVersion();

        void runMigration(Database db);
    }

    /**
     * MenuItem - add BOCADILLO field
     */
    private static class MigrationV2 implements Migration {

        @Override
        public Integer getVersion() {
            return 2;
        }

        @Override
        public void runMigration(Database db) {
            Log.d("DBUpgrade", "ALTER TABLE 'MENU_ITEM' ADD '" + MenuItemDao.Properties.BocadillosOid.columnName + "' INTEGER");
            // Rows already in MENU_ITEM get NULL in the new INTEGER column, which a nullable Long
            // field can hold.
            db.execSQL("ALTER TABLE 'MENU_ITEM' ADD '"+MenuItemDao.Properties.BocadillosOid.columnName+"' INTEGER");
        }

    }

}
