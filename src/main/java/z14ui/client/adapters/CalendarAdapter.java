package z14ui.client.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import z14ui.client.R;
import z14ui.client.fragments.SittingAppointmentFragment;
import z14ui.client.model.SittingAppointmentModel;
import z14ui.client.model.WeekData;
import z14ui.client.utils.CalendarDateUtil;

/**
 * This adapter manage the sittings calendar, he fills the up area of the
 * calendar. This know the visible days and the day selected in the calendar.
 */
public class CalendarAdapter extends BaseAdapter {

    /** Number of days that are displayed in a row. */
    public static final int NUM_DAYS_ROW = 4;

    private ArrayList<String> items;
    public List<WeekData> weekDays = new ArrayList<>();
    private Context mContext;
    private Fragment parentFragment;

    /** Map where the key is the day and the value is the day to be displayed. */
    private Map<Integer, Calendar> daysToShow;

    /**
     * Map where the key is the day and the value is a list with the
     * appointments of that day.
     */
    private Map appointmentSummaryByDay;

    /** The First Day in the calendar */
    private Integer firstVisibleDay;

    /** The selected Day */
    private Integer selectedDay;
    /**
     * Rendered cells keyed by formatted date; used to reset every cell's style and to find the
     * selected cell.
     */
    private Map<String, View> gridViews;
    private String selectedDateString;

    /**
     * A {@link RecyclerView} to show the appointments and sittings of the
     * selected day.
     */
    private RecyclerView recyclerView;

    public CalendarAdapter(RecyclerView recyclerView, Context c,
            Fragment parent, Locale locale) {
        CalendarAdapter.this.mContext = c;
        this.parentFragment = parent;
        CalendarAdapter.this.items = new ArrayList<>();
        this.recyclerView = recyclerView;
        gridViews = new HashMap<>();

    }

    @Override
    public int getCount() {
        return weekDays.size();
    }

    @Override
    public Object getItem(int position) {
        return weekDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the daysToShow key of the cell. firstVisibleDay is set by refreshDays, which
        // must run first or unboxing the null throws.
        return position + firstVisibleDay;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_calendar, null);
        }
        TextView dayView = v.findViewById(R.id.date);
        WeekData weekData = weekDays.get(position);
        String date = weekData.getGridVal();
        String weekDate = weekData.getDateOfCalendar();
        dayView.setTag(Integer.toString(position));
        // The layout params are replaced, then sized to a fixed 100 x 60 dp cell.
        dayView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // set item width and height
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dayView.getLayoutParams();
        params.width = getPixelsFromDPs(mContext, 100);
        params.height = getPixelsFromDPs(mContext, 60);
        dayView.setLayoutParams(params);
        // Multi-line text is needed for the weekday, day and month label built in refreshDays.
        dayView.setSingleLine(false);
        dayView.setText(date);
        gridViews.put(weekDate, v);

        // Every bind resets all rendered cells to the default style, and then only the selected
        // one is highlighted below.
        setSelectedDate(selectedDay);
        try {
            // The selected date's cell may not be rendered yet, so get returns null. The exception
            // is swallowed and the highlight is applied on a later bind.
            TextView tv = gridViews.get(selectedDateString).findViewById(R.id.date);
            tv.setTextColor(Color.WHITE);
            tv.setAllCaps(true);
        } catch (Exception e) {

        }

        return v;
    }

    /**
     * Get the First Day in the calendar
     * 
     * @return {@link Integer} with the first visible day
     */
    public Integer getVisibleFirstDayOfCalendar() {
        return firstVisibleDay;
    }

    /**
     * Get the Last Day in the calendar
     * 
     * @return {@link Integer} with the last visible day
     */
    public Integer getVisibleLastDayOfCalendar() {
        // For example, a first visible day of 3 gives 6.
        return firstVisibleDay + NUM_DAYS_ROW - 1;
    }

    /**
     * Set the selected day in the calendar and remove the style of the visible
     * days.
     * 
     * @param selectedDay the seleted day
     */
    public void setSelectedDate(Integer selectedDay) {
        ((SittingAppointmentFragment) parentFragment).setSelectedDay(selectedDay, firstVisibleDay);
        // Needs setItems to have run and selectedDay to be a key of daysToShow; otherwise getTime
        // is called on null.
        this.selectedDay = selectedDay;
        selectedDateString =
                CalendarDateUtil.getFormattedDate(daysToShow.get(selectedDay).getTime());
        if (gridViews != null)
            for (String key : gridViews.keySet()) {
                View v = gridViews.get(key);
                TextView tv = v.findViewById(R.id.date);
                v.setBackground(mContext.getResources().getDrawable(
                        R.drawable.grid_item_corner));
                tv.setTextColor(Color.BLACK);
                tv.setAllCaps(false);
            }
    }

    /**
     * Refresh the visible days in the calendar
     * 
     * @param firstDayToShow first day to show in the calendar
     * @param selectedDay selected day in the calendar
     */
    public void refreshDays(Integer firstDayToShow, Integer selectedDay) {
        // daysToShow keys are taken to run from 1 to its size, because both the clamp and the loop
        // bound below compare against size.
        items.clear();
        weekDays.clear();
        List<Calendar> daysInCalendar = new ArrayList<>();
        Log.d("CalendarAdapter", "firstDayToShow : " + firstDayToShow);
        // With 10 days and firstDayToShow 9, the window is pulled back to 7..10, so a full row is
        // shown whenever enough days exist.
        if (NUM_DAYS_ROW > daysToShow.size()) {
            // Show less days than NUM_DAYS_ROW.
            firstVisibleDay = firstDayToShow;
        } else if (firstDayToShow + NUM_DAYS_ROW - 1 > daysToShow.size()) {
            // For reach the last Day the NUM_DAYS_ROW must be showed.
            firstVisibleDay = daysToShow.size() - NUM_DAYS_ROW + 1;
        } else {
            firstVisibleDay = firstDayToShow;

        }
        Log.d("CalendarAdapter", "firstVisibleDay : " + firstVisibleDay);

        // Validate the selected day, if this is out of the calendar range, he
        // select the first element
        if (selectedDay < firstVisibleDay
                || selectedDay > firstVisibleDay + NUM_DAYS_ROW - 1)
            this.selectedDay = firstVisibleDay;
        else
            this.selectedDay = selectedDay;
        Log.d("CalendarAdapter", "selectedDay : " + selectedDay);

        // The loop stops at the last key, so a short map yields fewer than NUM_DAYS_ROW cells.
        for (int i = firstVisibleDay; i < (firstVisibleDay + NUM_DAYS_ROW)
                && i <= daysToShow.size(); i++) {
            daysInCalendar.add(daysToShow.get(i));
            Log.d("CalendarAdapter", "daysToShow -> " + i);
        }
        String formattedDate;
        for (Calendar calendar : daysInCalendar) {
            formattedDate = CalendarDateUtil.getFormattedDate(calendar.getTime());
            String dayOfMonth = CalendarDateUtil.getFormattedDaydd(calendar.getTime());
            String dayOfWeek = CalendarDateUtil.getFormattedWeekEEE(calendar.getTime());
            String month = CalendarDateUtil.getFormattedMonthMMM(calendar.getTime());
            WeekData weekData;
            // The label has three lines: weekday, day of month and month.
            weekData = new WeekData(dayOfWeek + "\n" + dayOfMonth + "\n" + month, calendar,
                    formattedDate);
            weekDays.add(weekData);
        }

        // set the sittings
        drawSittings(this.selectedDay);

        // set the styles
        setSelectedDate(this.selectedDay);
    }

    /**
     * Fill the bottom area of the {@link RecyclerView} to show the sittings of
     * the selected day.
     * 
     * @param selectedDay the selected day
     */
    public void drawSittings(Integer selectedDay) {
        // appointmentSummaryByDay is looked up by the Calendar value from daysToShow, not by the
        // integer key, so its keys must be equal Calendar objects. A day with no entry passes null
        // to getSittingAppointmentsModel.
        List<SittingAppointmentModel> extractAppointmentSittings =
                SittingAppointmentModel
                        .getSittingAppointmentsModel(
                        (List) appointmentSummaryByDay
                                .get(daysToShow.get(selectedDay)));

        // The existing adapter, which must be a SittingAppointmentRecyclerViewAdapter, is kept and
        // only its items are replaced.
        if (recyclerView.getAdapter() != null) {
            ((SittingAppointmentRecyclerViewAdapter) recyclerView.getAdapter()).clear();
            ((SittingAppointmentRecyclerViewAdapter) recyclerView.getAdapter())
                    .setItems(extractAppointmentSittings);
        } else {
            recyclerView.setAdapter(new SittingAppointmentRecyclerViewAdapter(
                    extractAppointmentSittings,
                    mContext, parentFragment));
        }
        recyclerView.setVisibility(View.VISIBLE);
        this.selectedDay = selectedDay;
    }

    /**
     * Converts value in DP units to PX according to the actual resolution.
     * 
     * @param mContext the {@link Context}
     * @param dp the value in DP
     * @return the equivalent value in PX
     */
    public static int getPixelsFromDPs(Context mContext, int dp) {
        Resources r = mContext.getResources();
        // At density 2.0, 100 dp becomes 200 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Set the list of possible days to show and a map of the appointment
     * summaries by day.
     * 
     * @param daysToShow {@link Map<Integer, Calendar>}
     * @param appointmentSummaryByDay {@link Map}
     */
    public void setItems(Map<Integer, Calendar> daysToShow, Map appointmentSummaryByDay) {
        // Must be called before refreshDays, setSelectedDate or drawSittings, which all read these
        // maps.
        this.daysToShow = daysToShow;
        this.appointmentSummaryByDay = appointmentSummaryByDay;
    }

}
