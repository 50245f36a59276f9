/*
 * Describes one customer appointment as Gson reads it through the Retrofit converter: each
 * annotated field takes the JSON key named in its annotation, and the setters let code build or
 * change an instance. When a key is absent Gson leaves the field at its default, so the strings
 * and dateRange stay null and dayDate stays 0.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

public class AppointmentCustomer {

    @SerializedName("oid")
    private String oid;

    @SerializedName("sittingOid")
    private String sittingOid;

    @SerializedName("dateRange")
    private DateRange dateRange;

    @SerializedName("dayDate")
    private long dayDate;

    @SerializedName("customerOid")
    private String customerOid;

    @SerializedName("sittingType")
    private String sittingType;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getSittingOid() {
        return sittingOid;
    }

    public void setSittingOid(String sittingOid) {
        this.sittingOid = sittingOid;
    }

    public DateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    public long getDayDate() {
        return dayDate;
    }

    public void setDayDate(long dayDate) {
        this.dayDate = dayDate;
    }

    public String getCustomerOid() {
        return customerOid;
    }

    public void setCustomerOid(String customerOid) {
        this.customerOid = customerOid;
    }

    public String getSittingType() {
        return sittingType;
    }

    public void setSittingType(String sittingType) {
        this.sittingType = sittingType;
    }
}
