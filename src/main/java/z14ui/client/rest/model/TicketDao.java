/*
 * Stores Ticket rows in TICKET keyed by the server's text id. bindValues writes the eight fields
 * to slots 1 to 8 and readEntity reads them back at offsets 0 to 7, both in the column order of
 * createTable and Properties. Because the key is a text column rather than a rowid alias, the key
 * methods always return the entity's own id and ignore the rowid SQLite reports.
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
 * Maps Ticket to TICKET. The key is the server's ticket id, a String, so nothing is generated on
 * insert and insertOrReplace overwrites the stored copy of the same ticket.
 */
public class TicketDao extends AbstractDao<Ticket, String> {

    /**
     * Must match the name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "TICKET";

    /**
     * Properties of entity Ticket.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named "ID", not "_id", and holds text.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ShortId = new Property(1, String.class, "shortId", false, "SHORT_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property TicketPrice = new Property(4, Integer.class, "ticketPrice", false, "TICKET_PRICE");
        public final static Property ExpirationDate = new Property(5, Long.class, "expirationDate", false, "EXPIRATION_DATE");
        public final static Property UsedAt = new Property(6, Long.class, "usedAt", false, "USED_AT");
        /**
         * The column is named TICKET_QRIMAGE, one word after TICKET_, not TICKET_QR_IMAGE.
         */
        public final static Property TicketQRImage = new Property(7, String.class, "ticketQRImage", false, "TICKET_QRIMAGE");
    }

    public TicketDao(DaoConfig config) {
        super(config);
    }

    /**
     * Ticket has no relations, so the session only goes to the base class.
     */
    public TicketDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEXT PRIMARY KEY is not a rowid alias, so SQLite keeps a hidden rowid beside ID and NOT
        // NULL rejects a missing ticket id.
        db.execSQL("CREATE TABLE " + constraint + "\"TICKET\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SHORT_ID\" TEXT," + // 1: shortId
                "\"TYPE\" TEXT," + // 2: type
                "\"STATUS\" TEXT," + // 3: status
                "\"TICKET_PRICE\" INTEGER," + // 4: ticketPrice
                "\"EXPIRATION_DATE\" INTEGER," + // 5: expirationDate
                "\"USED_AT\" INTEGER," + // 6: usedAt
                "\"TICKET_QRIMAGE\" TEXT);"); // 7: ticketQRImage
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TICKET\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Ticket entity) {
        // Clearing first keeps any field skipped as null from carrying a value bound earlier.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id leaves slot 1 NULL, and the insert then fails on the NOT NULL key.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String shortId = entity.getShortId();
        if (shortId != null) {
            stmt.bindString(2, shortId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        Integer ticketPrice = entity.getTicketPrice();
        if (ticketPrice != null) {
            // The price in cents is widened from Integer to long for binding.
            stmt.bindLong(5, ticketPrice);
        }

        Long expirationDate = entity.getExpirationDate();
        // null is stored as NULL and 0 as 0; Ticket treats both as no expiry, so the two stay
        // distinguishable in the table.
        if (expirationDate != null) {
            stmt.bindLong(6, expirationDate);
        }

        Long usedAt = entity.getUsedAt();
        if (usedAt != null) {
            stmt.bindLong(7, usedAt);
        }

        String ticketQRImage = entity.getTicketQRImage();
        if (ticketQRImage != null) {
            // The Base64 QR text is stored whole in the row, so each loaded ticket carries its
            // image.
            stmt.bindString(8, ticketQRImage);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Ticket entity) {
        // Same mapping as the DatabaseStatement overload; both must change together.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String shortId = entity.getShortId();
        if (shortId != null) {
            stmt.bindString(2, shortId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        Integer ticketPrice = entity.getTicketPrice();
        if (ticketPrice != null) {
            stmt.bindLong(5, ticketPrice);
        }

        Long expirationDate = entity.getExpirationDate();
        if (expirationDate != null) {
            stmt.bindLong(6, expirationDate);
        }

        Long usedAt = entity.getUsedAt();
        if (usedAt != null) {
            stmt.bindLong(7, usedAt);
        }

        String ticketQRImage = entity.getTicketQRImage();
        if (ticketQRImage != null) {
            stmt.bindString(8, ticketQRImage);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key at offset, where this entity's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Ticket readEntity(Cursor cursor, int offset) {
        // Every column, including the key, is checked with isNull first, so stored NULLs come back
        // as null fields.
        Ticket entity = new Ticket( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // shortId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // ticketPrice
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // expirationDate
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // usedAt
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // ticketQRImage
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Ticket entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setShortId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTicketPrice(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setExpirationDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUsedAt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTicketQRImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(Ticket entity, long rowId) {
        // rowId is SQLite's hidden rowid, unrelated to the ticket, so the key stays the entity's
        // id: a ticket "abc" inserted as rowid 7 keeps key "abc".
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(Ticket entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Ticket entity) {
        // False only while the server id is null.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update overwrite the stored copy found by the ticket id.
        return true;
    }

}
