package z14ui.client.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.greenrobot.greendao.database.Database;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.activities.WelcomeActivity;
import z14ui.client.application.App;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.Customer;
import z14ui.client.rest.model.DaoMaster;
import z14ui.client.utils.GeneralUtils;
import z14ui.client.utils.JWTBuilder;

/**
 * Dialog with a title and a text. OK acts by accion: "desvincular" unlinks the phone,
 * "disp_desvinculado" (the server no longer knows this device) wipes the local data and goes back
 * to WelcomeActivity, "actualizar_app" opens the app's store page; the rest only close.
 */
public class CustomDialog extends Dialog {

    private Context context;
    private String title;
    private String text;
    private Activity activity;

    //Acción que decide si se oculta el botón de cancelar
    private String accion;

    public CustomDialog(Context context, String title, String text, String accion, Activity activity) {
        super(context);
        this.context = context;
        this.title = title;
        this.text = text;
        this.accion = accion;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(false);

        initalize();
    }

    private void initalize() {

        ((TextView) findViewById(R.id.custom_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.custom_dialog_text)).setText(text);

        Button cancelButton = findViewById(R.id.custom_dialog_cancel_button);
        Button okButton = findViewById(R.id.custom_dialog_ok_button);

        if("disp_desvinculado".equals(accion) || "disp_offline".equals(accion) || "actualizar_app".equals(accion) || "tlf_no_registrado".equals(accion) ){
            cancelButton.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if ("desvincular".equals(accion)) {
                    desvinculate();
                } else if ("disp_desvinculado".equals(accion)) {
                    borrarDatos();
                } else if ("actualizar_app".equals(accion)) {
                    abrirMarket();
                }
            }
        });

    }

    /**
     * Unlinks the stored customer's phone on the server, then empties the local database and
     * restarts at WelcomeActivity. With no stored customer, the local reset happens at once.
     */
    private void desvinculate() {

        final CustomProgressBarDialog customProgressBarDialog = GeneralUtils.getCustomProgressBarDialog(context);
        customProgressBarDialog.show();

        Customer customer = ((App) activity.getApplication()).getDaoSession().getCustomerDao().load(0L);
        if (customer != null) {
            RESTAdapter restAdapter = new RESTAdapter();
            restAdapter.desvinculatePhone(JWTBuilder.createJWToken(customer), String.valueOf(customer.getPhone()))
                    .enqueue(new Callback<Customer>() {
                        @Override
                        public void onResponse(Call<Customer> call, Response<Customer> response) {
                            customProgressBarDialog.dismiss();
                            // Only when the server has unlinked the phone is the local data wiped.
                            if (response.isSuccessful()) {
                                borrarDatos();
                            }
                        }

                        @Override
                        public void onFailure(Call<Customer> call, Throwable t) {
                            Log.d("CustomDialog", "Error");
                            customProgressBarDialog.dismiss();
                        }
                    });
        } else {
            customProgressBarDialog.dismiss();
            borrarDatos();
        }
    }

    /**
     * Drops and recreates every table and opens WelcomeActivity on a new task.
     */
    private void borrarDatos() {
        Database db = ((App) activity.getApplication()).getDb();
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
        activity.finish();
        Intent welcomeIntent = new Intent(context, WelcomeActivity.class);
        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(welcomeIntent);
    }

    /**
     * Store page of this app, in the store app or else in the browser.
     */
    private void abrirMarket() {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
