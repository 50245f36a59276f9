/*
 * Shows the customer's purchases, fetched from the REST service and kept in the local greenDAO
 * database. onCreateView wires the views and the search dialog. getPurchasesProcess then shows the
 * progress dialog and requests purchases from the customer's last history update, or from one year
 * back, up to now. Returned items and their details are stored, the update date is saved on a 200,
 * and setItems prunes purchases older than a year and lists all stored ones newest first. A 403 or
 * 406 opens a dialog instead, and a network failure lists what is already stored.
 */
package z14ui.client.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import z14ui.client.adapters.BuyHistorialRecyclerViewAdapter;
import z14ui.client.application.App;
import z14ui.client.constants.CodesEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.model.BuyHistorialModel;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.CatalogItem;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.PurchaseProcess;
import z14ui.client.rest.model.PurchaseProcessItem;
import z14ui.client.rest.model.PurchaseProcessItemDao;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.GeneralUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialog;
import z14ui.client.views.CustomProgressBarDialog;
import z14ui.client.views.CustomSearchDialog;

/**
 * Fragmento que muestra el historial de compras.
 */
public class BuyHistorialFragment extends Fragment {

    private DaoSession daoSession;
    private CustomSearchDialog searchDialog;
    private AppCompatSpinner spinner;
    private RecyclerView recyclerView;
    /**
     * Rebuilt from the database on every setItems call.
     */
    private List<BuyHistorialModel> lista;
    /**
     * Must be created before getPurchasesProcess runs, because that method shows it straight away.
     */
    private CustomProgressBarDialog progressBarDialog;
    private TextView noItemsMessage;

    public BuyHistorialFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_buy_historial, container, false);

        // Taken before the fetch starts, because the callbacks and setItems write and read through
        // this session.
        this.daoSession = ((App) getActivity().getApplication()).getDaoSession();
        progressBarDialog = GeneralUtils.getCustomProgressBarDialog(getContext());

        Context context = view.getContext();
        this.noItemsMessage = view.findViewById(R.id.noItemsMessage);
        View filter_layout = view.findViewById(R.id.filter_layout);
        FloatingActionButton fab_buscar = view.findViewById(R.id.button_fab_buscar);
        // The filter row starts hidden and is handed to the search dialog below.
        filter_layout.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.historial_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The spinner is only assigned further down, yet setItems passes it to the adapter. This
        // works because setItems runs later, from a network callback or from a runnable posted to
        // the view.
        getPurchasesProcess();
        this.searchDialog = new CustomSearchDialog(context, recyclerView, filter_layout);

        //Al pulsar sobre el botón de filtro se ejecuta el dialog
        fab_buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowManager.LayoutParams params = searchDialog.getWindow().getAttributes();
                params.gravity = Gravity.TOP;
                // Places the dialog at the top of the screen, 100 pixels down, before it is shown.
                params.y = 100;
                searchDialog.show();
            }
        });

        //Array de Strings con los opciones de filter
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.filterBuyHistorialOptions, R.layout.spinner_custom);

        // The spinner options come from the filterBuyHistorialOptions string array, shown with the
        // spinner_custom layout.
        this.spinner = view.findViewById(R.id.spinnerFilter);
        spinner.setAdapter(adapter);

        return view;
    }

    public void getPurchasesProcess(){
        progressBarDialog.show();
        Call<PurchaseProcess> call;

        // Captured once so the same value ends the requested range and later becomes the saved
        // update date. The next request then starts exactly where this one ended.
        long timeNow = Calendar.getInstance().getTimeInMillis();
        String range;

        // getCustomer may load the customer from the database. An update date of 0 means the
        // history has never been fetched.
        if(SessionConstants.getCustomer() != null
                && SessionConstants.getCustomer().getHistoryUpdateDate() != 0L){
            // The range is written as "[from..to]" in epoch milliseconds, for example
            // "[1000..5000]".
            range = "[" + SessionConstants.getCustomer().getHistoryUpdateDate() + ".."+ timeNow +"]";
        }else{
            //Por defecto traemos desde hace un año
            Calendar oneYearAgo = DateUtils.getToday();
            oneYearAgo.add(Calendar.YEAR, -1);

            range = "["+oneYearAgo.getTimeInMillis() + ".." + timeNow +"]";
        }

        Log.i("BuyHistorialFragment", "Range" + range);

        if (SessionConstants.getCustomer() == null) {
            // Without a customer there is no wallet to ask for: once the screen is built, the
            // stored purchases are shown, as on a network failure.
            recyclerView.post(this::setItems);
            progressBarDialog.dismiss();
            return;
        }

        // The token is built from the session customer, and the request runs asynchronously. Its
        // result arrives in one of the two callbacks below.
        call =  new RESTAdapter().getPurchaseProcess(JWTBuilder.createJWToken(SessionConstants.getCustomer()),
                SessionConstants.getCustomer().getWalletOid(),
                range);

        call.enqueue(new Callback<PurchaseProcess>() {
            @Override
            public void onResponse(Call<PurchaseProcess> call, Response<PurchaseProcess> response) {
                // A reply that arrives after the screen was left is dropped.
                if (!isAdded()) {
                    return;
                }
                // A 403 opens the unlink dialog only. Nothing is stored and the list is not
                // refreshed.
                if(CodesEnum.FORBIDDEN.getId() == response.code()){
                    //Desvinculado
                    CustomDialog customDialog = new CustomDialog(getContext(), getContext().getString(R.string.desvincular), getContext().getString(R.string.desvinculado_info), "disp_desvinculado", getActivity());
                    customDialog.show();
                }else if(CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
                    //Updatear la app
                    String responseJSON = null;
                    try {
                        // The update dialog appears only when the error body parses as JSON with a
                        // responseJSON field. A parse failure is logged and no dialog is shown.
                        JSONObject mainObject = new JSONObject(response.errorBody().string());
                        responseJSON = mainObject.getString("responseJSON");
                    }catch (Exception e){
                        Log.e("406 NOT_ACCEPTABLE", "responseJSON", e);
                    }

                    if(responseJSON != null) {
                        CustomDialog customDialog = new CustomDialog(getContext(), getContext().getString(R.string.actualizar_titulo), getContext().getString(R.string.actualizar_info), "actualizar_app", getActivity());
                        customDialog.show();
                    }
                }else{
                    // This branch takes every other code, including 401 and server errors. The
                    // body can then be null, which is why it is checked before use.
                    PurchaseProcess purchaseProcess = response.body();
                    if(purchaseProcess != null && purchaseProcess.getItems() != null && !purchaseProcess.getItems().isEmpty()) {
                        //Guardamos local
                        daoSession.getPurchaseProcessItemDao().insertOrReplaceInTx(purchaseProcess.getItems());

                        for(PurchaseProcessItem purchaseProcessItem : purchaseProcess.getItems()) {
                            // Each purchase's detail rows are stored through their own DAO.
                            daoSession.getPurchaseProcessItemDetailDao().insertOrReplaceInTx(purchaseProcessItem.getDetail());
                        }
                    }

                    // The update date moves forward only on a 200. After any other code in this
                    // branch, the next request asks for the same range again.
                    if(CodesEnum.OK.getId() == response.code()) {
                        //Save local la última fecha actualizada
                        SessionConstants.getCustomer().setHistoryUpdateDate(timeNow);
                        daoSession.getCustomerDao().update(SessionConstants.getCustomer());
                    }
                    // The list is rebuilt from the database whatever the response held, so stored
                    // purchases still show.
                    setItems();
                }
                progressBarDialog.dismiss();
            }

            @Override
            public void onFailure(Call<PurchaseProcess> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                Log.d("BuyHistorialFragment", "Error");
                // With no response, the purchases already stored are listed.
                setItems();
                progressBarDialog.dismiss();
            }
        });
    }

    /**
     * Setea en el recyclerView los items sino muestra un mensaje de no hay items que mostrar
     */
    private void setItems(){
        //Borramos en local todos los registros de hace más de un año
        Calendar oneYearAgo = DateUtils.getToday();
        oneYearAgo.add(Calendar.YEAR, -1);
        // Purchases whose PaymentCommitedAt is earlier than one year back are deleted before the
        // list is loaded.
        daoSession.getPurchaseProcessItemDao().queryBuilder().where(
                PurchaseProcessItemDao.Properties.PaymentCommitedAt.lt(oneYearAgo.getTimeInMillis())
        ).buildDelete().executeDeleteWithoutDetachingEntities();

        // The delete leaves deleted entities in the session cache, so the cache is cleared here to
        // make loadAll read only the rows that are left.
        daoSession.clear();
        List<PurchaseProcessItem> purchaseProcessItemList = daoSession.getPurchaseProcessItemDao().loadAll();
        // Catalog items are loaded for both the model building and the adapter.
        List<CatalogItem> catalogItemList = daoSession.getCatalogItemDao().loadAll();

        if(purchaseProcessItemList != null && !purchaseProcessItemList.isEmpty()){
            lista = BuyHistorialModel.getBuyHistorialModel(purchaseProcessItemList, catalogItemList, getContext());

            //Ordenamos por fecha
            Collections.sort(lista, new Comparator<BuyHistorialModel>() {
                @Override
                public int compare(BuyHistorialModel o1, BuyHistorialModel o2) {
                    // This sorts ascending by date, and the reverse below turns the order to
                    // newest first: dates 1, 3, 2 become 1, 2, 3 and then 3, 2, 1.
                    return o1.getDateLong().compareTo(o2.getDateLong());
                }
            });
            Collections.reverse(lista);

            // A new adapter is made on every refresh and is given the empty message and the
            // spinner.
            recyclerView.setAdapter(new BuyHistorialRecyclerViewAdapter(lista, catalogItemList, getContext(), noItemsMessage, spinner));
            recyclerView.setVisibility(View.VISIBLE);
            noItemsMessage.setVisibility(View.GONE);
        } else {
            // A null or empty table shows the no-items message in place of the list.
            noItemsMessage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
