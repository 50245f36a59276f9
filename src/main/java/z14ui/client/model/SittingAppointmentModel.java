/*
 * Plain view model for one sitting slot and its booking state. It holds the sitting and
 * appointment identifiers, whether another appointment falls on the same day, a numeric date, a
 * time range and capacity figures. getSittingAppointmentsModel copies each AppointmentSummaryItem
 * into a new instance field for field, keeping input order. No value is computed or validated
 * here, so any consistency between the figures depends on the source items.
 */
package z14ui.client.model;

import java.util.ArrayList;
import java.util.List;

import z14ui.client.rest.model.AppointmentSummaryItem;
import z14ui.client.rest.model.DateRange;

public class SittingAppointmentModel {
    private String sittingOid;
    private String appointmentOid;
    /**
     * Comes from the summary item's getAnotherAppointmentInDay.
     */
    private boolean hasOtherAppointmentInTheSameDay;
    /**
     * A long copied unchanged; no unit conversion happens here.
     */
    private long date;
    private DateRange timeRange;
    /**
     * Capacity, bussy and free are stored independently; nothing here keeps bussy + free equal to
     * capacity.
     */
    private int capacity;
    private int bussy;
    private int free;

    public SittingAppointmentModel() {
    }

    /**
     * Arguments follow the field declaration order exactly.
     */
    public SittingAppointmentModel(String sittingOid, String appointmentOid, boolean hasOtherAppointmentInTheSameDay, long date, DateRange timeRange, int capacity, int bussy, int free) {
        this.sittingOid = sittingOid;
        this.appointmentOid = appointmentOid;
        this.hasOtherAppointmentInTheSameDay = hasOtherAppointmentInTheSameDay;
        this.date = date;
        this.timeRange = timeRange;
        this.capacity = capacity;
        this.bussy = bussy;
        this.free = free;
    }

    public String getSittingOid() {
        return sittingOid;
    }

    public void setSittingOid(String sittingOid) {
        this.sittingOid = sittingOid;
    }

    public String getAppointmentOid() {
        return appointmentOid;
    }

    public void setAppointmentOid(String appointmentOid) {
        this.appointmentOid = appointmentOid;
    }

    public boolean getHasOtherAppointmentInTheSameDay() {
        return hasOtherAppointmentInTheSameDay;
    }

    public void setHasOtherAppointmentInTheSameDay(boolean hasOtherAppointmentInTheSameDay) {
        this.hasOtherAppointmentInTheSameDay = hasOtherAppointmentInTheSameDay;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public DateRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(DateRange timeRange) {
        this.timeRange = timeRange;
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

    /**
     * One model per summary item, in the same order; an empty input gives an empty list.
     */
    public static List<SittingAppointmentModel> getSittingAppointmentsModel(List<AppointmentSummaryItem> appointmentSummaryItems) {
        List<SittingAppointmentModel> sittingAppointmentModelList = new ArrayList<>();
        for (AppointmentSummaryItem item : appointmentSummaryItems) {
            sittingAppointmentModelList.add(new SittingAppointmentModel(item.getSittingOid(), item.getAppointmentOid(), item.getAnotherAppointmentInDay(), item.getDate(), item.getTimeRange(), item.getCapacity(), item.getBussy(), item.getFree()));
        }
        return sittingAppointmentModelList;
    }
}
