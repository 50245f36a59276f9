/*
 * Stores PurchaseProcessItemDetail rows: bindValues writes id and the four counts to slots 1 to 5,
 * readEntity reads them back at column offsets 0 to 4, and the key methods use "_id". When the id
 * is set before insert, an insertOrReplace with the same id overwrites the earlier counts rather
 * than adding a row. The Integer counts keep null apart from 0 through the whole round trip.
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
 * Maps PurchaseProcessItemDetail to PURCHASE_PROCESS_ITEM_DETAIL. Its "_id" is the paymentCommitedAt
 * of the PurchaseProcessItem it belongs to, which is how PurchaseProcessItemDao joins the two.
 */
public class PurchaseProcessItemDetailDao extends AbstractDao<PurchaseProcessItemDetail, Long> {

    public static final String TABLENAME = "PURCHASE_PROCESS_ITEM_DETAIL";

    /**
     * Properties of entity PurchaseProcessItemDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor columns after offset and one less than the bind slots.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FullMenus = new Property(1, Integer.class, "fullMenus", false, "FULL_MENUS");
        public final static Property HalfMenus = new Property(2, Integer.class, "halfMenus", false, "HALF_MENUS");
        public final static Property Salads = new Property(3, Integer.class, "salads", false, "SALADS");
        public final static Property Sandwiches = new Property(4, Integer.class, "sandwiches", false, "SANDWICHES");
    }

    public PurchaseProcessItemDetailDao(DaoConfig config) {
        super(config);
    }

    /**
     * The entity has no relations, so the session only goes to the base class.
     */
    public PurchaseProcessItemDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY without AUTOINCREMENT accepts any supplied long as the key; a NULL
        // id gets the largest rowid plus one.
        db.execSQL("CREATE TABLE " + constraint + "\"PURCHASE_PROCESS_ITEM_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FULL_MENUS\" INTEGER," + // 1: fullMenus
                "\"HALF_MENUS\" INTEGER," + // 2: halfMenus
                "\"SALADS\" INTEGER," + // 3: salads
                "\"SANDWICHES\" INTEGER);"); // 4: sandwiches
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURCHASE_PROCESS_ITEM_DETAIL\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PurchaseProcessItemDetail entity) {
        // Clearing first keeps any count skipped as null from carrying a value bound earlier.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A set id is stored as given; a null one leaves slot 1 NULL for SQLite to fill.
            stmt.bindLong(1, id);
        }

        Integer fullMenus = entity.getFullMenus();
        if (fullMenus != null) {
            // The Integer is widened to long for binding; a null count stays NULL instead of
            // becoming 0.
            stmt.bindLong(2, fullMenus);
        }

        Integer halfMenus = entity.getHalfMenus();
        if (halfMenus != null) {
            stmt.bindLong(3, halfMenus);
        }

        Integer salads = entity.getSalads();
        if (salads != null) {
            stmt.bindLong(4, salads);
        }

        Integer sandwiches = entity.getSandwiches();
        if (sandwiches != null) {
            stmt.bindLong(5, sandwiches);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PurchaseProcessItemDetail entity) {
        // Same mapping as the DatabaseStatement overload; both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer fullMenus = entity.getFullMenus();
        if (fullMenus != null) {
            stmt.bindLong(2, fullMenus);
        }

        Integer halfMenus = entity.getHalfMenus();
        if (halfMenus != null) {
            stmt.bindLong(3, halfMenus);
        }

        Integer salads = entity.getSalads();
        if (salads != null) {
            stmt.bindLong(4, salads);
        }

        Integer sandwiches = entity.getSandwiches();
        if (sandwiches != null) {
            stmt.bindLong(5, sandwiches);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PurchaseProcessItemDetail readEntity(Cursor cursor, int offset) {
        // Every count column is checked with isNull before getInt, so a stored NULL comes back as
        // null rather than as a number.
        PurchaseProcessItemDetail entity = new PurchaseProcessItemDetail( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // fullMenus
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // halfMenus
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // salads
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // sandwiches
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PurchaseProcessItemDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFullMenus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setHalfMenus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSalads(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSandwiches(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(PurchaseProcessItemDetail entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid is the key, so a supplied id of 42 comes back as 42
        // and a null id becomes the rowid SQLite chose.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PurchaseProcessItemDetail entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PurchaseProcessItemDetail entity) {
        // False only while id is null.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update write an existing row found by its key.
        return true;
    }

}
