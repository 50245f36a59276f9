/*
 * Translates ConsumeAggregationItem objects to and from rows of a seven-column SQLite table for
 * greenDAO. The Properties ordinals, the createTable column order, the bind indexes minus one and
 * the cursor offsets describe one layout and must change together. Items arrive from JSON without
 * a key. An insert leaves _id NULL, SQLite picks the key, and updateKeyAfterInsert writes it back
 * onto the object. Nothing here resolves relations, so the session given to the constructor only
 * goes to the base class.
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
 * Maps ConsumeAggregationItem to CONSUME_AGGREGATION_ITEM. The key is local; AGGREGATION_DATE holds
 * the day as a yyyyMMdd number and is what callers query and delete by.
 */
public class ConsumeAggregationItemDao extends AbstractDao<ConsumeAggregationItem, Long> {

    public static final String TABLENAME = "CONSUME_AGGREGATION_ITEM";

    /**
     * Properties of entity ConsumeAggregationItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is INTEGER PRIMARY KEY AUTOINCREMENT. It is therefore the rowid, and SQLite never
         * reuses the key of a deleted row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as a plain integer, so numeric order is day order: 20240229 sorts before
         * 20240301.
         */
        public final static Property AggregationDate = new Property(1, Long.class, "aggregationDate", false, "AGGREGATION_DATE");
        public final static Property FullMenus = new Property(2, Integer.class, "fullMenus", false, "FULL_MENUS");
        public final static Property HalfMenus = new Property(3, Integer.class, "halfMenus", false, "HALF_MENUS");
        public final static Property Salads = new Property(4, Integer.class, "salads", false, "SALADS");
        public final static Property Sandwiches = new Property(5, Integer.class, "sandwiches", false, "SANDWICHES");
        public final static Property Amount = new Property(6, Long.class, "amount", false, "AMOUNT");
    }

    public ConsumeAggregationItemDao(DaoConfig config) {
        super(config);
    }

    public ConsumeAggregationItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AGGREGATION_DATE has no UNIQUE constraint, so inserting the same day twice leaves two
        // rows for it.
        db.execSQL("CREATE TABLE " + constraint + "\"CONSUME_AGGREGATION_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AGGREGATION_DATE\" INTEGER," + // 1: aggregationDate
                "\"FULL_MENUS\" INTEGER," + // 2: fullMenus
                "\"HALF_MENUS\" INTEGER," + // 3: halfMenus
                "\"SALADS\" INTEGER," + // 4: salads
                "\"SANDWICHES\" INTEGER," + // 5: sandwiches
                "\"AMOUNT\" INTEGER);"); // 6: amount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets the drop run on a database where the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONSUME_AGGREGATION_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConsumeAggregationItem entity) {
        // The statement is reused across entities. Clearing it first means a null field below is
        // bound as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, so SQLite picks the key. With AUTOINCREMENT the key is above
            // any used before: after rows 1 to 7, even if row 7 was deleted, the next is 8.
            stmt.bindLong(1, id);
        }

        Long aggregationDate = entity.getAggregationDate();
        if (aggregationDate != null) {
            stmt.bindLong(2, aggregationDate);
        }

        Integer fullMenus = entity.getFullMenus();
        if (fullMenus != null) {
            // The four counts are widened with bindLong and read back with getInt, while amount is
            // a long both ways.
            stmt.bindLong(3, fullMenus);
        }

        Integer halfMenus = entity.getHalfMenus();
        if (halfMenus != null) {
            stmt.bindLong(4, halfMenus);
        }

        Integer salads = entity.getSalads();
        if (salads != null) {
            stmt.bindLong(5, salads);
        }

        Integer sandwiches = entity.getSandwiches();
        if (sandwiches != null) {
            stmt.bindLong(6, sandwiches);
        }

        Long amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(7, amount);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConsumeAggregationItem entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement type.
        // Both must list the same fields in the same order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long aggregationDate = entity.getAggregationDate();
        if (aggregationDate != null) {
            stmt.bindLong(2, aggregationDate);
        }

        Integer fullMenus = entity.getFullMenus();
        if (fullMenus != null) {
            stmt.bindLong(3, fullMenus);
        }

        Integer halfMenus = entity.getHalfMenus();
        if (halfMenus != null) {
            stmt.bindLong(4, halfMenus);
        }

        Integer salads = entity.getSalads();
        if (salads != null) {
            stmt.bindLong(5, salads);
        }

        Integer sandwiches = entity.getSandwiches();
        if (sandwiches != null) {
            stmt.bindLong(6, sandwiches);
        }

        Long amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(7, amount);
        }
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
    public ConsumeAggregationItem readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a NULL count or amount as null, distinct from a stored 0.
        ConsumeAggregationItem entity = new ConsumeAggregationItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // aggregationDate
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // fullMenus
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // halfMenus
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // salads
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sandwiches
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // amount
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ConsumeAggregationItem entity, int offset) {
        // Overwrites all seven fields of an existing instance, including the key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAggregationDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFullMenus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setHalfMenus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSalads(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSandwiches(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAmount(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ConsumeAggregationItem entity, long rowId) {
        // _id is the rowid, so rowId is the new key. The first insert into an empty table gets 1,
        // and that becomes the item's id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ConsumeAggregationItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConsumeAggregationItem entity) {
        // Expects a non-null entity. Items fresh from JSON return false, since they carry no id.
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
