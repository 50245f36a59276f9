/*
 * Translates CatalogItem objects to and from rows of CATALOG_ITEM for greenDAO. The Properties
 * ordinals, the createTable column order, the bind indexes minus one and the cursor offsets must
 * stay aligned. The key is a text value the entity brings itself, so an insert never produces a
 * key. _queryCatalog_Items is how Catalog.getItems loads a catalog's list. It builds one
 * parameterised query on first use and then reruns it per thread with the catalog's id.
 */
package z14ui.client.rest.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Maps CatalogItem to CATALOG_ITEM. The key is the item type ("T001".."T004"); CATALOG_ID joins
 * each item to its Catalog row.
 */
public class CatalogItemDao extends AbstractDao<CatalogItem, String> {

    public static final String TABLENAME = "CATALOG_ITEM";

    /**
     * Properties of entity CatalogItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is TEXT and NOT NULL, so unlike an INTEGER PRIMARY KEY it is not the rowid and SQLite
         * assigns nothing to it. Inserting an item with a null id fails the NOT NULL constraint.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Price = new Property(1, Integer.class, "price", false, "PRICE");
        public final static Property MaxNumberOfTickets = new Property(2, Integer.class, "maxNumberOfTickets", false, "MAX_NUMBER_OF_TICKETS");
        public final static Property TipES = new Property(3, String.class, "tipES", false, "TIP_ES");
        public final static Property TipEU = new Property(4, String.class, "tipEU", false, "TIP_EU");
        /**
         * CATALOG_ID has no foreign-key constraint, so the table itself does not check that a
         * matching Catalog row exists.
         */
        public final static Property CatalogId = new Property(5, Long.class, "catalogId", false, "CATALOG_ID");
    }

    /**
     * _queryCatalog_Items builds this once and it is then shared. Each thread runs its own copy,
     * obtained through forCurrentThread.
     */
    private Query<CatalogItem> catalog_ItemsQuery;

    public CatalogItemDao(DaoConfig config) {
        super(config);
    }

    public CatalogItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATALOG_ITEM\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PRICE\" INTEGER," + // 1: price
                "\"MAX_NUMBER_OF_TICKETS\" INTEGER," + // 2: maxNumberOfTickets
                "\"TIP_ES\" TEXT," + // 3: tipES
                "\"TIP_EU\" TEXT," + // 4: tipEU
                "\"CATALOG_ID\" INTEGER);"); // 5: catalogId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATALOG_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CatalogItem entity) {
        // The statement is reused across entities. Clearing it first means a null field below ends
        // up as NULL, not as a value left from the previous entity.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        Integer price = entity.getPrice();
        if (price != null) {
            // Integer fields are widened with bindLong, and readEntity narrows them back with
            // getInt.
            stmt.bindLong(2, price);
        }

        Integer maxNumberOfTickets = entity.getMaxNumberOfTickets();
        if (maxNumberOfTickets != null) {
            stmt.bindLong(3, maxNumberOfTickets);
        }

        String tipES = entity.getTipES();
        if (tipES != null) {
            stmt.bindString(4, tipES);
        }

        String tipEU = entity.getTipEU();
        if (tipEU != null) {
            stmt.bindString(5, tipEU);
        }

        Long catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindLong(6, catalogId);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CatalogItem entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement type.
        // Both must list the same fields in the same order.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        Integer price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(2, price);
        }

        Integer maxNumberOfTickets = entity.getMaxNumberOfTickets();
        if (maxNumberOfTickets != null) {
            stmt.bindLong(3, maxNumberOfTickets);
        }

        String tipES = entity.getTipES();
        if (tipES != null) {
            stmt.bindString(4, tipES);
        }

        String tipEU = entity.getTipEU();
        if (tipEU != null) {
            stmt.bindString(5, tipEU);
        }

        Long catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindLong(6, catalogId);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CatalogItem readEntity(Cursor cursor, int offset) {
        // A NULL price or maxNumberOfTickets comes back as null. This keeps it apart from a real
        // 0, which for maxNumberOfTickets means a kind that is not sold.
        CatalogItem entity = new CatalogItem( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // price
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // maxNumberOfTickets
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tipES
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tipEU
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // catalogId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CatalogItem entity, int offset) {
        // Overwrites all six fields of an existing instance, including the key and catalogId.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPrice(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMaxNumberOfTickets(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTipES(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTipEU(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCatalogId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(CatalogItem entity, long rowId) {
        // rowId is ignored because the key is the item's own text id. After inserting "T002" the
        // key is still "T002", whatever rowid SQLite gave the row.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(CatalogItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CatalogItem entity) {
        // Expects a non-null entity. An item from JSON without an id has no key.
        return entity.getId() != null;
    }

    /**
     * Internal query to resolve the "catalog_Items" to-many relationship.
     */
    public List<CatalogItem> _queryCatalog_Items(Long catalogId) {
        // Locking on the DAO makes concurrent first calls build the query only once.
        synchronized (this) {
            if (catalog_ItemsQuery == null) {
                QueryBuilder<CatalogItem> queryBuilder = queryBuilder();
                // eq(null) is a placeholder that makes CATALOG_ID = ? parameter 0. Each call sets
                // the real value.
                queryBuilder.where(Properties.CatalogId.eq(null));
                catalog_ItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query. Setting parameter 0 here
        // therefore does not change a query another thread is running.
        Query<CatalogItem> query = catalog_ItemsQuery.forCurrentThread();
        query.setParameter(0, catalogId);
        // For a catalog with key 0 this lists every row whose CATALOG_ID is 0. Items from the JSON
        // catalog carry that id once Catalog.getItems has synced them.
        return query.list();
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
