/*
 * Translates Catalog objects to and from rows of a six-column SQLite table for greenDAO. The
 * Properties ordinals, the column order in createTable, the bind indexes (ordinal plus one) and
 * the cursor offsets in readEntity all describe one layout and must change together. On insert or
 * update greenDAO calls one of the two bindValues overloads. On load it calls readKey and
 * readEntity, then attachEntity, which passes on the session given to the two-argument
 * constructor. The items list and expirationAlertConfig are not columns, so nothing here writes or
 * reads them.
 */
package z14ui.client.rest.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Catalog to CATALOG. The app keeps one row, under key 0. Its items live in CATALOG_ITEM and
 * are loaded through the session on first access, so the DAO hands each entity its session.
 */
public class CatalogDao extends AbstractDao<Catalog, Long> {

    public static final String TABLENAME = "CATALOG";

    /**
     * Properties of entity Catalog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column _id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so the key and the
         * rowid are the same number.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MaxNumberOfTickets = new Property(1, Long.class, "maxNumberOfTickets", false, "MAX_NUMBER_OF_TICKETS");
        public final static Property MinDateWithDailyMenu = new Property(2, Long.class, "minDateWithDailyMenu", false, "MIN_DATE_WITH_DAILY_MENU");
        public final static Property MaxDateWithDailyMenu = new Property(3, Long.class, "maxDateWithDailyMenu", false, "MAX_DATE_WITH_DAILY_MENU");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        public final static Property UnitType = new Property(5, String.class, "unitType", false, "UNIT_TYPE");
    }

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, so attachEntity hands entities a null session and Catalog.getItems throws once it has
     * to load items.
     */
    private DaoSession daoSession;

    public CatalogDao(DaoConfig config) {
        super(config);
    }

    public CatalogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no AUTOINCREMENT. SQLite gives an unbound _id the next rowid, and stores a
        // bound one, such as the default 0 of a new Catalog, as given.
        db.execSQL("CREATE TABLE " + constraint + "\"CATALOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAX_NUMBER_OF_TICKETS\" INTEGER," + // 1: maxNumberOfTickets
                "\"MIN_DATE_WITH_DAILY_MENU\" INTEGER," + // 2: minDateWithDailyMenu
                "\"MAX_DATE_WITH_DAILY_MENU\" INTEGER," + // 3: maxDateWithDailyMenu
                "\"VALUE\" TEXT," + // 4: value
                "\"UNIT_TYPE\" TEXT);"); // 5: unitType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATALOG\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Catalog entity) {
        // The compiled statement is reused across entities. Clearing it first means a field
        // skipped below for being null is bound as NULL, not left holding the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinal: id, ordinal 0, goes to
            // index 1.
            stmt.bindLong(1, id);
        }

        Long maxNumberOfTickets = entity.getMaxNumberOfTickets();
        if (maxNumberOfTickets != null) {
            stmt.bindLong(2, maxNumberOfTickets);
        }

        Long minDateWithDailyMenu = entity.getMinDateWithDailyMenu();
        if (minDateWithDailyMenu != null) {
            stmt.bindLong(3, minDateWithDailyMenu);
        }

        Long maxDateWithDailyMenu = entity.getMaxDateWithDailyMenu();
        if (maxDateWithDailyMenu != null) {
            stmt.bindLong(4, maxDateWithDailyMenu);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }

        String unitType = entity.getUnitType();
        if (unitType != null) {
            stmt.bindString(6, unitType);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Catalog entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement type.
        // Both must list the same fields in the same order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long maxNumberOfTickets = entity.getMaxNumberOfTickets();
        if (maxNumberOfTickets != null) {
            stmt.bindLong(2, maxNumberOfTickets);
        }

        Long minDateWithDailyMenu = entity.getMinDateWithDailyMenu();
        if (minDateWithDailyMenu != null) {
            stmt.bindLong(3, minDateWithDailyMenu);
        }

        Long maxDateWithDailyMenu = entity.getMaxDateWithDailyMenu();
        if (maxDateWithDailyMenu != null) {
            stmt.bindLong(4, maxDateWithDailyMenu);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }

        String unitType = entity.getUnitType();
        if (unitType != null) {
            stmt.bindString(6, unitType);
        }
    }

    @Override
    protected final void attachEntity(Catalog entity) {
        super.attachEntity(entity);
        // super.attachEntity runs first. Handing over the session afterwards lets Catalog.getItems
        // query CATALOG_ITEM while its list is still null.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Catalog readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a NULL column as a null field, instead of whatever number
        // getLong returns for it.
        Catalog entity = new Catalog( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // maxNumberOfTickets
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // minDateWithDailyMenu
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // maxDateWithDailyMenu
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // unitType
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Catalog entity, int offset) {
        // Refills an existing instance, overwriting all six column fields including the key.
        // items, expirationAlertConfig and the session stay as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaxNumberOfTickets(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMinDateWithDailyMenu(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMaxDateWithDailyMenu(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnitType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Catalog entity, long rowId) {
        // Because _id is the rowid, the insert's rowId is the key. A catalog inserted with id 0
        // gets rowId 0 back and keeps key 0.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Catalog entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Catalog entity) {
        // Expects a non-null entity. The field starts at 0, so a Catalog lacks a key only after
        // setId(null).
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update an existing row of this table by its key.
        return true;
    }

}
