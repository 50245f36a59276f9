/*
 * Turns the server's per-day consumption aggregates into display rows. For each aggregate, in
 * input order, getConsumoModel lists a MenuModel for each ticket type actually consumed. It
 * rebuilds the day from the numeric yyyyMMdd aggregation date into a Calendar, then derives a
 * localized weekday name and a date string from that Calendar. Row ids are input positions as
 * text.
 */
package z14ui.client.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import z14ui.client.R;
import z14ui.client.rest.model.ConsumeAggregationItem;
import z14ui.client.utils.DateUtils;

public class ConsumoModel {

    private String id;
    private String date;
    private String dayOfWeek;
    /**
     * One entry per ticket type with a non-zero count that day; the list can be empty.
     */
    private List<MenuModel> listaCount;
    /**
     * The day rebuilt from the aggregation date; the date and weekday strings are derived from it.
     */
    private Calendar cal;
    private Long amount;

    public ConsumoModel() {
    }

    public ConsumoModel(String id, String dayOfWeek, String date, List<MenuModel> listaCount, Calendar cal, Long amount) {
        this.id = id;
        this.dayOfWeek = dayOfWeek;
        this.date = date;
        this.listaCount = listaCount;
        this.cal = cal;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<MenuModel> getListaCount() {
        return listaCount;
    }

    public void setListaCount(List<MenuModel> listaCount) {
        this.listaCount = listaCount;
    }

    public Calendar getCal() {
        return cal;
    }

    public void setCal(Calendar cal) {
        this.cal = cal;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    /**
     * The list assigned on the first line is replaced before each use; every row gets its own
     * fresh list.
     */
    public static List<ConsumoModel> getConsumoModel(List<ConsumeAggregationItem> consumeAggregationItems, Context context) {
        List<MenuModel> menuModelList = new ArrayList<>();
        List<ConsumoModel> consumoModelList = new ArrayList<>();

        int i = 0;
        for (ConsumeAggregationItem item : consumeAggregationItems) {
            menuModelList = new ArrayList<>();
            // Zero counts are skipped, and entries are added in the order sandwich, salad, half
            // menu, full menu. A count that is null would fail on unboxing here.
            if (item.getSandwiches() != 0) {
                // A maximum of -1 is passed because an aggregate carries no ticket limit.
                menuModelList.add(new MenuModel(item.getSandwiches().intValue(), -1, R.string.bocadillo, R.drawable.ic_bocadillo));
            }
            if (item.getSalads() != 0) {
                menuModelList.add(new MenuModel(item.getSalads().intValue(), -1, R.string.ensalada, R.drawable.ic_ensalada));
            }
            if (item.getHalfMenus() != 0) {
                menuModelList.add(new MenuModel(item.getHalfMenus().intValue(), -1, R.string.menu_medio, R.drawable.ic_medio_menu));
            }
            if (item.getFullMenus() != 0) {
                menuModelList.add(new MenuModel(item.getFullMenus().intValue(), -1, R.string.menu, R.drawable.ic_menu));
            }

            // Aggregation date is formatted as yyyyMMdd
            Calendar calendar = DateUtils.getToday();
            // The digits are split by position. The first four are the year. The next two are the
            // month, 1-based, so 1 is subtracted to fit Calendar's 0-based months. The last two
            // are the day. A value shorter than eight digits throws.
            calendar.set(Integer.valueOf(String.valueOf(item.getAggregationDate()).substring(0, 4)), Integer.valueOf(String.valueOf(item.getAggregationDate()).substring(4, 6)) - 1, Integer.valueOf(String.valueOf(item.getAggregationDate()).substring(6, 8)));

            // The weekday label and the date string both come from the same rebuilt calendar, and
            // that calendar is also stored on the row.
            consumoModelList.add(new ConsumoModel(String.valueOf(i), context.getString(DateUtils.getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK))), DateUtils.parseMillisecondsToStringDate(String.valueOf(calendar.getTimeInMillis()), context), menuModelList, calendar, item.getAmount()));
            i++;
        }
        return consumoModelList;
    }
}
