package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToOne;

@Entity(active = true)
public class PurchaseProcessItem {

    @Id
    @SerializedName("paymentCommitedAt")
    private Long paymentCommitedAt;

    @Property(nameInDb = "REQUESTED_AT")
    @SerializedName("requestedAt")
    private String requestedAt;


    @ToOne(joinProperty = "paymentCommitedAt")
    @SerializedName("detail")
    private PurchaseProcessItemDetail detail;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated
    private transient PurchaseProcessItemDao myDao;

    @Generated
    private transient Long detail__resolvedKey;


    public PurchaseProcessItem(Long paymentCommitedAt, String requestedAt) {
        this.paymentCommitedAt = paymentCommitedAt;
        this.requestedAt = requestedAt;
    }

    @Generated
    public PurchaseProcessItem() {
    }

    public Long getPaymentCommitedAt() {
        return paymentCommitedAt;
    }

    public void setPaymentCommitedAt(Long paymentCommitedAt) {
        this.paymentCommitedAt = paymentCommitedAt;
    }

    public String getRequestedAt() {
        return requestedAt;
    }

    public void setRequestedAt(String requestedAt) {
        this.requestedAt = requestedAt;
    }

    /**
     * To-one relationship, resolved on first access. A detail that is already present
     * (e.g. deserialized) only gets its id synced with the join key.
     */
    @Generated
    public PurchaseProcessItemDetail getDetail() {
        Long __key = this.paymentCommitedAt;
        if (detail != null) {
            detail.setId(__key);
        } else if (detail__resolvedKey == null || !detail__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PurchaseProcessItemDetailDao targetDao = daoSession.getPurchaseProcessItemDetailDao();
            PurchaseProcessItemDetail detailNew = targetDao.load(__key);
            synchronized (this) {
                detail = detailNew;
            	detail__resolvedKey = __key;
            }
        }
        return detail;
    }

    @Generated
    public void setDetail(PurchaseProcessItemDetail detail) {
        synchronized (this) {
            this.detail = detail;
            paymentCommitedAt = detail == null ? null : detail.getId();
            detail__resolvedKey = paymentCommitedAt;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    @Generated
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    @Generated
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Generated
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPurchaseProcessItemDao() : null;
    }

}
