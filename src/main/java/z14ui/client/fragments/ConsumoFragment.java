/*
 * Shows the customer's daily consumption totals. It asks the REST service for day aggregates over
 * a date range built from the customer's last consume update date, and merges the returned rows
 * into the local DAO store. It then rebuilds the list from that store in setItems. A 403 reply
 * opens the unlink dialog. A 406 reply opens the update dialog when its error body holds a
 * "responseJSON" field. Any other reply, and any network failure, still refreshes the list from
 * the locally cached rows. onCreateView assigns daoSession and progressBarDialog before calling
 * getConsumeAggregation, because both the request and its callback use them.
 */
package z14ui.client.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.adapters.ConsumoRecyclerViewAdapter;
import z14ui.client.application.App;
import z14ui.client.constants.CodesEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.model.ConsumoModel;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.ConsumeAggregation;
import z14ui.client.rest.model.ConsumeAggregationItem;
import z14ui.client.rest.model.ConsumeAggregationItemDao;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.GeneralUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialog;
import z14ui.client.views.CustomProgressBarDialog;
import z14ui.client.views.CustomSearchDialog;

public class ConsumoFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Rebuilt from the local store on each setItems call, sorted newest first.
     */
    private List<ConsumoModel> lista;
    private TextView noItemsMessage;
    private DaoSession daoSession;
    private CustomProgressBarDialog progressBarDialog;
    /**
     * Built after the request has been queued, from the list view and the filter layout that
     * starts hidden.
     */
    private CustomSearchDialog searchDialog;
    /**
     * Gets its options in onCreateView and no listener here; it is handed to each
     * ConsumoRecyclerViewAdapter that setItems creates.
     */
    private AppCompatSpinner spinner;

    public ConsumoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_consumo, container, false);
        // Must be set before getConsumeAggregation below, since the callback and setItems read and
        // write rows through this session.
        daoSession = ((App) getActivity().getApplication()).getDaoSession();
        progressBarDialog = GeneralUtils.getCustomProgressBarDialog(getContext());
        Context context = view.getContext();

        noItemsMessage = view.findViewById(R.id.noItemsMessage);
        View filterLayout = view.findViewById(R.id.filter_layout);
        filterLayout.setVisibility(View.GONE);

        recyclerView =  view.findViewById(R.id.consumo_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The request only queues work here; the callback runs later, after spinner has been
        // assigned further down, and setItems needs spinner for its adapter.
        getConsumeAggregation();

        searchDialog = new CustomSearchDialog(context,recyclerView,filterLayout);

        FloatingActionButton fab = view.findViewById(R.id.button_fab_buscar);
        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Gravity and the y offset of 100 are written into the window's own attribute
                // object just before the dialog is shown.
                Window window = searchDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.TOP;
                wlp.y = 100;
                searchDialog.show();
            }
        });

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(context,
                R.array.filterConsumeOptions, R.layout.spinner_custom);

        spinner = view.findViewById(R.id.spinnerFilter);
        spinner.setAdapter(spinnerAdapter);

        return view;
    }

    /**
     * Fetches the daily consumption aggregates and stores them locally
     */
    public void getConsumeAggregation() {
        // Dismissed at the end of both callbacks, including the 403 and 406 branches, unless the
        // fragment was detached first.
        progressBarDialog.show();
        long currentDate = Calendar.getInstance().getTimeInMillis();
        String dateQueryParam = null;
        // The range is sent as "[start..end]" in epoch millis, with end always the current time.
        // If the stored update date is on the current day, the range starts at today's value, so
        // today's total is fetched again. If the stored date is earlier, the range starts at that
        // date. If there is no customer or the date is 0, the range covers the last year, for
        // example [today minus one year .. now].
        if(SessionConstants.getCustomer() != null && SessionConstants.getCustomer().getConsumeUpdateDate() != 0){
            if(DateUtils.getToday(SessionConstants.getCustomer().getConsumeUpdateDate()).getTimeInMillis() == DateUtils.getToday().getTimeInMillis())
                dateQueryParam = "[" + DateUtils.getToday().getTimeInMillis() +".." + currentDate + "]";
            else
                dateQueryParam = "[" + SessionConstants.getCustomer().getConsumeUpdateDate() + ".." + currentDate + "]";
        }else{
            Calendar oneYearAgo = DateUtils.getToday();
            oneYearAgo.add(Calendar.YEAR, -1) ;
            dateQueryParam = "[" + oneYearAgo.getTimeInMillis() + ".." + currentDate + "]";
        }

        RESTAdapter restAdapter = new RESTAdapter();
        Call<ConsumeAggregation> callRest = restAdapter.getConsumeAggregation(
                JWTBuilder.createJWToken(SessionConstants.getCustomer()), "DAY", dateQueryParam);
        callRest.enqueue(new Callback<ConsumeAggregation>() {
            @Override
            public void onResponse(Call<ConsumeAggregation> call,
                                   Response<ConsumeAggregation> response) {
                // A reply that arrives after the screen was left is dropped.
                if (!isAdded()) {
                    return;
                }
                // Nothing is written to the store on 403, and the list is not refreshed.
                if (CodesEnum.FORBIDDEN.getId() == response.code()) {
                    CustomDialog customDialog = new CustomDialog(getContext(), getContext().getString(R.string.desvincular),
                            getContext().getString(R.string.desvinculado_info), "disp_desvinculado", getActivity());
                    customDialog.show();
                } else {
                    if (CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
                        String responseJSONStr = null;
                        try {
                            // If the body is unreadable or lacks the key, the exception is only
                            // logged, responseJSONStr stays null and no dialog is shown.
                            JSONObject responseJSON = new JSONObject(response.errorBody().string());
                            responseJSONStr = responseJSON.getString("responseJSON");
                        } catch (Exception e) {
                            Log.e("406 NOT_ACCEPTABLE", "responseJSON", e);
                        }
                        if (responseJSONStr != null) {
                            CustomDialog customDialog = new CustomDialog(getContext(), getContext().getString(R.string.actualizar_titulo),
                                    getContext().getString(R.string.actualizar_info), "actualizar_app", getActivity());
                            customDialog.show();
                        }
                    } else {
                        // Retrofit leaves body() null on non-2xx codes, so for error codes the
                        // write block below is skipped and only the cached rows are shown.
                        ConsumeAggregation items = response.body();
                        // On a success today's rows are dropped first, because today's total is
                        // refetched; on an error code the cached rows stay. Clearing the session
                        // after each bulk delete stops stale cached entities from being returned.
                        Long dateCondition = DateUtils.getFechaEusLong(DateUtils.getToday());
                        if (response.isSuccessful()) {
                            daoSession.getConsumeAggregationItemDao().queryBuilder().where(ConsumeAggregationItemDao.Properties.AggregationDate.eq(dateCondition))
                                    .buildDelete().executeDeleteWithoutDetachingEntities();
                            daoSession.clear();
                        }
                        // For every date in the reply, all local rows with that date are deleted
                        // first. A returned day then replaces the stored day even if row keys
                        // differ. A date repeated in the reply is deleted again and then every
                        // item is inserted in one transaction.
                        if(items != null && items.getUsageHistoryItems() != null && !items.getUsageHistoryItems().isEmpty()){
                            for(ConsumeAggregationItem item : items.getUsageHistoryItems()){
                                daoSession.getConsumeAggregationItemDao().queryBuilder().where(ConsumeAggregationItemDao.Properties.AggregationDate.eq(item.getAggregationDate()))
                                        .buildDelete().executeDeleteWithoutDetachingEntities();
                                daoSession.clear();
                            }
                            daoSession.getConsumeAggregationItemDao().insertOrReplaceInTx(items.getUsageHistoryItems());
                        }

                        // Only an exact 200 moves the update date forward, to today's start; other
                        // 2xx codes write rows but the next request keeps the old start. The
                        // customer row is then saved so the date survives restarts.
                        if (CodesEnum.OK.getId() == response.code()) {
                            SessionConstants.getCustomer().setConsumeUpdateDate(DateUtils.getToday().getTimeInMillis());
                            daoSession.getCustomerDao().update(SessionConstants.getCustomer());
                        }
                        // Runs for every reply except 403 and 406, so error codes still show
                        // whatever is cached.
                        setItems();
                    }
                }
                progressBarDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ConsumeAggregation> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                Log.d("BuyHistorialFragment", "Error");
                // A network failure still shows the cached rows.
                setItems();
                progressBarDialog.dismiss();
            }
        });
    }

    /**
     * Sets the list from the local database
     */
    private void setItems() {
        // Rows with an AggregationDate strictly before one year ago are deleted. The cache is
        // cleared before loadAll, so deleted rows are not served from memory.
        Calendar oneYearAgo = DateUtils.getToday();
        oneYearAgo.add(Calendar.YEAR, -1) ;
        Long dateCondition = DateUtils.getFechaEusLong(oneYearAgo);
        daoSession.getConsumeAggregationItemDao().queryBuilder().where(ConsumeAggregationItemDao.Properties.AggregationDate.lt(dateCondition))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.clear();
        List<ConsumeAggregationItem> itemsList = daoSession.getConsumeAggregationItemDao().loadAll();

        if (itemsList != null && !itemsList.isEmpty()) {
            lista = ConsumoModel.getConsumoModel(itemsList,getContext());
            // Collections.sort is stable and ascending by calendar millis; reversing then gives
            // newest first. For example, days 3, 1, 2 sort to 1, 2, 3 and reverse to 3, 2, 1. Rows
            // with equal times end up in reverse of their stable order.
            Collections.sort(lista, new Comparator<ConsumoModel>() {
                // we have a compare function that got 2 values and the function check
                // what value is bigger then the other..
                public int compare(ConsumoModel ac1, ConsumoModel ac2) {
                    //here we send to the compare function the times of ac1 and ac2 to compare them..
                    return Long.compare(ac1.getCal().getTimeInMillis(), ac2.getCal().getTimeInMillis());
                }
            });
            Collections.reverse(lista);
            // A new adapter is built on every refresh and receives the empty-state label and the
            // filter spinner.
            recyclerView.setAdapter(new ConsumoRecyclerViewAdapter(lista, getContext(), noItemsMessage, spinner));
            recyclerView.setVisibility(View.VISIBLE);
            noItemsMessage.setVisibility(View.GONE);
        } else {
            // With no rows left after pruning, only the empty-state message is visible.
            noItemsMessage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

}
