/*
 * Maps BalanceWallet to the SQLite table BALANCE_WALLET for greenDAO. createTable and dropTable
 * manage the table, bindValues writes an entity into a statement, and readKey and the readEntity
 * methods rebuild entities from a cursor. All of them rely on one fixed column order, id,
 * fullMenus, halfMenus, sandwiches, salads, which is also the ordinal order in Properties, so a
 * new column must go at the same position in every one of them. walletOid has no column.
 */
package z14ui.client.rest.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BalanceWalletDao extends AbstractDao<BalanceWallet, Long> {

  public static final String TABLENAME = "BALANCE_WALLET";

  /**
   * Each Property gives ordinal, Java type, property name, primary-key flag and column name;
   * ordinal n matches cursor column offset+n and bind index n+1.
   */
  public static class Properties {
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property FullMenus = new Property(1, Integer.class, "fullMenus", false, "FULL_MENUS");
    public final static Property HalfMenus = new Property(2, Integer.class, "halfMenus", false, "HALF_MENUS");
    public final static Property Sandwiches = new Property(3, Integer.class, "sandwiches", false, "SANDWICHES");
    public final static Property Salads = new Property(4, Integer.class, "salads", false, "SALADS");

  }


  public BalanceWalletDao(DaoConfig config) {
    super(config);
  }
  
  public BalanceWalletDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // Declaring _id INTEGER PRIMARY KEY makes it SQLite's rowid, so a row inserted without an id
    // gets a generated one.
    db.execSQL("CREATE TABLE " + constraint + "\"BALANCE_WALLET\" (" + //
        "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
        "\"FULL_MENUS\" INTEGER," + // 1: fullMenus
        "\"HALF_MENUS\" INTEGER," + // 2: halfMenus
        "\"SANDWICHES\" INTEGER," + // 3: sandwiches
        "\"SALADS\" INTEGER);"); // 4: salads
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BALANCE_WALLET\"";
    db.execSQL(sql);
  }

   @Override
  protected final void bindValues(DatabaseStatement stmt, BalanceWallet entity) {
    // Clears earlier values first because null fields are skipped below; without this, a reused
    // statement would keep the previous entity's value for that column instead of NULL.
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      // Bind indexes are 1-based: id goes to 1 and salads to 5, and Integer values are unboxed and
      // widened to long.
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

    Integer sandwiches = entity.getSandwiches();
    if (sandwiches != null) {
      stmt.bindLong(4, sandwiches);
    }

    Integer salads = entity.getSalads();
    if (salads != null) {
      stmt.bindLong(5, salads);
    }

  }

    
  /**
   * Does the same binding for Android's own SQLiteStatement, so both overrides must stay in step.
   */
  @Override
  protected final void bindValues(SQLiteStatement stmt, BalanceWallet entity) {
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
 
    Integer sandwiches = entity.getSandwiches();
    if (sandwiches != null) {
      stmt.bindLong(4, sandwiches);
    }
 
    Integer salads = entity.getSalads();
    if (salads != null) {
      stmt.bindLong(5, salads);
    }
 
  }
    
  @Override
  public Long readKey(Cursor cursor, int offset) {
    // offset is where this entity's columns start in the cursor row; column offset+0 is _id, and a
    // NULL there yields a null key.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    
 
  /** @inheritdoc */
  @Override
  public BalanceWallet readEntity(Cursor cursor, int offset) {
    // Reads columns offset to offset+4 in constructor order, so with offset 0, column 3 becomes
    // sandwiches; NULL columns become null fields.
    BalanceWallet entity = new BalanceWallet( //
      cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
      cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // fullMenus
      cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // halfMenus
      cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sandwiches
      cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // salads
    );
    return entity;
  }
     
  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, BalanceWallet entity, int offset) {
    // Overwrites an existing instance in place instead of creating a new one, and leaves walletOid
    // as it was.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setFullMenus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
    entity.setHalfMenus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    entity.setSandwiches(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    entity.setSalads(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
  }
    
  @Override
  protected final Long updateKeyAfterInsert(BalanceWallet entity, long rowId) {
    // Copies SQLite's new rowid into the entity, so after an insert that got rowid 7, getId
    // returns 7.
    entity.setId(rowId);
    return rowId;
  }
  
  @Override
  public Long getKey(BalanceWallet entity) {
    // Returns null for a null entity, whereas hasKey below dereferences entity and needs it to be
    // non-null.
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  public boolean hasKey(BalanceWallet entity) {
    return entity.getId() != null;
  }

  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }
    
}
