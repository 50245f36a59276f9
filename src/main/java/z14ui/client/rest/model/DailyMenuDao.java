/*
 * Stores DailyMenu rows in DAILY_MENU with an autoincrement Long key and a nullable date, and
 * gives its DaoSession to each entity it attaches so the entity's course getters can reach
 * MenuItemDao. Only id and date are columns here; the four course lists are neither bound nor read
 * by this DAO.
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
 * Maps DailyMenu to DAILY_MENU. The four courses live in MENU_ITEM, joined on PRIMEROS_OID,
 * SEGUNDOS_OID, POSTRES_OID and BOCADILLOS_OID, and are loaded through the session on first access.
 */
public class DailyMenuDao extends AbstractDao<DailyMenu, Long> {

    public static final String TABLENAME = "DAILY_MENU";

    /**
     * Properties of entity DailyMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, Long.class, "date", false, "DATE");
    }

    /**
     * Kept only to hand to entities in attachEntity.
     */
    private DaoSession daoSession;

    /**
     * Built this way, daoSession stays null, attached entities get a null session and DailyMenu's
     * course getters throw DaoException.
     */
    public DailyMenuDao(DaoConfig config) {
        super(config);
    }

    public DailyMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing a deleted menu's id, so MENU_ITEM rows still
        // carrying that id cannot join a later menu.
        db.execSQL("CREATE TABLE " + constraint + "\"DAILY_MENU\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER);"); // 1: date
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAILY_MENU\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyMenu entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL so AUTOINCREMENT assigns the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long date = entity.getDate();
        // A null date is stored as NULL; the DATE column has no NOT NULL constraint.
        if (date != null) {
            stmt.bindLong(2, date);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyMenu entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(2, date);
        }
    }

    @Override
    protected final void attachEntity(DailyMenu entity) {
        // Runs the base attach step, then sets the session the lazy course getters use; without it
        // DailyMenu.menuItemDao throws.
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
    public DailyMenu readEntity(Cursor cursor, int offset) {
        DailyMenu entity = new DailyMenu( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // date
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DailyMenu entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(DailyMenu entity, long rowId) {
        // Puts the generated key on the entity, which the course getters then pass to the
        // MenuItemDao queries.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DailyMenu entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyMenu entity) {
        // False until the entity is inserted or loaded.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
