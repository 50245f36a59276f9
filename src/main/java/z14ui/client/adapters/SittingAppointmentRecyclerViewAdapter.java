/*
 * Shows each sitting of a day as a card in a RecyclerView and lets the customer book or cancel it.
 * onBindViewHolder reads the model at the holder's position and picks the card's color. It also
 * decides whether the card takes clicks, from the customer's own booking, the sitting's end time
 * against now, another booking that day and the free count. A click opens a yes/no dialog whose
 * yes calls doAppointment or cancelAppointment. Each of these shows the parent's progress dialog,
 * sends an authenticated request, and usually rebuilds the screen through _switchFragment. The
 * parent fragment must be a SittingAppointmentFragment, because it is cast to that for the
 * selected day, the first visible day and the progress dialog.
 */
package z14ui.client.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.constants.CodesEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.fragments.SittingAppointmentFragment;
import z14ui.client.holders.SittingAppointmentHolder;
import z14ui.client.model.SittingAppointmentModel;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.AppointmentCustomer;
import z14ui.client.rest.requestbody.AppointmentRequest;
import z14ui.client.utils.CalendarDateUtil;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialog;

public class SittingAppointmentRecyclerViewAdapter extends RecyclerView.Adapter<SittingAppointmentHolder> {

    /**
     * Holds only the last inflated row; each onCreateViewHolder call overwrites it, so it does not
     * refer to any particular item.
     */
    private View view;

    /**
     * Backing list read by position in onBindViewHolder and getItemCount; the adapter keeps the
     * caller's list object, so clear() empties that same list.
     */
    private List<SittingAppointmentModel> mValues;

    /**
     * Cast to SittingAppointmentFragment wherever it is used; its fragment manager also hosts the
     * replacement screen in _switchFragment.
     */
    private Fragment parentFragment;

    private Context context;



    public SittingAppointmentRecyclerViewAdapter(List<SittingAppointmentModel> items, Context ctx, Fragment fragment) {
        mValues = items;
        context = ctx;
        parentFragment = fragment;
    }

    /**
     * Swaps the list reference without sending any change notification, so rows already on screen
     * keep their old binding until the RecyclerView is told to refresh.
     */
    public void setItems(List<SittingAppointmentModel> models) {
        this.mValues = models;
    }

    /**
     * The size is taken before clearing so the removed range covers every former row; for example,
     * 4 items give notifyItemRangeRemoved(0, 4).
     */
    public void clear() {
        int size = mValues.size();
        mValues.clear();
        notifyItemRangeRemoved(0, size);
    }

    private Integer gridPosition;

    @Override
    public SittingAppointmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_appointment_sitting, parent, false);
        return new SittingAppointmentHolder(view);
    }



    @Override
    public void onBindViewHolder(final SittingAppointmentHolder holder, int position)
    {
        gridPosition = position;
        final int adapterPosition = holder.getAdapterPosition();

        // disabled leaves the card with no click listener; when the card is enabled,
        // freeAppointment chooses between the booking dialog and the cancel dialog.
        boolean disabled = false;
        boolean freeAppointment = true;

        Calendar rightNow = Calendar.getInstance();

        // The model's date is a string of epoch milliseconds parsed with Long.valueOf, so a
        // non-numeric date throws NumberFormatException here.
        Calendar userCalendar = DateUtils.getToday(Long.valueOf(mValues.get(adapterPosition).getDate()));

        // Only a sitting dated today can count as already over; a sitting on another day is never
        // greyed out by time in the checks below.
        boolean sameDay = DateUtils.isSameDay(rightNow, userCalendar);

        // Cloned so that setting the end time leaves userCalendar unchanged, because userCalendar
        // later supplies the booked date.
        Calendar sittingEnd = (Calendar)userCalendar.clone();

        Calendar endTime = Calendar.getInstance();
        // sittingEnd gets the sitting's day with its end time, so it can be compared against now.
        endTime.setTime(CalendarDateUtil.getStringToTime(mValues.get(adapterPosition).getTimeRange().getEnd()));
        DateUtils.setTime(sittingEnd, endTime);

        holder.setItem(mValues.get(adapterPosition));

        holder.getAppointmentOid().setText(mValues.get(adapterPosition).getAppointmentOid());
        // A non-empty appointment id means the customer already booked this sitting: the card
        // turns blue with the done marks, and freeAppointment is false so a click offers
        // cancellation.
        if (mValues.get(adapterPosition).getAppointmentOid() != null && !"".equals(mValues.get(adapterPosition).getAppointmentOid()) ) {
            holder.getFreeAppointments().setVisibility(View.GONE);
            holder.getAppointmentDone().setVisibility(View.VISIBLE);
            holder.getAppointmentDoneImage().setVisibility(View.VISIBLE);
            holder.activeColor(SittingAppointmentHolder.Colors.BLUE);

            freeAppointment = false;

            // A booked sitting that has already ended today becomes unclickable, so it can no
            // longer be cancelled.
            if (sameDay && sittingEnd.before(rightNow)) {
                disabled = true;
                freeAppointment = false;
            }
        } else {
            holder.getAppointmentDone().setVisibility(View.GONE);
            holder.getAppointmentDoneImage().setVisibility(View.GONE);
            holder.getFreeAppointments().setVisibility(View.VISIBLE);

            // The branches are tried in order: ended today, then booked elsewhere that day (both
            // dark grey and disabled), then more than 15 free (green), then 0 or fewer (red and
            // disabled), and otherwise 1 to 15 (yellow). For example, 16 free is green, 15 is
            // yellow and 0 is red.
            if (sameDay && sittingEnd.before(rightNow)) {
                //Угасшая
                holder.activeColor(SittingAppointmentHolder.Colors.DARK_GREY);
                disabled = true;
            } else if(mValues.get(adapterPosition).getHasOtherAppointmentInTheSameDay()) {
                //обесцветить если у него уже есть аппой другое
                holder.activeColor(SittingAppointmentHolder.Colors.DARK_GREY);
                disabled = true;
            } else if (0 < mValues.get(adapterPosition).getFree() && 15 < mValues.get(adapterPosition).getFree()) {
                holder.activeColor(SittingAppointmentHolder.Colors.GREEN);

            } else if (0 >= mValues.get(adapterPosition).getFree()) {
                holder.activeColor(SittingAppointmentHolder.Colors.RED);
                freeAppointment = false;
                disabled = true;
            } else {
                holder.activeColor(SittingAppointmentHolder.Colors.YELLOW);

            }

        }

        holder.getSittingOid().setText(mValues.get(adapterPosition).getSittingOid());

        final String sittingOid = mValues.get(adapterPosition).getSittingOid();
        // Keeps the first five characters of the start and end times, so 13:00:00 and 14:30:00
        // give 13:00 - 14:30; a time shorter than five characters throws
        // StringIndexOutOfBoundsException.
        String timeString = mValues.get(adapterPosition).getTimeRange().getStart().substring(0,5) + " - " +
                mValues.get(adapterPosition).getTimeRange().getEnd().substring(0,5);
        holder.getSittingLabel().setText(context.getString(R.string.sitting_label, timeString));

        holder.getFreeAppointments().setText(context.getString(R.string.freeAppointments, ""+ mValues.get(adapterPosition).getFree()));

        // Removes any listener left on the recycled view first, so a disabled card never keeps a
        // click handler from the item it showed before.
        holder.getView().setOnClickListener(null);

        if (!disabled) {
            // Read at bind time and captured by both listeners, so the reload keeps the day that
            // was selected when this row was bound.
            final Integer selectedDay = ((SittingAppointmentFragment)parentFragment).getSelectedDay();
            if(freeAppointment) {
                holder.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Nothing is sent until the user confirms; the No button only dismisses
                        // the dialog.
                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(context.getString(R.string.doAppointmentTitle))
                                .setMessage(context.getString(R.string.doAppointmentText))
                                .setPositiveButton(context.getString(R.string.si), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppointmentRequest request = new AppointmentRequest();
                                        request.setSittingOid(sittingOid);
                                        // Sends the day from userCalendar, not sittingEnd with the
                                        // end time.
                                        request.setDate(userCalendar.getTimeInMillis());

                                        // Unlike selectedDay, the first visible day is read when
                                        // the user confirms, so the reload scrolls to where the
                                        // list stood at that moment.
                                        doAppointment(request, selectedDay, ((SittingAppointmentFragment)parentFragment).getFirstVisibleDay());
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();

                    }
                });
            } else {
                // This branch runs only for a booked sitting that has not ended, so the id
                // captured here is never empty.
                final String appointmentOid = mValues.get(adapterPosition).getAppointmentOid();
                holder.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(context.getString(R.string.cancelAppointmentTitle))
                                .setMessage(context.getString(R.string.cancelAppointmentText))
                                .setPositiveButton(context.getString(R.string.si), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelAppointment(appointmentOid, selectedDay, ((SittingAppointmentFragment)parentFragment).getFirstVisibleDay());
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                });
            }
        }
    }

    /**
     * Replaces the list with a fresh fragment so the data reloads, while the same selected and
     * first visible day are kept. An answer that comes after the user left the screen reloads
     * nothing; one that comes while the app is in the background still reloads it.
     */
    private void _switchFragment(Integer selectedDay, Integer firstVisibleDay) {

        if (!parentFragment.isAdded()) {
            return;
        }

        SittingAppointmentFragment fragment = new SittingAppointmentFragment(selectedDay, firstVisibleDay);

        FragmentTransaction ft = parentFragment.getFragmentManager().beginTransaction();

        ft.setCustomAnimations(R.anim.enter_from_left,  R.anim.exit_to_right);

        ft.replace(R.id.frame_container,  fragment);

        // commitAllowingStateLoss lets the replace go through after the activity has saved its
        // state, where a plain commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();

    }

    @Override
    public int getItemCount()
    {
        return mValues.size();
    }

    /**
     * Shows the progress dialog before the call and dismisses it in both callbacks. A 403 opens
     * the unlinked-device dialog, and a 406 whose error body holds a responseJSON field opens the
     * update-app dialog. Any other status, error codes included, reloads the list, and a network
     * failure reloads it as well.
     */
    private void doAppointment(AppointmentRequest request, final Integer selectedDay, final Integer firstVisibleDay) {

        ((SittingAppointmentFragment)parentFragment).getProgressBarDialog().show();

        RESTAdapter adapter = new RESTAdapter();
        // The token is built from the session customer on each call, so a change of customer
        // applies to the next request.
        Call<AppointmentCustomer> caller = adapter.doAppointment(JWTBuilder.createJWToken(SessionConstants.getCustomer()), request);
        caller.enqueue(new Callback<AppointmentCustomer>() {
            @Override
            public void onResponse(Call<AppointmentCustomer> call, Response<AppointmentCustomer> response) {
                if(CodesEnum.FORBIDDEN.getId() == response.code()) {
                    //Usuario es-vinculado
                    new CustomDialog(context, context.getString(R.string.desvincular), context.getString(R.string.desvinculado_info), "disp_desvinculado", parentFragment.getActivity()).show();
                } else if(CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
                    //Se deberá actualizar la app, si actualizamos al servidor

                    String responseJSON = null;
                    try {
                        // Any exception, such as an error body that is not JSON or has no
                        // responseJSON field, leaves responseJSON null, so no update dialog is
                        // shown.
                        responseJSON = (new JSONObject(response.errorBody().string())).getString("responseJSON");;
                    } catch (Exception ex) {
                        Log.e("406 NOT_ACCEPTABLE", "responseJSON", ex);
                    }

                    if(responseJSON != null) {

                        new CustomDialog(context, context.getString(R.string.actualizar_titulo), context.getString(R.string.actualizar_info), "actualizar_app", parentFragment.getActivity()).show();
                    }
                } else {
                    _switchFragment(selectedDay, firstVisibleDay);
                }

                ((SittingAppointmentFragment)parentFragment).getProgressBarDialog().dismiss();

            }

            @Override
            public void onFailure(Call<AppointmentCustomer> call, Throwable t) {
                Log.e("SittingAppointment", "Error: " + t.getLocalizedMessage(), t.fillInStackTrace());

                ((SittingAppointmentFragment)parentFragment).getProgressBarDialog().dismiss();

                _switchFragment(selectedDay, firstVisibleDay);
            }
        });

    }

    /**
     * Follows the same flow and status handling as doAppointment, but sends the appointment id to
     * cancel instead of a request body.
     */
    private void cancelAppointment(String oid, final Integer selectedDay, final Integer firstVisibleDay) {

        ((SittingAppointmentFragment)parentFragment).getProgressBarDialog().show();

        RESTAdapter adapter = new RESTAdapter();
        Call<AppointmentCustomer> caller = adapter.cancelAppointment(JWTBuilder.createJWToken(SessionConstants.getCustomer()), oid);

        caller.enqueue(new Callback<AppointmentCustomer>() {
            @Override
            public void onResponse(Call<AppointmentCustomer> call, Response<AppointmentCustomer> response) {
                if(CodesEnum.FORBIDDEN.getId() == response.code()) {
                    //Usuario es-vinculado
                    new CustomDialog(context, context.getString(R.string.desvincular), context.getString(R.string.desvinculado_info), "disp_desvinculado", parentFragment.getActivity()).show();

                } else if(CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
                    //Se deberá actualizar la app, si actualizamos al servidor

                    String responseJSON = null;
                    try {
                        responseJSON = (new JSONObject(response.errorBody().string())).getString("responseJSON");;
                    } catch (Exception ex) {
                        Log.e("406 NOT_ACCEPTABLE", "responseJSON", ex);
                    }

                    if(responseJSON != null) {
                        new CustomDialog(context, context.getString(R.string.actualizar_titulo), context.getString(R.string.actualizar_info), "actualizar_app", parentFragment.getActivity()).show();
                    }
                } else {
                    _switchFragment(selectedDay, firstVisibleDay);
                }

                ((SittingAppointmentFragment)parentFragment).getProgressBarDialog().dismiss();

            }

            @Override
            public void onFailure(Call<AppointmentCustomer> call, Throwable t) {
                Log.e("SittingAppointment", "Error: " + t.getLocalizedMessage(), t.fillInStackTrace());

                ((SittingAppointmentFragment)parentFragment).getProgressBarDialog().dismiss();

                _switchFragment(selectedDay, firstVisibleDay);
            }
        });

    }
}
