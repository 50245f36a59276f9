/*
 * Holds one instance of each of the ten DAOs for a single session, built from the configs
 * collected by DaoMaster. The constructor copies each config, sets its identity scope, creates the
 * DAO on that copy and registers it under its entity class. That registration lets the inherited
 * generic operations find the right DAO by entity type. clear empties the caches of all ten
 * configs, and the getters return the DAOs created at construction.
 */
package z14ui.client.rest.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope,
     * which clear empties.
     */
    private final DaoConfig balanceWalletDaoConfig;
    private final DaoConfig catalogDaoConfig;
    private final DaoConfig catalogItemDaoConfig;
    private final DaoConfig consumeAggregationItemDaoConfig;
    private final DaoConfig customerDaoConfig;
    private final DaoConfig dailyMenuDaoConfig;
    private final DaoConfig menuItemDaoConfig;
    private final DaoConfig purchaseProcessItemDaoConfig;
    private final DaoConfig purchaseProcessItemDetailDaoConfig;
    private final DaoConfig ticketDaoConfig;

    /**
     * Created once in the constructor and shared by every caller of the matching getter for the
     * life of the session.
     */
    private final BalanceWalletDao balanceWalletDao;
    private final CatalogDao catalogDao;
    private final CatalogItemDao catalogItemDao;
    private final ConsumeAggregationItemDao consumeAggregationItemDao;
    private final CustomerDao customerDao;
    private final DailyMenuDao dailyMenuDao;
    private final MenuItemDao menuItemDao;
    private final PurchaseProcessItemDao purchaseProcessItemDao;
    private final PurchaseProcessItemDetailDao purchaseProcessItemDetailDao;
    private final TicketDao ticketDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session, so two sessions from one
        // DaoMaster do not share cached entities; a DAO class missing from the map makes get
        // return null and the clone call throw NullPointerException.
        balanceWalletDaoConfig = daoConfigMap.get(BalanceWalletDao.class).clone();
        // The type chosen by the caller, for example IdentityScopeType.Session from newSession(),
        // decides whether loaded entities are cached by key.
        balanceWalletDaoConfig.initIdentityScope(type);

        catalogDaoConfig = daoConfigMap.get(CatalogDao.class).clone();
        catalogDaoConfig.initIdentityScope(type);

        catalogItemDaoConfig = daoConfigMap.get(CatalogItemDao.class).clone();
        catalogItemDaoConfig.initIdentityScope(type);

        consumeAggregationItemDaoConfig = daoConfigMap.get(ConsumeAggregationItemDao.class).clone();
        consumeAggregationItemDaoConfig.initIdentityScope(type);

        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        dailyMenuDaoConfig = daoConfigMap.get(DailyMenuDao.class).clone();
        dailyMenuDaoConfig.initIdentityScope(type);

        menuItemDaoConfig = daoConfigMap.get(MenuItemDao.class).clone();
        menuItemDaoConfig.initIdentityScope(type);

        purchaseProcessItemDaoConfig = daoConfigMap.get(PurchaseProcessItemDao.class).clone();
        purchaseProcessItemDaoConfig.initIdentityScope(type);

        purchaseProcessItemDetailDaoConfig = daoConfigMap.get(PurchaseProcessItemDetailDao.class).clone();
        purchaseProcessItemDetailDaoConfig.initIdentityScope(type);

        ticketDaoConfig = daoConfigMap.get(TicketDao.class).clone();
        ticketDaoConfig.initIdentityScope(type);

        // The configs must be cloned and scoped before this point because each DAO is built on its
        // config and that config's identity scope.
        balanceWalletDao = new BalanceWalletDao(balanceWalletDaoConfig, this);
        catalogDao = new CatalogDao(catalogDaoConfig, this);
        catalogItemDao = new CatalogItemDao(catalogItemDaoConfig, this);
        consumeAggregationItemDao = new ConsumeAggregationItemDao(consumeAggregationItemDaoConfig, this);
        customerDao = new CustomerDao(customerDaoConfig, this);
        dailyMenuDao = new DailyMenuDao(dailyMenuDaoConfig, this);
        menuItemDao = new MenuItemDao(menuItemDaoConfig, this);
        purchaseProcessItemDao = new PurchaseProcessItemDao(purchaseProcessItemDaoConfig, this);
        purchaseProcessItemDetailDao = new PurchaseProcessItemDetailDao(purchaseProcessItemDetailDaoConfig, this);
        ticketDao = new TicketDao(ticketDaoConfig, this);

        // Maps each entity class to its DAO so the base class's generic insert, update, load and
        // delete calls for an entity object reach the right table.
        registerDao(BalanceWallet.class, balanceWalletDao);
        registerDao(Catalog.class, catalogDao);
        registerDao(CatalogItem.class, catalogItemDao);
        registerDao(ConsumeAggregationItem.class, consumeAggregationItemDao);
        registerDao(Customer.class, customerDao);
        registerDao(DailyMenu.class, dailyMenuDao);
        registerDao(MenuItem.class, menuItemDao);
        registerDao(PurchaseProcessItem.class, purchaseProcessItemDao);
        registerDao(PurchaseProcessItemDetail.class, purchaseProcessItemDetailDao);
        registerDao(Ticket.class, ticketDao);
    }
    
    /**
     * Drops cached entities from all ten scopes without touching the database; after changes made
     * to the tables outside these DAOs, calling this makes later loads read fresh rows instead of
     * returning stale cached objects.
     */
    public void clear() {
        balanceWalletDaoConfig.clearIdentityScope();
        catalogDaoConfig.clearIdentityScope();
        catalogItemDaoConfig.clearIdentityScope();
        consumeAggregationItemDaoConfig.clearIdentityScope();
        customerDaoConfig.clearIdentityScope();
        dailyMenuDaoConfig.clearIdentityScope();
        menuItemDaoConfig.clearIdentityScope();
        purchaseProcessItemDaoConfig.clearIdentityScope();
        purchaseProcessItemDetailDaoConfig.clearIdentityScope();
        ticketDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance on every call; none of them create a new one.
     */
    public BalanceWalletDao getBalanceWalletDao() {
        return balanceWalletDao;
    }

    public CatalogDao getCatalogDao() {
        return catalogDao;
    }

    public CatalogItemDao getCatalogItemDao() {
        return catalogItemDao;
    }

    public ConsumeAggregationItemDao getConsumeAggregationItemDao() {
        return consumeAggregationItemDao;
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    public DailyMenuDao getDailyMenuDao() {
        return dailyMenuDao;
    }

    public MenuItemDao getMenuItemDao() {
        return menuItemDao;
    }

    public PurchaseProcessItemDao getPurchaseProcessItemDao() {
        return purchaseProcessItemDao;
    }

    public PurchaseProcessItemDetailDao getPurchaseProcessItemDetailDao() {
        return purchaseProcessItemDetailDao;
    }

    public TicketDao getTicketDao() {
        return ticketDao;
    }

}
