/*
 * Maps MenuItem objects to rows of the MENU_ITEM SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues methods write an entity into a prepared
 * statement, and the two readEntity methods rebuild or refill an entity from a cursor row. All of
 * them share one column layout: Properties gives each field an ordinal, statements bind at ordinal
 * plus one, and cursors read at the caller's offset plus the ordinal. The features list is stored
 * as a single text column through a FeaturesConverter in both directions. Four lazily built,
 * cached queries list the menu items whose course column equals a given id.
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

import z14ui.client.converters.FeaturesConverter;

public class MenuItemDao extends AbstractDao<MenuItem, Long> {

    public static final String TABLENAME = "MENU_ITEM";

    /**
     * Properties of entity MenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which fixes both the cursor column that is
         * read and the bind index (ordinal + 1); declaration order does not matter, so Id below
         * still holds ordinal 0.
         */
        public final static Property PrimerosOid = new Property(1, Long.class, "primerosOid", false, "PRIMEROS_OID");
        public final static Property SegundosOid = new Property(2, Long.class, "segundosOid", false, "SEGUNDOS_OID");
        public final static Property PostresOid = new Property(3, Long.class, "postresOid", false, "POSTRES_OID");
        public final static Property BocadillosOid = new Property(4, Long.class, "bocadillosOid", false, "BOCADILLOS_OID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        /**
         * This is the only property flagged as primary key (true), and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NameES = new Property(6, String.class, "nameES", false, "NAME_ES");
        public final static Property NameEU = new Property(7, String.class, "nameEU", false, "NAME_EU");
        public final static Property Features = new Property(8, String.class, "features", false, "FEATURES");
    }

    /**
     * One converter per DAO, shared by both bindValues and both readEntity methods, turns the
     * features list into one TEXT value and back.
     */
    private final FeaturesConverter featuresConverter = new FeaturesConverter();
    /**
     * Each of these four queries is built on first use under the DAO's lock and then reused; every
     * call takes a per-thread copy before setting its parameter.
     */
    private Query<MenuItem> dailyMenu_FirstCourseQuery;
    private Query<MenuItem> dailyMenu_SecondCourseQuery;
    private Query<MenuItem> dailyMenu_DessertQuery;
    private Query<MenuItem> dailyMenu_SandwichesQuery;

    public MenuItemDao(DaoConfig config) {
        super(config);
    }

    public MenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Property ordinals. TYPE is NOT NULL, matching the entity's
        // primitive int, and AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRIMEROS_OID\" INTEGER," + // 1: primerosOid
                "\"SEGUNDOS_OID\" INTEGER," + // 2: segundosOid
                "\"POSTRES_OID\" INTEGER," + // 3: postresOid
                "\"BOCADILLOS_OID\" INTEGER," + // 4: bocadillosOid
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"NAME_ES\" TEXT," + // 6: nameES
                "\"NAME_EU\" TEXT," + // 7: nameEU
                "\"FEATURES\" TEXT);"); // 8: features
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuItem entity) {
        // The statement is reused across entities, so clearing it first makes every column skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound (NULL), which lets SQLite assign a new _id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long primerosOid = entity.getPrimerosOid();
        if (primerosOid != null) {
            stmt.bindLong(2, primerosOid);
        }

        Long segundosOid = entity.getSegundosOid();
        if (segundosOid != null) {
            stmt.bindLong(3, segundosOid);
        }

        Long postresOid = entity.getPostresOid();
        if (postresOid != null) {
            stmt.bindLong(4, postresOid);
        }

        Long bocadillosOid = entity.getBocadillosOid();
        if (bocadillosOid != null) {
            stmt.bindLong(5, bocadillosOid);
        }
        // type is a primitive int, so it is always bound, which keeps the NOT NULL column
        // satisfied.
        stmt.bindLong(6, entity.getType());

        String nameES = entity.getNameES();
        if (nameES != null) {
            stmt.bindString(7, nameES);
        }

        String nameEU = entity.getNameEU();
        if (nameEU != null) {
            stmt.bindString(8, nameEU);
        }

        // Example: features has ordinal 8 and binds at index 9. A null list leaves that column
        // NULL, while a non-null list, even an empty one, is stored as whatever text the converter
        // returns.
        List<String> features = entity.getFeatures();
        if (features != null) {
            stmt.bindString(9, featuresConverter.convertToDatabaseValue(features));
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuItem entity) {
        // This does the same binding as the DatabaseStatement variant above, for the platform
        // SQLiteStatement type; any column change has to be made in both methods.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long primerosOid = entity.getPrimerosOid();
        if (primerosOid != null) {
            stmt.bindLong(2, primerosOid);
        }

        Long segundosOid = entity.getSegundosOid();
        if (segundosOid != null) {
            stmt.bindLong(3, segundosOid);
        }

        Long postresOid = entity.getPostresOid();
        if (postresOid != null) {
            stmt.bindLong(4, postresOid);
        }

        Long bocadillosOid = entity.getBocadillosOid();
        if (bocadillosOid != null) {
            stmt.bindLong(5, bocadillosOid);
        }
        stmt.bindLong(6, entity.getType());

        String nameES = entity.getNameES();
        if (nameES != null) {
            stmt.bindString(7, nameES);
        }

        String nameEU = entity.getNameEU();
        if (nameEU != null) {
            stmt.bindString(8, nameEU);
        }

        List<String> features = entity.getFeatures();
        if (features != null) {
            stmt.bindString(9, featuresConverter.convertToDatabaseValue(features));
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's columns. offset shifts every read when those
        // columns do not start at the cursor's first column; for example, offset 3 reads _id from
        // cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MenuItem readEntity(Cursor cursor, int offset) {
        // Builds a new MenuItem from one row and maps SQL NULL to null for every nullable column;
        // type is read without a null check because its column is NOT NULL.
        MenuItem entity = new MenuItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // primerosOid
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // segundosOid
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // postresOid
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // bocadillosOid
                cursor.getInt(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nameES
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nameEU
                cursor.isNull(offset + 8) ? null : featuresConverter.convertToEntityProperty(cursor.getString(offset + 8)) // features
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MenuItem entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column order as
        // the readEntity above, so a NULL column also clears the matching field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPrimerosOid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSegundosOid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPostresOid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBocadillosOid(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setNameES(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNameEU(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFeatures(cursor.isNull(offset + 8) ? null : featuresConverter.convertToEntityProperty(cursor.getString(offset + 8)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(MenuItem entity, long rowId) {
        // After an insert, the SQLite row id is the new _id (INTEGER PRIMARY KEY aliases the
        // rowid), so it is copied back into the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MenuItem entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuItem entity) {
        // An entity without an id counts as not yet stored; unlike getKey, this dereferences
        // entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    /**
     * Internal query to resolve the "dailyMenu_FirstCourse" to-many relationship.
     */
    public List<MenuItem> _queryDailyMenu_FirstCourse(Long id) {
        // Building the query under the DAO's monitor means concurrent first callers create it only
        // once; later calls go straight to the per-thread copy below.
        synchronized (this) {
            if (dailyMenu_FirstCourseQuery == null) {
                QueryBuilder<MenuItem> queryBuilder = queryBuilder();
                // The null passed to eq is only a placeholder at parameter position 0; each call
                // replaces it with its own id.
                queryBuilder.where(Properties.PrimerosOid.eq(null));
                dailyMenu_FirstCourseQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting parameter 0 here cannot
        // change the id used by a call running on another thread.
        Query<MenuItem> query = dailyMenu_FirstCourseQuery.forCurrentThread();
        query.setParameter(0, id);
        // Example: an id of 5 returns every MenuItem whose PRIMEROS_OID is 5, as a loaded list.
        return query.list();
    }

    /**
     * Internal query to resolve the "dailyMenu_SecondCourse" to-many relationship.
     */
    public List<MenuItem> _queryDailyMenu_SecondCourse(Long id) {
        // Same pattern as the first-course query, filtering on SEGUNDOS_OID.
        synchronized (this) {
            if (dailyMenu_SecondCourseQuery == null) {
                QueryBuilder<MenuItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SegundosOid.eq(null));
                dailyMenu_SecondCourseQuery = queryBuilder.build();
            }
        }
        Query<MenuItem> query = dailyMenu_SecondCourseQuery.forCurrentThread();
        query.setParameter(0, id);
        return query.list();
    }

    /**
     * Internal query to resolve the "dailyMenu_Dessert" to-many relationship.
     */
    public List<MenuItem> _queryDailyMenu_Dessert(Long id) {
        // Same pattern as the first-course query, filtering on POSTRES_OID.
        synchronized (this) {
            if (dailyMenu_DessertQuery == null) {
                QueryBuilder<MenuItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PostresOid.eq(null));
                dailyMenu_DessertQuery = queryBuilder.build();
            }
        }
        Query<MenuItem> query = dailyMenu_DessertQuery.forCurrentThread();
        query.setParameter(0, id);
        return query.list();
    }

    /**
     * Internal query to resolve the "dailyMenu_Sandwiches" to-many relationship.
     */
    public List<MenuItem> _queryDailyMenu_Sandwiches(Long id) {
        // Same pattern as the first-course query, filtering on BOCADILLOS_OID.
        synchronized (this) {
            if (dailyMenu_SandwichesQuery == null) {
                QueryBuilder<MenuItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.BocadillosOid.eq(null));
                dailyMenu_SandwichesQuery = queryBuilder.build();
            }
        }
        Query<MenuItem> query = dailyMenu_SandwichesQuery.forCurrentThread();
        query.setParameter(0, id);
        return query.list();
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored MenuItem rows.
        return true;
    }

}
