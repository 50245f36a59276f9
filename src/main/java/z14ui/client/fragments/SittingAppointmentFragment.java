/*
 * Loads the signed-in customer's sitting summary and their own appointments from the server, then
 * shows them as a paged grid of days. getSittingAppointments runs first, and only when the summary
 * has items does it chain getCustomerAppointments. That second reply goes to setItems, which
 * merges it into the summary day by day before handing days and items to the CalendarAdapter. The
 * progress dialog opened by the first call stays up across this chain, and whichever reply ends
 * the load closes it. selectedDay and firstVisibleDay are the shared paging state: the arrows and
 * setItems read them, and setSelectedDay changes them.
 */
package z14ui.client.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.adapters.CalendarAdapter;
import z14ui.client.constants.CodesEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.AppointmentCustomer;
import z14ui.client.rest.model.AppointmentSummary;
import z14ui.client.rest.model.AppointmentSummaryItem;
import z14ui.client.utils.CalendarDateUtil;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.GeneralUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialog;
import z14ui.client.views.CustomProgressBarDialog;
import z14ui.client.views.CustomTextView;

  public class SittingAppointmentFragment extends Fragment {

    /**
     * Summary from the last completed load. Each request clears it and only setItems sets it
     * again, so it is null while a load runs or after a load that found no sittings.
     */
    private AppointmentSummary items;

    private CustomProgressBarDialog progressBarDialog;

    private View rootView;

    private RecyclerView recyclerView;

    private CalendarAdapter adapter;

    private GridView gridview;

    /**
     * Paging state passed to CalendarAdapter.refreshDays. Both default to 1, which is the first
     * key of daysToShow.
     */
    private Integer selectedDay = 1, firstVisibleDay = 1;

    /**
     * Distinct days keyed 1, 2, 3 and so on in date order. It is null until setItems has run, and
     * its size is the upper bound checked for the next-days arrow.
     */
    private Map<Integer, Calendar> daysToShow;

    private Map appointmentSummaryByDay;

    /**
     * The framework calls this no-argument constructor when it recreates the fragment, so both
     * paging values then start again at 1.
     */
    public SittingAppointmentFragment() {

    }

    /**
     * Starts at a paging position chosen earlier. These values are not put in the fragment's
     * arguments, so they last only as long as this instance.
     */
    public SittingAppointmentFragment(Integer selectedDay, Integer firstVisibleDay) {
      this.selectedDay = selectedDay;
      this.firstVisibleDay = firstVisibleDay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // Inflated without attaching, because the fragment manager adds the returned view itself.
      rootView = inflater.inflate(R.layout.fragment_appointment, container, false);

      progressBarDialog = GeneralUtils.getCustomProgressBarDialog(getContext());

      CalendarDateUtil.initAppDateLocales(getResources().getConfiguration().locale);

      recyclerView = rootView.findViewById(R.id.appointment_sittings_recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

      // The adapter receives this fragment as well as the RecyclerView, and it also serves as the
      // GridView's adapter for the row of days.
      adapter = new CalendarAdapter(recyclerView, getContext(), this, getResources().getConfiguration().locale);
      gridview = rootView.findViewById(R.id.gridview_days);
      gridview.setAdapter(adapter);

      RelativeLayout previousDaysLayout = rootView.findViewById(R.id.previous_days);

      previousDaysLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Steps back one row of NUM_DAYS_ROW days but never below day 1. For example, if
          // NUM_DAYS_ROW were 7 and firstVisibleDay 4, refreshDays gets max(1, -3) = 1.
          adapter.refreshDays(Math.max(1, firstVisibleDay - CalendarAdapter.NUM_DAYS_ROW), selectedDay);
          // Setting the same adapter again makes the GridView rebuild its cells from the refreshed
          // days.
          gridview.setAdapter(adapter);
          displayArrows();
        }
      });

      RelativeLayout nextDaysLayout = rootView.findViewById(R.id.next_days);

      nextDaysLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Steps forward one full row with no upper bound here. displayArrows then hides this
          // arrow once the adapter's last visible day reaches the number of loaded days.
          adapter.refreshDays(firstVisibleDay + CalendarAdapter.NUM_DAYS_ROW, selectedDay);
          gridview.setAdapter(adapter);
          displayArrows();
        }
      });

      gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
          // The adapter's item id is narrowed to an int and passed to drawSittings.
          adapter.drawSittings(Long.valueOf(id).intValue());
          gridview.setAdapter(adapter);
        }
      });

      // The load starts every time the view is created, so coming back to this fragment reloads
      // from the server.
      getSittingAppointments();

      return rootView;
    }

    /**
     * Shows the previous arrow only when the row starts after day 1, and the next arrow only while
     * the row ends before the last key of daysToShow. It reads daysToShow, so setItems must have
     * run first. INVISIBLE keeps each arrow's space in the layout.
     */
    public void displayArrows() {

      if (adapter.getVisibleFirstDayOfCalendar() <= 1) {
        rootView.findViewById(R.id.previous_days).setVisibility(View.INVISIBLE);
      } else {
        rootView.findViewById(R.id.previous_days).setVisibility(View.VISIBLE);
      }

      if (adapter.getVisibleLastDayOfCalendar() >= daysToShow.size()) {
        rootView.findViewById(R.id.next_days).setVisibility(View.INVISIBLE);
      } else {
        rootView.findViewById(R.id.next_days).setVisibility(View.VISIBLE);
      }

    }

    public void getSittingAppointments() {

      // Dismissed by the last reply in the chain: this call's reply when it ends the load,
      // otherwise the reply in getCustomerAppointments.
      progressBarDialog.show();

      items = null;

      final RESTAdapter sittingAppointmentRESTAdapter = new RESTAdapter(20L);
      // The request is authorised with a token built from the session's customer.
      Call<AppointmentSummary> getSittingAppointmentsCall = sittingAppointmentRESTAdapter.getAppointmentsSummary(JWTBuilder.createJWToken(SessionConstants.getCustomer()));

      getSittingAppointmentsCall.enqueue(new Callback<AppointmentSummary>() {

        @Override
        public void onResponse(Call<AppointmentSummary> call, Response<AppointmentSummary> response) {
          // A reply that arrives after the screen was left is dropped.
          if (!isAdded()) {
            return;
          }

          Log.d("SittingAppointment", "" + response.code());

          // A 403 shows the unlink dialog. A 406 shows the update dialog only when the error body
          // is JSON holding a responseJSON string. Every other code, server errors included, falls
          // through to the body check below.
          if (CodesEnum.FORBIDDEN.getId() == response.code()) {

            new CustomDialog(getContext(),
                getContext().getString(R.string.desvincular),
                getContext().getString(R.string.desvinculado_info),
                "disp_desvinculado",
                getActivity()).show();

          } else if (CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
            String responseJSON = null;
            try {
              // A failure to read or parse the body, or a missing key, is caught and leaves
              // responseJSON null, so no dialog appears.
              responseJSON = new JSONObject(response.errorBody().string()).getString("responseJSON");
            } catch (Exception e) {
              Log.e("406 NOT_ACCEPTABLE", "responseJSON", e);
            }

            if (responseJSON != null) {
              new CustomDialog(getContext(),
                  getContext().getString(R.string.actualizar_titulo),
                  getContext().getString(R.string.actualizar_info),
                  "actualizar_app",
                  getActivity()).show();
            }

          } else {

            Log.d("SittingAppointment", "" + response.body());

            // This local shadows the items field, which stays null until setItems runs.
            AppointmentSummary items = response.body();

            Log.d("SittingAppointment", "Num appointments = " + (items != null && items.getItems() != null ? items.getItems().size() : 0));

            // A missing body, as on a server error, is shown like an empty summary.
            if (items != null && items.getItems() != null && items.getItems().size() > 0) {

              // The summary is passed along and merged with the customer's own appointments only
              // when that second reply arrives.
              getCustomerAppointments(items);

              rootView.findViewById(R.id.appointment_label).setVisibility(View.GONE);
              rootView.findViewById(R.id.noAppointmentInfo).setVisibility(View.GONE);
              rootView.findViewById(R.id.calendar).setVisibility(View.VISIBLE);

              // The progress dialog is dismissed once the customer appointments are loaded
              return;

            } else {

              rootView.findViewById(R.id.calendar).setVisibility(View.GONE);
              rootView.findViewById(R.id.appointment_label).setVisibility(View.VISIBLE);

              // Uses the server text stored under app.noAppointmentInfo for the device language,
              // but only when every level of that lookup exists. For example, a device set to es
              // needs getTexts() to hold es. Otherwise the bundled string is shown.
              if (items != null && items.getNoAppointmentTexts() != null && items.getNoAppointmentTexts().containsKey("app.noAppointmentInfo")
                  && items.getNoAppointmentTexts().get("app.noAppointmentInfo").getTexts() != null
                  && items.getNoAppointmentTexts().get("app.noAppointmentInfo").getTexts()
                  .containsKey(getResources().getConfiguration().locale.getLanguage())) {
                ((CustomTextView) rootView.findViewById(R.id.noAppointmentInfo)).setText(items.getNoAppointmentTexts().get("app.noAppointmentInfo")
                    .getTexts().get(getResources().getConfiguration().locale.getLanguage()));
              } else {
                ((CustomTextView) rootView.findViewById(R.id.noAppointmentInfo)).setText(getResources().getText(R.string.noAppointmentInfo));
              }

              rootView.findViewById(R.id.noAppointmentInfo).setVisibility(View.VISIBLE);
            }

          }

          // Reached by every branch except the one that chained the second request.
          progressBarDialog.dismiss();
        }

        @Override
        public void onFailure(Call<AppointmentSummary> call, Throwable t) {
          if (!isAdded()) {
            return;
          }
          // Network or conversion failures only log and close the dialog; the screen keeps
          // whatever it showed before.
          Log.e("SittingAppointment", "Error: " + t.getLocalizedMessage(), t.fillInStackTrace());
          progressBarDialog.dismiss();
        }

      });

    }

    public void getCustomerAppointments(final AppointmentSummary appointments) {

      // Clears the summary again; setItems restores it once the customer appointments arrive.
      items = null;

      final RESTAdapter sittingAppointmentRESTAdapter = new RESTAdapter(20L);

      Call<List<AppointmentCustomer>> getCustomerAppointmentsCall = sittingAppointmentRESTAdapter
          .getCustomerAppointments(JWTBuilder.createJWToken(SessionConstants.getCustomer()));

      getCustomerAppointmentsCall.enqueue(new Callback<List<AppointmentCustomer>>() {

        @Override
        public void onResponse(Call<List<AppointmentCustomer>> call, Response<List<AppointmentCustomer>> response) {
          if (!isAdded()) {
            return;
          }

          Log.d("SittingAppointment", "" + response.code());

          if (CodesEnum.FORBIDDEN.getId() == response.code()) {

            new CustomDialog(getContext(),
                getContext().getString(R.string.desvincular),
                getContext().getString(R.string.desvinculado_info),
                "disp_desvinculado",
                getActivity()).show();

          } else if (CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
            String responseJSON = null;
            try {
              responseJSON = new JSONObject(response.errorBody().string()).getString("responseJSON");
            } catch (Exception e) {
              Log.e("406 NOT_ACCEPTABLE", "responseJSON", e);
            }

            if (responseJSON != null) {
              new CustomDialog(getContext(),
                  getContext().getString(R.string.actualizar_titulo),
                  getContext().getString(R.string.actualizar_info),
                  "actualizar_app",
                  getActivity()).show();
            }
          } else {

            List<AppointmentCustomer> itemsCustomer = response.body();

            Log.d("SittingAppointment", "Num customer appointments = " + (itemsCustomer != null ? itemsCustomer.size() : 0));

            // A null body from any code other than 403 or 406 is passed on as null, and setItems
            // then marks no bookings.
            setItems(appointments, itemsCustomer);
          }

          // Closes the dialog opened in getSittingAppointments, including after the 403 and 406
          // branches.
          progressBarDialog.dismiss();

        }

        @Override
        public void onFailure(Call<List<AppointmentCustomer>> call, Throwable t) {
          if (!isAdded()) {
            return;
          }
          Log.e("SittingAppointment", "Error: " + t.getLocalizedMessage(), t.fillInStackTrace());
          progressBarDialog.dismiss();
        }

      });
    }

    /**
     * Builds daysToShow and the per-day item lists, marks each item with the customer's booking
     * state, then hands both maps to the adapter and redraws the current row.
     */
    private void setItems(AppointmentSummary appointmentSummaryDto, List<AppointmentCustomer> itemsCustomer) {

      daysToShow = new LinkedHashMap();

      Map mapDateAppointmentSummaryItems = new HashMap<Calendar, List<AppointmentSummaryItem>>();
      List listDates = new ArrayList();

      if (appointmentSummaryDto != null && appointmentSummaryDto.getItems() != null) {
        for (AppointmentSummaryItem item : appointmentSummaryDto.getItems()) {

          Log.d("SittingAppointment", "Day in milis : " + item.getDate());

          // Items are grouped by the Calendar that DateUtils.getToday builds from their
          // millisecond date. Two items share a list only when those Calendars are equal, since
          // that equality decides the HashMap key.
          Calendar calendar = DateUtils.getToday(Long.valueOf(item.getDate()));

          // Map-List
          if (!mapDateAppointmentSummaryItems.containsKey(calendar)) {
            mapDateAppointmentSummaryItems.put(calendar, new ArrayList<AppointmentSummaryItem>());
            // listDates keeps one entry for each distinct key, in first-seen order, to be sorted
            // later.
            listDates.add(calendar);
          }

          ((List<AppointmentSummaryItem>) mapDateAppointmentSummaryItems.get(calendar)).add(item);
        }
      }

      Log.d("SittingAppointment", "Days to show : " + listDates.size());

      if (itemsCustomer != null && itemsCustomer.size() > 0) {

        for (AppointmentCustomer apptCustomer : itemsCustomer) {

          Log.d("SittingAppointment", apptCustomer.getDateRange().getStart());
          // Each customer appointment is matched to a day the same way, through getDayDate rather
          // than its date range. Appointments on days missing from the summary are ignored.
          Calendar calendar = DateUtils.getToday(Long.valueOf(apptCustomer.getDayDate()));

          // Map
          if (mapDateAppointmentSummaryItems.containsKey(calendar)) {

            for (AppointmentSummaryItem appSummaryItem : (List<AppointmentSummaryItem>) mapDateAppointmentSummaryItems.get(calendar)) {

              // Within that day, the item for the booked sitting gets the appointment oid and
              // every other item is flagged as having another appointment that day. With two
              // bookings on one day, each booked item is also flagged by the other booking.
              if (appSummaryItem.getSittingOid().equals(apptCustomer.getSittingOid())) {
                appSummaryItem.setAppointmentOid(apptCustomer.getOid());

                Log.d("SittingAppointment", "This sitting has an appointment : " + appSummaryItem.getAppointmentOid());

              } else {

                appSummaryItem.setAnotherAppointmentInDay(true);
              }
            }
          }

        }

      }

      // Calendar compares by time, so this sorts the days chronologically. If the summary listed a
      // later day X before an earlier day Y, daysToShow becomes {1: Y, 2: X}.
      Collections.sort(listDates);

      for (Calendar calendar : (List<Calendar>) listDates) {
        Log.d("SittingAppointment", "One day added to linked map daysToShow : " + (daysToShow.size() + 1));
        // Keys are 1-based positions taken from the current size, matching the 1-based paging
        // values.
        daysToShow.put(daysToShow.size() + 1, calendar);
      }

      appointmentSummaryByDay = mapDateAppointmentSummaryItems;

      items = appointmentSummaryDto;

      // The adapter gets the same map that was just marked, so its items carry the booking state.
      adapter.setItems(daysToShow, mapDateAppointmentSummaryItems);
      // Redraws at the stored paging position, so a reload keeps the row and selection given by
      // the constructor or setSelectedDay.
      adapter.refreshDays(firstVisibleDay, selectedDay);

      // Looked up again from rootView so the grid belongs to the current view.
      gridview = rootView.findViewById(R.id.gridview_days);
      gridview.setAdapter(adapter);

      displayArrows();
    }

    /**
     * @return the progressBarDialog
     */
    public CustomProgressBarDialog getProgressBarDialog() {
      return progressBarDialog;
    }

    /**
     * Updates both paging values together; the arrows and the next setItems use them.
     */
    public void setSelectedDay(Integer selectedDay, Integer firstVisibleDay) {
      this.selectedDay = selectedDay;
      this.firstVisibleDay = firstVisibleDay;
    }

    public Integer getSelectedDay() {
      return selectedDay;
    }

    public Integer getFirstVisibleDay() {
      return firstVisibleDay;
    }
  }
