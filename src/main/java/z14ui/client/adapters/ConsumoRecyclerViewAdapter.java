/*
 * Shows a list of daily consumption rows in a RecyclerView, and each row can be expanded to load
 * that day's detail items from the server. A spinner passed in by the caller re-sorts the shown
 * rows. filter swaps in either a local subset of the full list or, for older dates, a server
 * aggregation. Both routes end in updateList, which clears the expanded state and shows or hides
 * the empty message. One row at a time is drawn expanded: clickButton updates mExpandedPosition
 * and lastPosition, and onBindViewHolder reads them to draw each row.
 */
package z14ui.client.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.constants.SessionConstants;
import z14ui.client.holders.ConsumeHolder;
import z14ui.client.model.ConsumoModel;
import z14ui.client.model.SelectedMenuModel;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.Consume;
import z14ui.client.rest.model.ConsumeAggregation;
import z14ui.client.utils.AnimatorUtils;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.HeightUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.utils.NetworkUtils;
import z14ui.client.utils.NumberUtils;
import z14ui.client.views.CustomProgressBarDialog;

public class ConsumoRecyclerViewAdapter extends RecyclerView.Adapter<ConsumeHolder> {

    private Context context;
    private TextView noItemsMessage;
    private AppCompatSpinner spinner;
    /**
     * Adapter position of the row drawn expanded, or NO_POSITION when none is; onBindViewHolder
     * compares every bound row with it.
     */
    private int mExpandedPosition = RecyclerView.NO_POSITION;
    /**
     * Row that was expanded before the current tap, kept so clickButton can redraw it collapsed
     * when a different row opens.
     */
    private int lastPosition = RecyclerView.NO_POSITION;
    private AnimatorUtils animatorUtils;

    private ConsumeSelectedAdapter adapter;
    private ConsumeHeaderAdapter headerAdapter;
    /**
     * Rows currently shown, in the current sort order. At construction this is the caller's own
     * list, so spinner sorts reorder that list too.
     */
    private List<ConsumoModel> mValues;
    /**
     * Copy of the constructor list, used as the source for local date filters and for clearing the
     * filter.
     */
    private List<ConsumoModel> mValuesTotal;
    /**
     * Counts the filters asked for, so the server's answer to an older one is dropped.
     */
    private int filterCount;
    /**
     * Last row view inflated; each onCreateViewHolder call overwrites it, and updateList hides or
     * shows only that one view.
     */
    private View view;
    private ListView list;

    public ConsumoRecyclerViewAdapter(List<ConsumoModel> items, Context context, TextView noItemsMessage, AppCompatSpinner spinner) {
        mValues = items;
        mValuesTotal = new ArrayList<>(items);
        this.context = context;
        this.noItemsMessage = noItemsMessage;
        this.spinner = spinner;
    }

    @Override
    public ConsumeHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consume, parent, false);
        animatorUtils = new AnimatorUtils();

        // The listener is set again for every holder created, each call replacing the previous
        // one. Positions 0 and 1 sort by date, newest or oldest first; 2 and 3 sort by amount,
        // ascending or descending. A null or empty list is left as it is and updateList is not
        // called.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (mValues != null && !mValues.isEmpty()) {
                    switch (position) {
                        case 3:
                            Collections.sort(mValues, new Comparator<ConsumoModel>() {
                                @Override
                                public int compare(ConsumoModel u1, ConsumoModel u2) {
                                    return (u1.getAmount().compareTo(u2.getAmount()));
                                }
                            });
                            // Reversing the ascending sort gives descending amounts, e.g. 5, 20,
                            // 12 become 5, 12, 20 and then 20, 12, 5.
                            Collections.reverse(mValues);
                            updateList(mValues);
                            break;
                        case 2:
                            Collections.sort(mValues, new Comparator<ConsumoModel>() {
                                @Override
                                public int compare(ConsumoModel u1, ConsumoModel u2) {
                                    return (u1.getAmount().compareTo(u2.getAmount()));
                                }
                            });
                            updateList(mValues);
                            break;
                        case 1:
                            Collections.sort(mValues, new Comparator<ConsumoModel>() {
                                @Override
                                public int compare(ConsumoModel u1, ConsumoModel u2) {
                                    return (Long.valueOf(u1.getCal().getTimeInMillis()).compareTo(Long.valueOf(u2.getCal().getTimeInMillis())));
                                }
                            });
                            updateList(mValues);
                            break;
                        case 0:
                            Collections.sort(mValues, new Comparator<ConsumoModel>() {
                                @Override
                                public int compare(ConsumoModel u1, ConsumoModel u2) {
                                    return (Long.valueOf(u1.getCal().getTimeInMillis()).compareTo(Long.valueOf(u2.getCal().getTimeInMillis())));
                                }
                            });

                            // Ascending by time and then reversed, so the newest day comes first.
                            Collections.reverse(mValues);
                            updateList(mValues);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return new ConsumeHolder(view);
    }

    @Override
    public void onBindViewHolder(final ConsumeHolder holder, int position) {

        final boolean isExpanded;
        final int pos = holder.getAdapterPosition();

        // isExpanded is captured once per bind, so both listeners below toggle from the state the
        // row was drawn in.
        isExpanded = pos == mExpandedPosition;

        holder.setItem(mValues.get(pos));
        holder.getDayOfWeekTv().setText(mValues.get(pos).getDayOfWeek());
        holder.getDateTv().setText(mValues.get(pos).getDate());

        expandableFunction(isExpanded, holder);

        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickButton(holder, isExpanded);
            }
        });

        // A new header adapter is built on every bind, because it takes the row's expanded state
        // as well as its count list.
        headerAdapter = new ConsumeHeaderAdapter(mValues.get(pos).getListaCount(), holder.getView().getContext(), isExpanded);
        holder.getCountList().setAdapter(headerAdapter);
        // One count entry gets two columns, and any other size gets one column per entry, e.g.
        // three entries give three columns.
        holder.getCountList().setNumColumns(mValues.get(pos).getListaCount().size() == 1 ? 2 : mValues.get(pos).getListaCount().size());

        // Returning true consumes every touch on the grid, so the grid never handles taps itself;
        // lifting a finger toggles the row just like a tap on the row view.
        holder.getCountList().setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent motionEvent) {
                if(motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    clickButton(holder, isExpanded);
                }
                return true;
            }
        });
    }

    /**
     * Example: tap row 2 and mExpandedPosition and lastPosition both become 2. Tap row 5: row 5 is
     * redrawn expanded, row 2 is redrawn collapsed, and lastPosition becomes 5. Tap row 5 again:
     * its captured isExpanded is true, so nothing stays expanded and lastPosition returns to
     * NO_POSITION.
     */
    private void clickButton(ConsumeHolder holder, boolean isExpanded){

        mExpandedPosition = isExpanded ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
        notifyItemChanged(holder.getAdapterPosition());

        if (lastPosition == RecyclerView.NO_POSITION) {
            lastPosition = holder.getAdapterPosition();
        } else if (lastPosition != holder.getAdapterPosition()) {
            notifyItemChanged(lastPosition);
            lastPosition = holder.getAdapterPosition();
        } else {
            lastPosition = RecyclerView.NO_POSITION;
        }
    }

    /**
     * Applies the expanded or collapsed look to a bound row. Expanding also sends a detail
     * request, and it does so on every bind of the expanded row, not only on the tap.
     */
    private void expandableFunction(boolean isExpanded, ConsumeHolder holder) {

        holder.getDetails().setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.getSeparatorLine().setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        if (isExpanded) {
            holder.getDayOfWeekTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.backgroundColor));
            holder.getDateTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.white));
            holder.getHeader().setBackgroundResource(R.drawable.gradient_consume_item);
            holder.getDownArrow().setBackground(null);
            holder.getDownArrow().setImageResource(R.drawable.ic_flecha_contrae);
            // Holds the detail list of the row expanded most recently. The request takes it when it
            // starts, so its answer fills this row's list even if another row opens meanwhile.
            list = holder.getDetails().findViewById(R.id.list_item_consume_selected);

            int pos = holder.getAdapterPosition();
            holder.itemView.setSelected(true);
            // The row's model is looked up by its current adapter position, so the request uses
            // the day shown in this row.
            getConsumeItems(mValues.get(pos), holder);

        } else {
            holder.getDayOfWeekTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.black));
            holder.getDateTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.azul_oscuro));
            holder.getHeader().setBackgroundResource(R.drawable.gradient_consume_grey_item);
            holder.getDownArrow().setBackgroundResource(R.drawable.gradient_consume_arrow);
            holder.getDownArrow().setImageResource(R.drawable.ic_flecha_despliega);
            // The selected flag marks a holder that was last drawn expanded. The collapse
            // animation therefore runs only for a row that was actually open, and a recycled
            // collapsed row is just hidden.
            if (holder.itemView.isSelected()) {
                animatorUtils.collapse(holder.getDetails());
            }
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Dates more than a year before today are fetched from the server as a one-day aggregation.
     * More recent dates are matched locally against mValuesTotal. A null or empty date resets the
     * spinner and restores the full list.
     */
    public void filter(String date) {
        // The count goes up on every call, resets included, so the pending answer to an earlier
        // server request is ignored once a newer filter has been asked for.
        final int request = ++filterCount;
        if (date != null && !"".equals(date)) {

            final CustomProgressBarDialog progressBar = new CustomProgressBarDialog(context);
            progressBar.show();
            Calendar lastYear = DateUtils.getToday();
            lastYear.add(Calendar.YEAR, -1);

            // lastYear is today moved back one year; a parsed date before that instant goes to the
            // server, and any later date is filtered locally.
            if (lastYear.getTimeInMillis() > DateUtils.parseStringToCalendar(date, context).getTimeInMillis()) {

                Calendar end = DateUtils.parseStringToCalendar(date, context);
                end.add(Calendar.DAY_OF_MONTH, 1);

                // The interval runs from the parsed date's instant to the same instant one
                // calendar day later, written as "[start..end]" in milliseconds.
                String interval = "[" + DateUtils.parseStringToCalendar(date, context).getTimeInMillis()
                    + ".." + end.getTimeInMillis() + "]";

                new RESTAdapter().getConsumeAggregation(JWTBuilder.createJWToken(SessionConstants.getCustomer()),
                    "DAY", interval).enqueue(new Callback<ConsumeAggregation>() {

                    @Override public void onResponse(Call<ConsumeAggregation> call,
                        Response<ConsumeAggregation> response) {

                        ConsumeAggregation conAgg = response.body();
                        // An error status has no body, and the list is then left as it was.
                        if (conAgg != null && request == filterCount) {
                            // Only the shown rows are replaced; mValuesTotal is unchanged, so a
                            // later local filter or a reset still works on the original list.
                            mValues = ConsumoModel.getConsumoModel(conAgg.getUsageHistoryItems(), context);

                            updateList(mValues);
                        }
                        progressBar.dismiss();
                    }

                    @Override public void onFailure(Call<ConsumeAggregation> call, Throwable t) {
                        Log.d("BuyHistorialFragment", "Error");
                        progressBar.dismiss();
                        if (request == filterCount) {
                            Toast.makeText(context, R.string.offline_info, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                List<ConsumoModel> itemsAux = new ArrayList<>();

                for (ConsumoModel consumoModel : mValuesTotal) {
                    // Matching is exact string equality with each row's date text, so date must
                    // use the same format that getDate returns.
                    if (date.equals(consumoModel.getDate())) {
                        itemsAux.add(consumoModel);
                    }
                }

                updateList(itemsAux);
                // A server request is closed by its callbacks instead, when its answer arrives.
                progressBar.dismiss();
            }
        } else {
            // Selecting the first entry picks the newest-first date sort.
            spinner.setSelection(0);
            updateList(mValuesTotal);
        }
    }

    /**
     * Only the last row inflated by onCreateViewHolder is hidden or shown here; before any row is
     * inflated, view is null and only the message changes.
     */
    private void updateList(List<ConsumoModel> listItems) {
        // The given list itself becomes mValues. After a reset that list is mValuesTotal, so later
        // spinner sorts reorder mValuesTotal as well.
        mValues = listItems;
        // The rows change with a sort or filter, so none stays expanded.
        mExpandedPosition = RecyclerView.NO_POSITION;
        lastPosition = RecyclerView.NO_POSITION;
        if (listItems == null || listItems.isEmpty()) {
            noItemsMessage.setVisibility(View.VISIBLE);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            noItemsMessage.setVisibility(View.GONE);
        }
        // Every row is rebound, and with no expanded position left, each row is drawn collapsed.
        notifyDataSetChanged();
    }

    /**
     * Loads one day's detail items into the detail list chosen by expandableFunction, then shows
     * the day's total and runs the expand animation. Each call opens its own progress dialog, and
     * every path through the method closes it.
     */
    public void getConsumeItems(final ConsumoModel item, final ConsumeHolder holder) {
        final ListView list = this.list;

        final CustomProgressBarDialog progressBar =
                new CustomProgressBarDialog(holder.getView().getContext());
        progressBar.show();

        if (NetworkUtils.isNetworkConnected(context)) {

            Calendar calTo = DateUtils.getToday();
            // calTo keeps the time of day that getToday returns but takes the item's year, month
            // and day, then moves one day ahead; the interval starts at the item's own instant.
            calTo.set(item.getCal().get(Calendar.YEAR), item.getCal().get(Calendar.MONTH),
                    item.getCal().get(Calendar.DAY_OF_MONTH));
            calTo.add(Calendar.DAY_OF_MONTH, 1);

            String interval = "[" + item.getCal().getTimeInMillis()
                    + ".." + calTo.getTimeInMillis() + "]";

            new RESTAdapter().getConsume(JWTBuilder.createJWToken(SessionConstants.getCustomer()),
                    SessionConstants.getCustomer().getWalletOid(), interval)
                    .enqueue(new Callback<Consume>() {

                        @Override
                        public void onResponse(Call<Consume> call, Response<Consume> response) {

                            Consume consume = response.body();
                            // A missing body or item list leaves the details empty and skips the
                            // expand animation; only the dialog is closed.
                            if (consume != null && consume.getItems() != null) {
                                List<SelectedMenuModel> selectedItems =
                                        SelectedMenuModel.getSelectedMenuModel(consume.getItems());

                                // The detail adapter of the row expanded last.
                                ConsumoRecyclerViewAdapter.this.adapter =
                                        new ConsumeSelectedAdapter(selectedItems,
                                                holder.getView().getContext(), false);
                                list.setAdapter(ConsumoRecyclerViewAdapter.this.adapter);
                                list.setBackgroundResource(R.color.grey);

                                HeightUtils.setListViewHeightBasedOnChildren(list);

                                // longValue drops any fraction and the result is divided by 100,
                                // e.g. 1250 becomes 12.5, which is then formatted with two
                                // decimals for the total line.
                                Double amount = (Double.valueOf(item.getAmount().longValue())) / 100D;

                                NumberUtils currencyUtils = new NumberUtils();
                                holder.getTotalCountTv().setText(holder.getView().getResources().getString(R.string.item_cant,
                                        currencyUtils.formatTwoDecimals(new BigDecimal(amount))));
                                animatorUtils.expand(holder.getDetails());
                            }
                            progressBar.dismiss();
                        }

                        @Override
                        public void onFailure(Call<Consume> call, Throwable t) {
                            Log.d("BuyHistorialFragment", "Error");
                            progressBar.dismiss();
                        }
                    });

        } else {
            // Offline, the row still opens with an empty detail list and the row's own total, and
            // the conectividad_detalle message is shown as a short toast.
            List<SelectedMenuModel> selected = new ArrayList<>();
            ConsumoRecyclerViewAdapter.this.adapter =
                    new ConsumeSelectedAdapter(selected, holder.getView().getContext(), false);
            list.setAdapter(ConsumoRecyclerViewAdapter.this.adapter);
            list.setBackgroundResource(R.color.grey);

            HeightUtils.setListViewHeightBasedOnChildren(list);

            Double amount = (Double.valueOf(item.getAmount().longValue())) / 100D;

            NumberUtils currencyUtils = new NumberUtils();
            holder.getTotalCountTv().setText(holder.getView().getResources().getString(R.string.item_cant,
                    currencyUtils.formatTwoDecimals(new BigDecimal(amount))));
            animatorUtils.expand(holder.getDetails());
            progressBar.dismiss();

            Toast.makeText(this.context, this.context.getResources().
                    getString(R.string.conectividad_detalle), Toast.LENGTH_SHORT).show();
        }
    }
}
