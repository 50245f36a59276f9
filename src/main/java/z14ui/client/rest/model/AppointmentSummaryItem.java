/*
 * Holds one slot of an appointment summary as Gson reads it, with a time range, a date and the
 * capacity, bussy and free counts exactly as sent; the class neither computes these counts nor
 * checks them against each other. Two further fields hold state set on the client.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

public class AppointmentSummaryItem {
    @SerializedName("oid")
    private String oid;
    @SerializedName("sittingOid")
    private String sittingOid;

    @SerializedName("timeRange")
    private DateRange timeRange;

    @SerializedName("date")
    private long date;

    @SerializedName("capacity")
    private int capacity;

    @SerializedName("bussy")
    private int bussy;

    @SerializedName("free")
    private int free;

    private String appointmentOid;

    /**
     * The initializer runs because Gson can use the implicit no-argument constructor, so the flag
     * reads false unless the JSON or setAnotherAppointmentInDay sets it.
     */
    private boolean anotherAppointmentInDay=false;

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

    public DateRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(DateRange timeRange) {
        this.timeRange = timeRange;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getBussy() {
        return bussy;
    }

    public void setBussy(int bussy) {
        this.bussy = bussy;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public String getAppointmentOid() {
        return appointmentOid;
    }

    public void setAppointmentOid(String appointmentOid) {
        this.appointmentOid = appointmentOid;
    }

    public boolean getAnotherAppointmentInDay() {
        return anotherAppointmentInDay;
    }

    public void setAnotherAppointmentInDay(boolean anotherAppointmentInDay) {
        this.anotherAppointmentInDay = anotherAppointmentInDay;
    }
}
