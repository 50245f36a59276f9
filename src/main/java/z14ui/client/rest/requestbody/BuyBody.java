/*
 * Body for postPurchaseRequest that pairs a walletOid with a BuyDetailBody of item counts.
 * requestedAt is a boxed Long and may stay null, unlike the int counts inside the detail.
 */
package z14ui.client.rest.requestbody;

public class BuyBody {

    private String walletOid;

    private BuyDetailBody detail;

    private Long requestedAt;

    public String getWalletOid ()
    {
        return walletOid;
    }

    public void setWalletOid (String walletOid)
    {
        this.walletOid = walletOid;
    }

    public BuyDetailBody getBuyDetailBody ()
    {
        return detail;
    }

    public void setBuyDetailBody (BuyDetailBody detail)
    {
        this.detail = detail;
    }

    public Long getRequestedAt ()
    {
        return requestedAt;
    }

    public void setRequestedAt (Long requestedAt)
    {
        this.requestedAt = requestedAt;
    }

}
