/*
 * Shows how many tickets of four meal kinds the customer holds, lets them choose how many more to
 * buy, and starts the payment for that purchase. onCreateView loads the stored catalog and builds
 * one TicketModel per kind in createTickets. It then fills the list from the cached balance row
 * and again from the server reply in getWallet; both paths go through updateWallet, which builds a
 * new BuyTicketsAdapter and hands it the two total views. A TextWatcher on the total view turns
 * both pay buttons on or off. payButton posts the chosen counts and, once the reply holds a
 * payment id, opens either the external wallet app link or the gateway page in a Custom Tab, each
 * carrying a callback URL built from the purchase oid.
 */
package z14ui.client.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.adapters.BuyTicketsAdapter;
import z14ui.client.application.App;
import z14ui.client.constants.CodesEnum;
import z14ui.client.constants.MenusEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.model.TicketModel;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.constants.RESTConstants;
import z14ui.client.rest.model.BalanceWallet;
import z14ui.client.rest.model.BalanceWalletDao;
import z14ui.client.rest.model.Catalog;
import z14ui.client.rest.model.CatalogDao;
import z14ui.client.rest.model.CatalogItem;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.Purchase;
import z14ui.client.rest.model.Wallet;
import z14ui.client.rest.requestbody.BuyBody;
import z14ui.client.rest.requestbody.BuyDetailBody;
import z14ui.client.utils.CustomTabsHelper;
import z14ui.client.utils.GeneralUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialog;
import z14ui.client.views.CustomProgressBarDialog;

public class BuyTicketsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "BuyTicketsFragment";

    /**
     * Kept so updateWallet can take the context for the adapter it builds.
     */
    private View rootView;
    private CustomProgressBarDialog progressBarDialog;
    /**
     * Holds four models in INDEX_ order, replaced on each createTickets call; updateWallet and
     * payButton read them by position, so the list must be built before either runs.
     */
    private ArrayList<TicketModel> tickets;

    private BalanceWalletDao balanceWalletDao;
    /**
     * First cached balance row; getWallet copies its id onto the server balance, or null when no
     * row was loaded.
     */
    private BalanceWallet balanceWallet;

    private CatalogDao catalogDao;
    /**
     * Row stored under key 0; while it is null, updateWallet passes a purchase limit of 0 to the
     * adapter.
     */
    private Catalog catalog;
    private List<CatalogItem> listaCatalogItem;

    private ListView list;

    private TextView totalTv;
    private TextView totalMoneyTv;


    /**
     * These positions are the order createTickets fills the list and the order payButton reads its
     * rows: sandwich is 2 and salad is 3.
     */
    private final int INDEX_FULL_MENU = 0;
    private final int INDEX_HALF_MENU = 1;
    private final int INDEX_SANDWICH = 2;
    private final int INDEX_SALAD = 3;

    public BuyTicketsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_buy_tickets, container, false);
        // The cast needs the hosting application object to be App, which owns the DAO session.
        DaoSession daoSession = ((App) getActivity().getApplication()).getDaoSession();
        balanceWalletDao = daoSession.getBalanceWalletDao();
        catalogDao = daoSession.getCatalogDao();
        // Items are copied only when both the row and its list exist; otherwise listaCatalogItem
        // stays null and createTickets treats that as an empty catalog.
        catalog = catalogDao.load(0L);
        if (catalog != null && catalog.getItems() != null) {
            listaCatalogItem = catalog.getItems();
        }
        progressBarDialog = GeneralUtils.getCustomProgressBarDialog(getContext());

        // Must run before updateWallet, which indexes tickets at positions 0 to 3.
        createTickets();

        totalTv = rootView.findViewById(R.id.label_total_buy);
        totalMoneyTv = rootView.findViewById(R.id.label_total_money);
        // Set before the watcher is added below, so no callback fires; the pay buttons start
        // disabled through setEnabled(false) instead.
        totalTv.setText("0");
        totalMoneyTv.setText("0,00€");

        // Assigned before the cached-balance path calls updateWallet, which sets this list's
        // adapter.
        list = rootView.findViewById(R.id.list_buy_tickets);

        if (SessionConstants.getCustomer() != null) {
            Log.i(TAG, "Customer session != null");
            List<BalanceWallet> balanceWalletList = balanceWalletDao.loadAll();
            if (balanceWalletList.size() > 0) {
                // Only the first stored row is used; it is wrapped in a Wallet so cached and
                // server data share updateWallet.
                balanceWallet = balanceWalletList.get(0);
                Wallet wallet = new Wallet();
                wallet.setBalance(balanceWallet);
                updateWallet(wallet);
            }
        }

        // Always builds the server request, even without a cached row. Its response reuses
        // balanceWallet's id when a row was loaded above, and null otherwise.
        getWallet();

        rootView.findViewById(R.id.button_back).setOnClickListener(this);

        final Button payBt = rootView.findViewById(R.id.button_pay);
        payBt.setOnClickListener(this);
        payBt.setEnabled(false);

        final Button payOneClickBt = rootView.findViewById(R.id.one_click_pay);
        payOneClickBt.setOnClickListener(this);
        payOneClickBt.setEnabled(false);

        totalTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is compared with exactly "0"; any other value, such as "3", enables
                // both buttons.
                if ("0".equals(totalTv.getText().toString())) {

                    // Above API 19 the rounded drawables are used; older devices get a flat grey
                    // or black background.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        payBt.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button_deshabilitado_tpv_pay));
                        payOneClickBt.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button_deshabilitado_mipagowallet_pay));
                    } else {
                        payBt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
                        payOneClickBt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
                    }
                    payBt.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    payBt.setEnabled(false);
                    payOneClickBt.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    payOneClickBt.setEnabled(false);


                } else {

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        payBt.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button_habilitado_tpv_pay));
                        payOneClickBt.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button_habilitado_mipagowallet_pay));
                    } else {
                        payBt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
                        payOneClickBt.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                    payBt.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    payBt.setEnabled(true);
                    payOneClickBt.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    payOneClickBt.setEnabled(true);

                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
        return rootView;
    }

    /**
     * Builds exactly four models in INDEX_ order. Catalog items with other ids are ignored, and a
     * kind missing from the catalog keeps a model with a max of 0, shown as not available.
     */
    private void createTickets() {
        tickets = new ArrayList<>();

        TicketModel fullMenuModel = new TicketModel(R.string.menu,0,0, BigDecimal.ZERO, BigDecimal.ZERO, 0);
        TicketModel halfMenuModel = new TicketModel(R.string.menu_medio,0,0, BigDecimal.ZERO, BigDecimal.ZERO, 0);
        TicketModel saladModel = new TicketModel(R.string.ensalada,0,0, BigDecimal.ZERO, BigDecimal.ZERO, 0);
        TicketModel sandwichModel = new TicketModel(R.string.bocadillo,0,0, BigDecimal.ZERO, BigDecimal.ZERO, 0);

        // With no catalog stored yet, every kind stays not available.
        for (CatalogItem catalogItem : listaCatalogItem != null ? listaCatalogItem : new ArrayList<CatalogItem>()) {

            // The stored price is divided by 100, so 650 becomes 6.5; BigDecimal.valueOf goes
            // through Double.toString and gives 6.5, not a long binary expansion.
            Double priceDouble = Double.valueOf(catalogItem.getPrice()) / 100;
            BigDecimal priceBigDec = BigDecimal.valueOf(priceDouble);
            // An item with no limit passes -1, which differs from the 0 kept by a kind absent from
            // the catalog.
            int maxNumberOfTickets = -1;
            if (catalogItem.getMaxNumberOfTickets() != null) {
                maxNumberOfTickets = catalogItem.getMaxNumberOfTickets();
            }

            // If two items share an id, the later one replaces the model built from the earlier
            // one.
            if (MenusEnum.FULL_MENU.getType().equals(catalogItem.getId())) {
                fullMenuModel = new TicketModel(R.string.menu,0,0, priceBigDec, BigDecimal.ZERO, maxNumberOfTickets);

            } else if (MenusEnum.HALF_MENU.getType().equals(catalogItem.getId())) {
                halfMenuModel = new TicketModel(R.string.menu_medio,0,0, priceBigDec, BigDecimal.ZERO, maxNumberOfTickets);

            } else if (MenusEnum.SALAD.getType().equals(catalogItem.getId())) {
                saladModel = new TicketModel(R.string.ensalada,0,0, priceBigDec, BigDecimal.ZERO, maxNumberOfTickets);

            } else if (MenusEnum.SANDWICH.getType().equals(catalogItem.getId())) {
                sandwichModel = new TicketModel(R.string.bocadillo,0,0, priceBigDec, BigDecimal.ZERO, maxNumberOfTickets);
            }
        }

        // The ifs are separate, but each i matches one constant, so one model is added per pass;
        // sandwich is added before salad even though salad is built first.
        for (int i = 0; i <= 3; i++) {
            if (i == INDEX_FULL_MENU) {
                tickets.add(fullMenuModel);
            } if (i == INDEX_HALF_MENU) {
                tickets.add(halfMenuModel);
            } if (i == INDEX_SANDWICH) {
                tickets.add(sandwichModel);
            } if (i == INDEX_SALAD) {
                tickets.add(saladModel);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views with any other id do nothing.
        switch (view.getId()) {
            case R.id.button_back:
                HomeFragment homeFragment = new HomeFragment();
                switchFragment(homeFragment);
                break;
            case R.id.button_pay:
                payButton(false);
                break;
            case R.id.one_click_pay:
                payButton(true);
                break;
        }
    }

    private void switchFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Animations must be set before replace so they apply to this transaction.
        fragmentTransaction.setCustomAnimations( R.anim.exit_to_left,  R.anim.enter_from_right );
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commit();
    }

    private void getWallet() {
        // Every callback path dismisses this dialog while the fragment is still added.
        progressBarDialog.show();

        RESTAdapter restService = new RESTAdapter();
        String jwtToken = JWTBuilder.createJWToken(SessionConstants.getCustomer());

        restService.getWallet(jwtToken).enqueue(new Callback<Wallet>() {

            @Override
            public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                // A reply that arrives after the screen was left is dropped.
                if (!isAdded()) {
                    return;
                }
                progressBarDialog.dismiss();
                // 403 shows the unlinked-device dialog. 406 shows the update dialog only when the
                // error body is JSON with a responseJSON field. Other codes fall through to the
                // body, which Retrofit leaves null for unsuccessful replies, so nothing changes
                // then.
                if (CodesEnum.FORBIDDEN.getId() == response.code()) {
                    CustomDialog customDialog = new CustomDialog(getContext(), getContext().getString(R.string.desvincular),
                            getContext().getString(R.string.desvinculado_info), "disp_desvinculado", getActivity());
                    customDialog.show();
                } else if (CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) { // 406
                    String responseJson = null;
                    try {
                        // A body that is not JSON or lacks the field throws; the exception is
                        // logged and responseJson stays null, so no dialog appears.
                        JSONObject errorJson = new JSONObject(response.errorBody().string());
                        responseJson = errorJson.getString("responseJSON");
                    } catch (Exception e) {
                        Log.e("406 NOT_ACCEPTABLE", "responseJSON", e);
                    }
                    if (responseJson != null) {
                        CustomDialog customDialog = new CustomDialog(getContext(), getContext().getString(R.string.actualizar_titulo),
                                getContext().getString(R.string.actualizar_info), "actualizar_app", getActivity());
                        customDialog.show();
                    }
                } else {
                    Wallet walletResponse = response.body();

                    if (walletResponse != null && walletResponse.getBalance() != null) {
                        walletResponse.getBalance().setId(balanceWallet != null ? balanceWallet.getId() : null);
                        updateWallet(walletResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A failed fetch only logs, leaving the cached counts on screen.
                Log.d("HomeFragment", "Error");
                progressBarDialog.dismiss();
            }
        });
    }


    private void updateWallet(Wallet pWallet) {

        int totalCount = 0;

        // With no balance, every count stays as built and totalCount is 0.
        if (pWallet != null && pWallet.getBalance() != null) {
            tickets.get(INDEX_FULL_MENU).setTicketsCount(pWallet.getBalance().getFullMenus());
            tickets.get(INDEX_HALF_MENU).setTicketsCount(pWallet.getBalance().getHalfMenus());
            tickets.get(INDEX_SALAD).setTicketsCount(pWallet.getBalance().getSalads());
            tickets.get(INDEX_SANDWICH).setTicketsCount(pWallet.getBalance().getSandwiches());
            // Sums the four held counts, e.g. 2 full, 1 half, 0 salads and 3 sandwiches give 6,
            // which the adapter receives with the catalog limit.
            totalCount = pWallet.getBalance().getFullMenus() + pWallet.getBalance().getHalfMenus() + pWallet.getBalance().getSalads() + pWallet.getBalance().getSandwiches();
        }

        // intValueExact throws ArithmeticException if the catalog limit does not fit in an int.
        // With no catalog stored, nothing may be bought.
        BuyTicketsAdapter ticketAdapter = new BuyTicketsAdapter(tickets, rootView.getContext(), totalTv, totalMoneyTv,
                catalog != null ? new BigDecimal(catalog.getMaxNumberOfTickets()).intValueExact() : 0, totalCount);
        // A new adapter replaces the previous one, so the server reply redraws the rows built from
        // the cached balance.
        list.setAdapter(ticketAdapter);
    }
    

    /**
     * Button para generar y acceso a las intents.
     * 
     * @param isOneClick Debe ser true sólo cuando el comprador quiera pagar con la app mipagowallet y falso cuando quiera pagar con el conector.
     */
    private void payButton(final boolean isOneClick) {
        // A purchase is only requested when the session customer has a wallet oid; otherwise a
        // toast is shown.
        if (SessionConstants.getCustomer().getWalletOid() != null) {

            progressBarDialog.show();

            BuyBody buyBody = new BuyBody();

            /* Obtenemos los valores de cada contador */
            // Read from each kind's model, which keeps its count whether or not its row is on
            // screen.
            String textoMenus = String.valueOf(tickets.get(INDEX_FULL_MENU).getBuyCount());
            String textoMenusMedios = String.valueOf(tickets.get(INDEX_HALF_MENU).getBuyCount());
            String textoEnsaladas = String.valueOf(tickets.get(INDEX_SALAD).getBuyCount());
            String textoBocadillos = String.valueOf(tickets.get(INDEX_SANDWICH).getBuyCount());

            BuyDetailBody buyDetailBody = new BuyDetailBody();
            buyDetailBody.setFullMenus(Integer.valueOf(textoMenus));
            buyDetailBody.setHalfMenus(Integer.valueOf(textoMenusMedios));
            buyDetailBody.setSalads(Integer.valueOf(textoEnsaladas));
            buyDetailBody.setSandwiches(Integer.valueOf(textoBocadillos));

            buyBody.setWalletOid(SessionConstants.getCustomer().getWalletOid());
            // Stamped with the device clock in milliseconds at the moment of the tap.
            buyBody.setRequestedAt(Calendar.getInstance().getTimeInMillis());
            buyBody.setBuyDetailBody(buyDetailBody);

            RESTAdapter restAdapter = new RESTAdapter();
            String jwToken = JWTBuilder.createJWToken(SessionConstants.getCustomer());

            restAdapter.postPurchaseRequest(jwToken, buyBody).enqueue(new Callback<Purchase>() {

                @Override
                public void onResponse(Call<Purchase> call, Response<Purchase> response) {
                    if (!isAdded()) {
                        return;
                    }

                    progressBarDialog.dismiss();

                    // Same status handling as in getWallet: 403 shows the unlink dialog and 406
                    // shows the update dialog when the error body names responseJSON.
                    if (CodesEnum.FORBIDDEN.getId() == response.code()) {
                        CustomDialog customDialog = new CustomDialog(getContext(), getContext().getString(R.string.desvincular),
                                getContext().getString(R.string.desvinculado_info), "disp_desvinculado", getActivity());
                        customDialog.show();
                    } else if (CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) { // 406
                        String responseJson = null;
                        try {
                            JSONObject errorJson = new JSONObject(response.errorBody().string());
                            responseJson = errorJson.getString("responseJSON");
                        } catch (Exception e) {
                            Log.e("406 NOT_ACCEPTABLE", "responseJSON", e);
                        }
                        if (responseJson != null) {
                            CustomDialog customDialog = new CustomDialog(getContext(), getContext().getString(R.string.actualizar_titulo),
                                    getContext().getString(R.string.actualizar_info), "actualizar_app", getActivity());
                            customDialog.show();
                        }
                    } else {
                        final Purchase purchase = response.body();
                        if (purchase != null) {

                            /* Comprobamos que hay paymentId y creamos los parámetros de entrada */
                            if (purchase.getPurchaseRequestDetail() != null && purchase.getPurchaseRequestDetail().getPaymentId() != null) {

                                //Chrome Custom Tabs con la configuración por defecto
                                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                                CustomTabsIntent customTabsIntent = intentBuilder.build();

                                Intent intent = customTabsIntent.intent;
                                // If the helper finds no package, the intent stays unbound and the
                                // system chooses what opens the tab.
                                String packageName = CustomTabsHelper.getPackageNameToUse(getContext());

                                if (packageName != null) {
                                    intent.setPackage(packageName);
                                }

                                String callbackUrl = "z14tickets://" + purchase.getOid();


                                String url = null;
                                if (isOneClick) {
                                    // appendQueryParameter percent-encodes the callback URL inside
                                    // the wallet link.
                                    url = Uri.parse("mipagowallet://" + purchase.getPurchaseRequestDetail().getPaymentId()).buildUpon()
                                            .appendQueryParameter("callbackUrl", callbackUrl)
                                            .build().toString();
                                    try {
                                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        // An ACTION_VIEW intent that no installed app handles
                                        // throws ActivityNotFoundException, which sends the user
                                        // to the store page instead.
                                        startActivity(sendIntent);
                                    } catch (ActivityNotFoundException anfe) {
                                        // No está instalada la app de mipagowallet. Abrir en el market.
                                        openInMarket("fin01.mipagowallet", purchase.getPurchaseRequestDetail().getPaymentId(), callbackUrl);
                                    }

                                } else {
                                    String pagoUrl = null;
                                    try {
                                        // The locale chooses the gateway base URL and supplies the
                                        // language code used twice below.
                                        Locale locale = getResources().getConfiguration().locale;
                                        pagoUrl = RESTConstants.getPagoUrl(locale)
                                                + "?module=IU"
                                                + "&p12iOidsPago=" + purchase.getPurchaseRequestDetail().getPaymentId()
                                                + "&p12iPresentationRequestData=" + URLEncoder.encode("<presentationRequestData><finantialOrgs><finantialOrg oid='9050'/></finantialOrgs><idioma>" + locale.getLanguage() + "</idioma><paymentModes><paymentMode oid='02'/></paymentModes></presentationRequestData>", "UTF-8")
                                                + "&p12iProtocolData=" + URLEncoder.encode("<protocolData><timeStamp>" + Calendar.getInstance().getTimeInMillis() + "</timeStamp><urls><url id='urlVuelta'><![CDATA[" + callbackUrl + "]]></url></urls></protocolData>", "UTF-8")
                                                + "&p12iIdioma=" + locale.getLanguage();
                                        Log.w(TAG, pagoUrl);
                                    } catch (UnsupportedEncodingException e) {
                                        Log.d(TAG, "onResponse: " + e);
                                    }

                                    // If encoding fails, pagoUrl stays null when it reaches
                                    // this call.
                                    customTabsIntent.launchUrl(getContext(), Uri.parse(pagoUrl));
                                }
                            }
                        }
                    }
                }

                private void openInMarket(String packageName, String paymentId, String callbackUrl) {
                    // The callback is encoded here with Uri.encode, and appendQueryParameter
                    // encodes the whole referrer again when the store URI is built.
                    String referrer = "paymentId="+paymentId+"&callbackUrl="+Uri.encode(callbackUrl);

                    Uri marketUriOptimized = Uri.parse("https://play.google.com/store/apps/details")
                            .buildUpon()
                            .appendQueryParameter("id", packageName)
                            .appendQueryParameter("referrer", referrer)
                            .build();

                    Intent marketIntentOptimized = new Intent(Intent.ACTION_VIEW, marketUriOptimized);
                    startActivity(marketIntentOptimized);
                }

                @Override
                public void onFailure(Call<Purchase> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    progressBarDialog.dismiss();
                    // Unlike the wallet fetch, a failed purchase request tells the user with a
                    // toast.
                    Toast.makeText(getContext(), R.string.pasarela_error, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(getContext(), "No dispone del WalletOID.", Toast.LENGTH_LONG).show();
        }
    }
}
