/*
 * Shows a purchase history as expandable rows, with a spinner that sorts by date or cost and a
 * date filter. mValues is the list on screen and mValuesTotal is a copy of the starting list, used
 * for local filtering and for resetting. Every sort and filter ends in updateList, which swaps
 * mValues, collapses any open row and toggles the no-items message. Dates more than a year old are
 * fetched from the server instead, and filterCount makes sure only the latest request's answer is
 * applied. Tapping a row expands it and collapses the one open before.
 */
package z14ui.client.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import z14ui.client.holders.BuyHistorialHolder;
import z14ui.client.model.BuyHistorialModel;
import z14ui.client.model.SelectedMenuModel;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.CatalogItem;
import z14ui.client.rest.model.PurchaseProcess;
import z14ui.client.utils.AnimatorUtils;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.HeightUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.utils.NumberUtils;

public class BuyHistorialRecyclerViewAdapter extends RecyclerView.Adapter<BuyHistorialHolder> {

    /**
     * RecyclerView.NO_POSITION means no row is expanded. mExpandedPosition is the open row, and
     * lastPosition is the one to rebind collapsed when another row opens.
     */
    private int mExpandedPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;

    /**
     * The rows on screen. Sorting reorders it in place, and updateList replaces it. At first it is
     * the same list object the caller passed in.
     */
    private List<BuyHistorialModel> mValues;
    /**
     * A separate copy of the starting list, so in-place sorts and server results never change it.
     * The local date filter and the empty-filter reset read from it.
     */
    private List<BuyHistorialModel> mValuesTotal;
    private List<CatalogItem> catalogItemList;
    private Context context;
    private TextView noItemsMessage;
    /**
     * The most recently inflated row view. updateList hides or shows it, and it stays null until
     * the first row is created.
     */
    private View view;
    private AppCompatSpinner spinner;
    private AnimatorUtils animatorUtils;
    private ListView list;
    /**
     * The details adapter of the row last expanded in this list.
     */
    private ConsumeSelectedAdapter adapter;
    /**
     * Counts the filters asked for, so the server's answer to an older one is dropped.
     */
    private int filterCount;

    public BuyHistorialRecyclerViewAdapter(List<BuyHistorialModel> mValues, List<CatalogItem> items, Context context, TextView noItemsMessage, AppCompatSpinner spinner) {
        this.mValues = mValues;
        this.mValuesTotal = new ArrayList<>(mValues);
        this.catalogItemList = items;
        this.context = context;
        this.noItemsMessage = noItemsMessage;
        this.spinner = spinner;
    }

    @Override
    public BuyHistorialHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_historial, parent, false);
        animatorUtils = new AnimatorUtils();

        // The listener is set again each time a holder is created, each time replacing the last
        // one. Since the comparators sort in ascending order, reversing gives newest or costliest
        // first. For example, dates 1, 3, 2 sort to 1, 2, 3 and reverse to 3, 2, 1.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A null or empty list is left as it is, so choosing a sort does nothing.
                if (mValues !=null && !mValues.isEmpty()) {

                    switch (position) {
                        case 0:
                            //mas recientes arriba
                            Collections.sort(mValues, new Comparator<BuyHistorialModel>() {
                                @Override
                                public int compare(BuyHistorialModel o1, BuyHistorialModel o2) {
                                    return o1.getDateLong().compareTo(o2.getDateLong());
                                }
                            });

                            Collections.reverse(mValues);
                            // updateList also collapses any open row, because the rows move to new
                            // positions.
                            updateList(mValues);

                            break;
                        case 1:
                            //mas antiguos arriba
                            Collections.sort(mValues, new Comparator<BuyHistorialModel>() {
                                @Override
                                public int compare(BuyHistorialModel o1, BuyHistorialModel o2) {
                                    return o1.getDateLong().compareTo(o2.getDateLong());
                                }
                            });

                            updateList(mValues);

                            break;
                        case 2:
                            //menos cuantía arriba
                            Collections.sort(mValues, new Comparator<BuyHistorialModel>() {
                                @Override
                                public int compare(BuyHistorialModel o1, BuyHistorialModel o2) {
                                    return o1.getTotalCost().compareTo(o2.getTotalCost());
                                }
                            });

                            updateList(mValues);

                            break;
                        case 3:
                            //más cuantía arriba
                            Collections.sort(mValues, new Comparator<BuyHistorialModel>() {
                                @Override
                                public int compare(BuyHistorialModel o1, BuyHistorialModel o2) {
                                    return o1.getTotalCost().compareTo(o2.getTotalCost());
                                }
                            });

                            Collections.reverse(mValues);
                            updateList(mValues);

                            break;
                        default:
                            break;
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return new BuyHistorialHolder(view);

    }

    @Override
    public void onBindViewHolder(BuyHistorialHolder holder, int position) {

        // The position is read from the holder, and isExpanded is fixed at bind time. The click
        // listener below uses that fixed value to choose between opening and closing.
        final int adapterPosition = holder.getAdapterPosition();
        final boolean isExpanded = adapterPosition == mExpandedPosition;

        NumberUtils numberUtils = new NumberUtils();

        holder.setItem(mValues.get(adapterPosition));

        holder.getDateTv().setText(mValues.get(adapterPosition).getDate());
        holder.getHourTv().setText(mValues.get(adapterPosition).getHour());
        // The total is formatted to two decimals and placed into the item_cant string.
        holder.getTotalTv().setText(holder.getView().getResources().getString(R.string.item_cant, numberUtils.formatTwoDecimals(mValues.get(adapterPosition).getTotalCost())));

        // Each of the four ticket types gets a count and an icon, dimmed when its count is zero.
        checkCount(holder.getMenuCountTv(), holder.getMenuIv(), mValues.get(adapterPosition).getTicketsMenuCount());
        checkCount(holder.getMedioMenuCountTv(), holder.getMedioMenuIv(), mValues.get(adapterPosition).getTicketsMedioMenuCount());
        checkCount(holder.getEnsaladaCountTv(), holder.getEnsaladaIv(), mValues.get(adapterPosition).getTicketsEnsaladaCount());
        checkCount(holder.getBocadilloCountTv(), holder.getBocadilloIv(), mValues.get(adapterPosition).getTicketsBocadilloCount());

        expandableFunction(isExpanded, holder);

        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on a row that was bound expanded closes it. A tap on any other row opens
                // that row, and the row is rebound. Example: tap row 2, so expanded is 2 and last
                // is 2. Tap row 5: expanded is 5, row 2 is rebound collapsed, and last is 5. Tap
                // row 5 again: expanded and last both go back to NO_POSITION.
                mExpandedPosition = isExpanded ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
                notifyItemChanged(holder.getAdapterPosition());

                if(lastPosition == RecyclerView.NO_POSITION){

                    lastPosition = holder.getAdapterPosition();

                }else if(lastPosition != holder.getAdapterPosition()){

                    // The row opened before no longer matches mExpandedPosition, so rebinding it
                    // draws it collapsed.
                    notifyItemChanged(lastPosition);

                    lastPosition = holder.getAdapterPosition();

                }else{

                    lastPosition = RecyclerView.NO_POSITION;

                }

            }
        });

    }

    /**
     * A positive count shows the number at full opacity, so 3 shows "3". Zero or less shows "-"
     * with the text and icon at half opacity.
     */
    private void checkCount(TextView countTV, ImageView iconIv, int count){

        if(count > 0){

            countTV.setText(String.valueOf(count));
            countTV.setAlpha(1.0f);
            iconIv.setAlpha(1.0f);

        }else{

            countTV.setText("-");
            countTV.setAlpha(0.5f);
            iconIv.setAlpha(0.5f);

        }

    }

    private void expandableFunction(boolean isExpanded, BuyHistorialHolder holder){

        holder.getDetails().setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        holder.getSeparatorLine().setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        if(isExpanded){

            holder.getDateTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.white));
            holder.getHourTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.white));
            holder.getTotalTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.white));
            holder.getIvaInc().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.white));
            holder.getFirstLine().setBackgroundResource(R.drawable.gradient_consume_item);
            holder.getSecondLine().setVisibility(View.GONE);
            holder.getDownArrow().setVisibility(View.GONE);
            holder.getDownArrowContrae().setBackground(null);
            holder.getDownArrowContrae().setVisibility(View.VISIBLE);

            // The details come from the row's model together with the catalog. A new
            // ConsumeSelectedAdapter is made on each expanded bind, and the field keeps the latest
            // one.
            int position =  holder.getAdapterPosition();

            List<SelectedMenuModel> selectedItems = SelectedMenuModel.getSelectedMenuModel(mValues.get(position), catalogItemList);

            this.list = holder.getDetails().findViewById(R.id.list_item_consume_selected);
            adapter = new ConsumeSelectedAdapter(selectedItems, holder.getView().getContext(), true);
            this.list.setAdapter(adapter);
            // Called after the adapter is set, so the list already has its rows.
            HeightUtils.setListViewHeightBasedOnChildren(this.list);

            animatorUtils.expand(holder.getDetails());

            // The selected flag records that this view was drawn expanded. The collapse branch
            // reads it to decide whether to animate.
            holder.itemView.setSelected(true);

        }else{

            holder.getDateTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.black));
            holder.getHourTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.black));
            holder.getTotalTv().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.azul_oscuro));
            holder.getIvaInc().setTextColor(ContextCompat.getColor(holder.getView().getContext(), R.color.black));
            holder.getFirstLine().setBackgroundResource(R.drawable.gradient_consume_grey_item);
            holder.getSecondLine().setVisibility(View.VISIBLE);
            holder.getDownArrow().setVisibility(View.VISIBLE);
            holder.getDownArrowContrae().setVisibility(View.GONE);

            // Only a view that was shown expanded animates closed. A row bound collapsed for the
            // first time, or one recycled from a collapsed row, just stays hidden.
            if(holder.itemView.isSelected()) {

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
     * date is a date in the text form DateUtils parses and getDate returns. Dates more than a
     * year before today are fetched from the server for that day. Newer dates are matched in
     * mValuesTotal by exact string.
     */
    public void filter(String date) {

        final int request = ++filterCount;

        // A null or empty date resets the sort spinner to its first entry and shows the full
        // starting list again.
        if(date!= null && !"".equals(date)) {

            Calendar lastYear =  DateUtils.getToday();

            // Dates strictly before today minus one year go to the server. For example, a date 13
            // months back is fetched, while one 11 months back is matched locally.
            lastYear.add(Calendar.YEAR, -1);  //sustract one year from Calendar

            if(lastYear.getTimeInMillis() > DateUtils.parseStringToCalendar(date, context).getTimeInMillis()){

                Calendar end = DateUtils.parseStringToCalendar(date, context);
                end.add(Calendar.DAY_OF_MONTH, 1);

                // The range covers one day in milliseconds, from the parsed date to one day later.
                // For example, a start of 1000 gives "[1000..86401000]".
                String limitOidIn = "[" + DateUtils.parseStringToCalendar(date, context).getTimeInMillis() + ".." + end.getTimeInMillis() +  "]";

                RESTAdapter api = new RESTAdapter();
                Call<PurchaseProcess> caller;

                // The token is built from the session customer, and the query uses that customer's
                // wallet oid.
                caller = api.getPurchaseProcess(JWTBuilder.createJWToken(SessionConstants.getCustomer()), SessionConstants.getCustomer().getWalletOid(), limitOidIn);
                caller.enqueue(new Callback<PurchaseProcess>() {
                    @Override
                    public void onResponse(Call<PurchaseProcess> call, Response<PurchaseProcess> response) {

                        PurchaseProcess purchaseProcess = response.body();

                        if (purchaseProcess != null && request == filterCount) {
                            // The server result replaces the shown list but not mValuesTotal. A
                            // null body keeps the current list, and a failure says so.
                            mValues = BuyHistorialModel.getBuyHistorialModel(purchaseProcess.getItems(), catalogItemList, context);
                            updateList(mValues);
                        }

                    }

                    @Override
                    public void onFailure(Call<PurchaseProcess> call, Throwable t) {

                        Log.d("BuyHistorialFragment", "Error");
                        // A failure for an outdated request is only logged, and no toast is shown.
                        if (request == filterCount) {
                            Toast.makeText(context, R.string.offline_info, Toast.LENGTH_LONG).show();
                        }

                    }
                });

            }else{

                // The match is an exact string comparison with getDate. No match gives an empty
                // list, and updateList then shows the no-items message.
                List<BuyHistorialModel> newList = new ArrayList<>();
                for (BuyHistorialModel buyHistorialModel : mValuesTotal) {
                    if (date.equals(buyHistorialModel.getDate())) {
                        newList.add(buyHistorialModel);
                    }
                }

                updateList(newList);

            }

        }else{

            spinner.setSelection(0);
            updateList(mValuesTotal);

        }


    }

    /**
     * Later spinner sorts work on the list passed here, so after a filter they reorder only the
     * filtered rows.
     */
    private void updateList(List<BuyHistorialModel> list) {
        mValues = list;
        // The rows change with a sort or filter, so none stays expanded.
        mExpandedPosition = RecyclerView.NO_POSITION;
        lastPosition = RecyclerView.NO_POSITION;
        // A null or empty list shows the no-items message instead. view is null until a row is
        // inflated.
        if (mValues == null || mValues.isEmpty()) {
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
        // Rebinds every row. Since no row is expanded any more, each one draws collapsed.
        notifyDataSetChanged();
    }

}
