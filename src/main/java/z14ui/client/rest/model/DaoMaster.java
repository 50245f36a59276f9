/*
 * Defines the database schema at version 2 for ten entity tables and is the entry point for
 * opening sessions. Static createAllTables and dropAllTables run per-DAO table statements in a
 * fixed order, and the OpenHelper subclasses hook them into SQLite creation and upgrade. The
 * constructors register each DAO class so that newSession can hand the collected configs to a
 * DaoSession. A typical path is open helper, writable database, DaoMaster, then newSession;
 * newDevSession does all four in one step.
 */
package z14ui.client.rest.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every open helper as the stored database version; raising it makes the platform
     * call onUpgrade on devices whose file carries a lower number.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE statement fail, so
        // onCreate relies on being run only against an empty file.
        BalanceWalletDao.createTable(db, ifNotExists);
        CatalogDao.createTable(db, ifNotExists);
        CatalogItemDao.createTable(db, ifNotExists);
        ConsumeAggregationItemDao.createTable(db, ifNotExists);
        CustomerDao.createTable(db, ifNotExists);
        DailyMenuDao.createTable(db, ifNotExists);
        MenuItemDao.createTable(db, ifNotExists);
        PurchaseProcessItemDao.createTable(db, ifNotExists);
        PurchaseProcessItemDetailDao.createTable(db, ifNotExists);
        TicketDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BalanceWalletDao.dropTable(db, ifExists);
        CatalogDao.dropTable(db, ifExists);
        CatalogItemDao.dropTable(db, ifExists);
        ConsumeAggregationItemDao.dropTable(db, ifExists);
        CustomerDao.dropTable(db, ifExists);
        DailyMenuDao.dropTable(db, ifExists);
        MenuItemDao.dropTable(db, ifExists);
        PurchaseProcessItemDao.dropTable(db, ifExists);
        PurchaseProcessItemDetailDao.dropTable(db, ifExists);
        TicketDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets each drop pass even when a table is absent, then onCreate
            // rebuilds the empty schema, so every stored row is lost on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opening a writable database runs onCreate or onUpgrade when needed, before any DAO
        // touches the tables.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // Each registerDaoClass builds a DaoConfig that the session reads later; a DAO left out
        // here has no entry in daoConfigMap for DaoSession to look up.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BalanceWalletDao.class);
        registerDaoClass(CatalogDao.class);
        registerDaoClass(CatalogItemDao.class);
        registerDaoClass(ConsumeAggregationItemDao.class);
        registerDaoClass(CustomerDao.class);
        registerDaoClass(DailyMenuDao.class);
        registerDaoClass(MenuItemDao.class);
        registerDaoClass(PurchaseProcessItemDao.class);
        registerDaoClass(PurchaseProcessItemDetailDao.class);
        registerDaoClass(TicketDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so repeated loads within one session return
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
