/*
 * Gson data holder for one history entry read from JSON, with each field bound to its JSON key by
 * @SerializedName and exposed through plain getters and setters; it is package-private and has no
 * database mapping here.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

class HistoryItems {
    @SerializedName("action")
    private String action;

    /**
     * A primitive long, so an entry whose JSON lacks this key reads back as 0 rather than null.
     */
    @SerializedName("actionDoneDate")
    private long actionDoneDate;

    @SerializedName("serviceDeviceOid")
    private String serviceDeviceOid;

    @SerializedName("status")
    private String status;

    @SerializedName("usageMeans")
    private String usageMeans;

    public long getActionDoneDate() {
        return actionDoneDate;
    }

    public void setActionDoneDate(long actionDoneDate) {
        this.actionDoneDate = actionDoneDate;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsageMeans() {
        return usageMeans;
    }

    public void setUsageMeans(String usageMeans) {
        this.usageMeans = usageMeans;
    }

    public String getServiceDeviceOid() {
        return serviceDeviceOid;
    }

    public void setServiceDeviceOid(String serviceDeviceOid) {
        this.serviceDeviceOid = serviceDeviceOid;
    }

}
