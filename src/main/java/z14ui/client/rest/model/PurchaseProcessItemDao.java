/*
 * Maps PurchaseProcessItem objects to the two-column PURCHASE_PROCESS_ITEM table, where
 * paymentCommitedAt is the _id primary key. It adds deep loading, which fetches each item together
 * with its PurchaseProcessItemDetail in a single LEFT JOIN on equal _id values. Entities read
 * through this DAO are given the stored DaoSession, so their relation getter and their delete,
 * refresh and update calls work. The deep path goes from queryDeep or loadDeep to getSelectDeep
 * for the SQL, then calls loadCurrentDeep for each row, which reads the item's columns first and
 * the detail's columns after them. Deep loading needs the session-taking constructor because it
 * asks that session for the detail DAO.
 */
package z14ui.client.rest.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

public class PurchaseProcessItemDao extends AbstractDao<PurchaseProcessItem, Long> {

    public static final String TABLENAME = "PURCHASE_PROCESS_ITEM";

    /**
     * Properties of entity PurchaseProcessItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * paymentCommitedAt is the primary key and lives in the _id column, which is why the join
         * in getSelectDeep compares it with the detail's _id.
         */
        public final static Property PaymentCommitedAt = new Property(0, Long.class, "paymentCommitedAt", true, "_id");
        public final static Property RequestedAt = new Property(1, String.class, "requestedAt", false, "REQUESTED_AT");
    }

    /**
     * Stays null when the single-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Holds the deep SELECT text, built once on first use and reused afterwards.
     */
    private String selectDeep;

    public PurchaseProcessItemDao(DaoConfig config) {
        super(config);
    }

    public PurchaseProcessItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id has no AUTOINCREMENT here, so an explicit paymentCommitedAt is stored as given, and
        // a null one lets SQLite choose the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"PURCHASE_PROCESS_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: paymentCommitedAt
                "\"REQUESTED_AT\" TEXT);"); // 1: requestedAt
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURCHASE_PROCESS_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PurchaseProcessItem entity) {
        // Clearing first makes a null field bind as NULL on this reused statement instead of
        // keeping the previous entity's value.
        stmt.clearBindings();

        Long paymentCommitedAt = entity.getPaymentCommitedAt();
        if (paymentCommitedAt != null) {
            stmt.bindLong(1, paymentCommitedAt);
        }

        String requestedAt = entity.getRequestedAt();
        if (requestedAt != null) {
            stmt.bindString(2, requestedAt);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PurchaseProcessItem entity) {
        // Mirrors the DatabaseStatement variant, so both methods have to change together.
        stmt.clearBindings();

        Long paymentCommitedAt = entity.getPaymentCommitedAt();
        if (paymentCommitedAt != null) {
            stmt.bindLong(1, paymentCommitedAt);
        }

        String requestedAt = entity.getRequestedAt();
        if (requestedAt != null) {
            stmt.bindString(2, requestedAt);
        }
    }

    @Override
    protected final void attachEntity(PurchaseProcessItem entity) {
        // The base attach runs first. The entity then gets the session, which getDetail needs to
        // resolve its detail and which delete, refresh and update need to reach this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PurchaseProcessItem readEntity(Cursor cursor, int offset) {
        // Only the item's own two columns are read here; the detail is not loaded, so getDetail
        // resolves it later through the session.
        PurchaseProcessItem entity = new PurchaseProcessItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // paymentCommitedAt
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // requestedAt
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PurchaseProcessItem entity, int offset) {
        entity.setPaymentCommitedAt(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRequestedAt(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(PurchaseProcessItem entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id is the key value, so an item inserted
        // with a null paymentCommitedAt receives the number SQLite assigned.
        entity.setPaymentCommitedAt(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PurchaseProcessItem entity) {
        if (entity != null) {
            return entity.getPaymentCommitedAt();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PurchaseProcessItem entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getPaymentCommitedAt() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    protected String getSelectDeep() {
        // Example: with item columns aliased T and detail columns aliased T0, the text reads
        // SELECT T…, T0… FROM PURCHASE_PROCESS_ITEM T LEFT JOIN PURCHASE_PROCESS_ITEM_DETAIL T0 ON
        // T._id=T0._id, followed by a space so callers can append a clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            // The comma separates the two column lists; the item columns must come first because
            // loadCurrentDeep reads them at offset 0.
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPurchaseProcessItemDetailDao().getAllColumns());
            builder.append(" FROM PURCHASE_PROCESS_ITEM T");
            // The LEFT JOIN keeps items that have no matching detail row; for those items the T0
            // columns come back NULL.
            builder.append(" LEFT JOIN PURCHASE_PROCESS_ITEM_DETAIL T0 ON T.\"_id\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PurchaseProcessItem loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through, so loadDeep locks the identity scope for its single row, while
        // the list loader, which already holds the lock, passes false.
        PurchaseProcessItem entity = loadCurrent(cursor, 0, lock);
        // Detail columns start right after the item's own; with two item columns, the detail is
        // read from offset 2.
        int offset = getAllColumns().length;

        PurchaseProcessItemDetail detail = loadCurrentOther(daoSession.getPurchaseProcessItemDetailDao(), cursor, offset);
        // setDetail also copies the detail's id into paymentCommitedAt, and a null detail would set
        // it to null, so an item with no detail row keeps its key and loads no detail.
        if (detail != null) {
            entity.setDetail(detail);
        }

        return entity;    
    }

    public PurchaseProcessItem loadDeep(Long key) {
        // Deep loading by key only works when the table has a single primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality on T's primary key with a ? placeholder, which the key string below
        // fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; more than one row means the key matched more than once, and the
            // method throws with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including when an exception is thrown.
            cursor.close();
        }
    }
    
    
    /** Reads all available rows from the given cursor and returns a list of new PurchaseProcessItem objects. */
    public List<PurchaseProcessItem> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count; an empty cursor returns an empty list without
        // taking the identity-scope lock.
        int count = cursor.getCount();
        List<PurchaseProcessItem> list = new ArrayList<PurchaseProcessItem>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock covers all rows and room is reserved for count entries, which is why
                // each row below is loaded with lock set to false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * This method owns the cursor and closes it even if reading a row throws.
     */
    protected List<PurchaseProcessItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PurchaseProcessItem> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the cached SELECT, so it must supply its own keyword,
        // such as WHERE, and refer to columns through the T or T0 aliases; selectionArg fills its
        // ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
}
