/*
 * Four item counts for a purchase, carried inside BuyBody. Each count is a primitive int, so an
 * unset count is 0 rather than null, and no setter rejects negative values.
 */
package z14ui.client.rest.requestbody;

public class BuyDetailBody {
	
    private int fullMenus;

    private int halfMenus;

    private int sandwiches;

    private int salads;

    public int getFullMenus ()
    {
        return fullMenus;
    }

    public void setFullMenus (int fullMenus)
    {
        this.fullMenus = fullMenus;
    }

    public int getHalfMenus ()
    {
        return halfMenus;
    }

    public void setHalfMenus (int halfMenus)
    {
        this.halfMenus = halfMenus;
    }

    public int getSandwiches ()
    {
        return sandwiches;
    }

    public void setSandwiches (int sandwiches)
    {
        this.sandwiches = sandwiches;
    }

    public int getSalads ()
    {
        return salads;
    }

    public void setSalads (int salads)
    {
        this.salads = salads;
    }

}
