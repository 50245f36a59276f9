/*
 * Persists the one Customer row in SQLite through greenDAO. bindValues copies the nine fields into
 * statement slots 1 to 9 in column order, readEntity reads them back at the same ordinals plus a
 * cursor offset, and the key methods tie the entity to "_id". Both bindValues overloads,
 * createTable and Properties must keep one column order, or values land in the wrong columns.
 * Since Customer starts with id 0, an insertOrReplace that keeps that default overwrites the same
 * row instead of letting SQLite allocate a new rowid.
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
 * Maps Customer to CUSTOMER with a Long key. The app keeps one row, under key 0.
 * vinculate, consumeUpdateDate and historyUpdateDate are NOT NULL columns of primitive longs.
 */
public class CustomerDao extends AbstractDao<Customer, Long> {

    /**
     * Must match the name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "CUSTOMER";

    /**
     * Properties of entity Customer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position after the cursor offset and one less than
         * its bind slot; the last is the SQL column name, and only Id is marked as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property PrivateKey = new Property(2, String.class, "privateKey", false, "PRIVATE_KEY");
        public final static Property WalletOid = new Property(3, String.class, "walletOid", false, "WALLET_OID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Surname = new Property(5, String.class, "surname", false, "SURNAME");
        /**
         * long.class for these three fields matches their NOT NULL columns, which is why
         * readEntity reads them with getLong and no isNull check.
         */
        public final static Property Vinculate = new Property(6, long.class, "vinculate", false, "VINCULATE");
        public final static Property ConsumeUpdateDate = new Property(7, long.class, "consumeUpdateDate", false, "CONSUME_UPDATE_DATE");
        public final static Property HistoryUpdateDate = new Property(8, long.class, "historyUpdateDate", false, "HISTORY_UPDATE_DATE");
    }

    /**
     * Customer has no relations to resolve, so neither constructor keeps a session in this DAO.
     */
    public CustomerDao(DaoConfig config) {
        super(config);
    }

    public CustomerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "CUSTOMER", so running it
        // on an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY makes the key an alias of SQLite's rowid, so a row inserted
        // with a NULL id gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PHONE\" TEXT," + // 1: phone
                "\"PRIVATE_KEY\" TEXT," + // 2: privateKey
                "\"WALLET_OID\" TEXT," + // 3: walletOid
                "\"NAME\" TEXT," + // 4: name
                "\"SURNAME\" TEXT," + // 5: surname
                "\"VINCULATE\" INTEGER NOT NULL ," + // 6: vinculate
                "\"CONSUME_UPDATE_DATE\" INTEGER NOT NULL ," + // 7: consumeUpdateDate
                "\"HISTORY_UPDATE_DATE\" INTEGER NOT NULL );"); // 8: historyUpdateDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMER\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Customer entity) {
        // Clearing first makes a field skipped below because it is null bind as NULL, not as a
        // value left from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // The default id 0 binds as 0; only a null id leaves slot 1 NULL for SQLite to fill.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }

        String privateKey = entity.getPrivateKey();
        if (privateKey != null) {
            stmt.bindString(3, privateKey);
        }

        String walletOid = entity.getWalletOid();
        if (walletOid != null) {
            stmt.bindString(4, walletOid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(6, surname);
        }

        // The primitive longs are bound unconditionally; an unset one is 0, which satisfies NOT
        // NULL.
        stmt.bindLong(7, entity.getVinculate());

        stmt.bindLong(8, entity.getConsumeUpdateDate());

        stmt.bindLong(9, entity.getHistoryUpdateDate());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Customer entity) {
        // Same mapping as the DatabaseStatement overload, for the Android statement type; a change
        // to one must be copied to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }

        String privateKey = entity.getPrivateKey();
        if (privateKey != null) {
            stmt.bindString(3, privateKey);
        }

        String walletOid = entity.getWalletOid();
        if (walletOid != null) {
            stmt.bindString(4, walletOid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(6, surname);
        }

        stmt.bindLong(7, entity.getVinculate());

        stmt.bindLong(8, entity.getConsumeUpdateDate());

        stmt.bindLong(9, entity.getHistoryUpdateDate());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Customer readEntity(Cursor cursor, int offset) {
        // Arguments follow the Customer constructor order; the three NOT NULL longs skip isNull
        // because those columns cannot hold NULL.
        Customer entity = new Customer( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // privateKey
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // walletOid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // surname
                cursor.getLong(offset + 6), // vinculate
                cursor.getLong(offset + 7), // consumeUpdateDate
                cursor.getLong(offset + 8) // historyUpdateDate
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Customer entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrivateKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWalletOid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSurname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVinculate(cursor.getLong(offset + 6));
        entity.setConsumeUpdateDate(cursor.getLong(offset + 7));
        entity.setHistoryUpdateDate(cursor.getLong(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Customer entity, long rowId) {
        // With INTEGER PRIMARY KEY the rowid is the "_id" value: an insert with id 0 sets id back
        // to 0, and one with a null id stores the rowid SQLite picked, for example 1 in an empty
        // table.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Customer entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Customer entity) {
        // True for the default id 0; only an id explicitly set to null reports no key.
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
