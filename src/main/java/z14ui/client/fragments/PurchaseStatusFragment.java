/*
 * Confirms a purchase by sending one patchPurchaseRequest call for the purchase id passed in the
 * arguments. It then replaces the progress bar with a success or error text and image. A 403 reply
 * opens the unlink dialog, and a 406 reply opens the update dialog when the error body has
 * "responseJSON". In those two cases showLoading is never called, so the progress bar stays. The
 * back button replaces this screen with a HomeFragment marked as coming from a purchase.
 */
package z14ui.client.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.constants.CodesEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.TicketPurchaseProcessData;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialog;

/**
 * This fragment shows the purchase result
 */
public class PurchaseStatusFragment extends Fragment {

    /**
     * Read from the "purchaseId" argument. The arguments must exist and hold a String under that
     * key, or onCreateView throws.
     */
    private String purchaseId;
    private TextView statusText;
    /**
     * Made visible only by showLoading, once a result or failure has been shown.
     */
    private Button historyBt;
    private ProgressBar purchaseProgress;
    private ImageView statusImage;
    private TextView statusLabel;

    public PurchaseStatusFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_status, container, false);
        purchaseId = (String) getArguments().get("purchaseId");
        purchaseProgress = view.findViewById(R.id.purchase_progress);
        statusText = view.findViewById(R.id.check_text_status);
        statusImage = view.findViewById(R.id.status_image);
        statusLabel = view.findViewById(R.id.status_label);
        historyBt = view.findViewById(R.id.button_volver);
        historyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Cambiar fragment
                switchFragment(new HomeFragment());
            }
        });
        // The call is made only after every view has been looked up, because the callback writes
        // into them.
        getPurchasesProcess();
        return view;
    }

    /**
     * Process to get if the Purchase is correct or wrong
     */
    public void getPurchasesProcess() {
        RESTAdapter restAdapter = new RESTAdapter(60L);
        Call<TicketPurchaseProcessData> callRest = restAdapter.patchPurchaseRequest(
                JWTBuilder.createJWToken(SessionConstants.getCustomer()), purchaseId);
        callRest.enqueue(new Callback<TicketPurchaseProcessData>() {
            @Override
            public void onResponse(Call<TicketPurchaseProcessData> call,
                                   Response<TicketPurchaseProcessData> response) {
                // A reply that arrives after the screen was left is dropped.
                if (!isAdded()) {
                    return;
                }
                if (CodesEnum.FORBIDDEN.getId() == response.code()) {
                    CustomDialog customDialog = new CustomDialog(getContext(), getContext().getString(R.string.desvincular),
                            getContext().getString(R.string.desvinculado_info), "disp_desvinculado",getActivity());
                    customDialog.show();
                } else {
                    if (CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
                        String responseJSONStr = null;
                        try {
                            // A body that can't be parsed, or has no "responseJSON" key, is only
                            // logged, and no dialog appears.
                            JSONObject responseJSON = new JSONObject(response.errorBody().string());
                            responseJSONStr = responseJSON.getString("responseJSON");
                        } catch (Exception e) {
                            Log.e("406 NOT_ACCEPTABLE","responseJSON",e);
                        }
                        if(responseJSONStr != null){
                            CustomDialog customDialog = new CustomDialog(getContext(),getContext().getString(R.string.actualizar_titulo),
                                    getContext().getString(R.string.actualizar_info),"actualizar_app",getActivity());
                            customDialog.show();
                        }
                    } else {
                        // showLoading takes an error flag, so true here means the error result. A
                        // null body, as with a 500 reply, counts as error. So does status
                        // "UNCONFIRMED". Any other status, including a null one, counts as
                        // success.
                        TicketPurchaseProcessData response2 = response.body();
                        boolean loading = response2 == null || "UNCONFIRMED".equals(response2.getStatus());
                        showLoading(loading);
                    }
                }
            }

            @Override
            public void onFailure(Call<TicketPurchaseProcessData> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                Log.d("PurchaseStatusFragment", "Error");
                // Network failures show the error result.
                showLoading(true);
            }
        });
    }

    /**
     * Method to switch the current fragment
     *
     * @param newFragment - New fragment to replace
     */
    private void switchFragment(Fragment newFragment) {
        //Tell the new fragment that it comes from a purchase
        Bundle bundle = new Bundle();
        // HomeFragment reads "isPurchase" from these arguments; this bundle is its only argument.
        bundle.putBoolean("isPurchase", true);
        newFragment.setArguments(bundle);
        // The transaction is not added to the back stack, so Back does not return to this result
        // screen.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.frame_container, newFragment);
        transaction.commit();
    }

    /**
     * Method to hide the loading and show the result of the payment validation
     *
     * @param isError - Is Error flag
     */
    private void showLoading(boolean isError) {
        // Always hides the progress bar and the label, and shows the button, text and image. Only
        // the text and image differ between the success and error cases.
        purchaseProgress.setVisibility(View.GONE);
        historyBt.setVisibility(View.VISIBLE);
        if (isError) {
            statusText.setText(getResources().getString(R.string.pago_error));
            statusImage.setImageResource(R.drawable.ic_compra_error);
        } else {
            statusText.setText(getResources().getString(R.string.pago_success));
            statusImage.setImageResource(R.drawable.ic_compra_ok);
        }
        statusText.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.VISIBLE);
        statusLabel.setVisibility(View.GONE);
    }
}
