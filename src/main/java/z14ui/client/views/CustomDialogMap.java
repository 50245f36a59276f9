/*
 * Shows a dialog with a title, a message and up to fifteen rows, each pairing a label from one
 * list with an icon from a second list at the same index. The dialog does nothing until onCreate
 * runs; onCreate inflates the layout and then fills the rows in a single pass. The action string
 * passed in decides whether the cancel button appears. A private routine unlinks the stored
 * customer's phone through the REST adapter. When that succeeds, or when no customer is stored, it
 * wipes the local database and restarts the app at the welcome screen.
 */
package z14ui.client.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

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

public class CustomDialogMap extends Dialog {

    /**
     * Used to build the progress dialog and to start the welcome screen after local data is wiped.
     */
    private Context context;
    private String title;
    private String text;
    /**
     * Row labels; entry i is shown in row i together with entry i of listImg, and entries past
     * index 14 are never displayed.
     */
    private List<String> listTxt;
    /**
     * Drawable resource ids, passed straight to setImageResource for the matching row.
     */
    private List<Integer> listImg;
    /**
     * Supplies the App instance for the DAO session and database, and is finished once local data
     * has been wiped.
     */
    private Activity activity;

    //Acción que decide si se oculta el botón de cancelar
    private String accion;
    private View view;


    /**
     * Only stores its arguments, because the views these values go into exist only after onCreate
     * inflates the layout.
     */
    public CustomDialogMap(Context context, String title, String text, List<String> listTxt, List<Integer> listImg, String accion, Activity activity) {
        super(context);
        this.context = context;
        this.title = title;
        this.text = text;
        this.listTxt = listTxt;
        this.listImg = listImg;
        this.accion = accion;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_map);
        // Replaces the window's default background with a transparent one, so only the layout's
        // own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog no longer close it; this call does not change whether the
        // back key can close it.
        this.setCanceledOnTouchOutside(false);

        // Must run after setContentView, because every findViewById in initalize searches the
        // layout inflated here.
        initalize();
    }

    /**
     * Fills the title and message, maps list entries onto the fifteen fixed rows, and decides
     * whether the cancel button is shown.
     */
    private void initalize() {

        ((TextView) findViewById(R.id.custom_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.custom_dialog_text)).setText(text);

        // The number in each view id matches the list index it displays, from 0 to 14.
        TextView allergenTxt0 = findViewById(R.id.allergen_txt_0);
        ImageView allergenImg0 = findViewById(R.id.allergen_img_0);

        TextView allergenTxt1 = findViewById(R.id.allergen_txt_1);
        ImageView allergenImg1 = findViewById(R.id.allergen_img_1);

        TextView allergenTxt2 = findViewById(R.id.allergen_txt_2);
        ImageView allergenImg2 = findViewById(R.id.allergen_img_2);

        TextView allergenTxt3 = findViewById(R.id.allergen_txt_3);
        ImageView allergenImg3 = findViewById(R.id.allergen_img_3);

        TextView allergenTxt4 = findViewById(R.id.allergen_txt_4);
        ImageView allergenImg4 = findViewById(R.id.allergen_img_4);

        TextView allergenTxt5 = findViewById(R.id.allergen_txt_5);
        ImageView allergenImg5 = findViewById(R.id.allergen_img_5);

        TextView allergenTxt6 = findViewById(R.id.allergen_txt_6);
        ImageView allergenImg6 = findViewById(R.id.allergen_img_6);

        TextView allergenTxt7 = findViewById(R.id.allergen_txt_7);
        ImageView allergenImg7 = findViewById(R.id.allergen_img_7);

        TextView allergenTxt8 = findViewById(R.id.allergen_txt_8);
        ImageView allergenImg8 = findViewById(R.id.allergen_img_8);

        TextView allergenTxt9 = findViewById(R.id.allergen_txt_9);
        ImageView allergenImg9 = findViewById(R.id.allergen_img_9);

        TextView allergenTxt10 = findViewById(R.id.allergen_txt_10);
        ImageView allergenImg10 = findViewById(R.id.allergen_img_10);

        TextView allergenTxt11 = findViewById(R.id.allergen_txt_11);
        ImageView allergenImg11 = findViewById(R.id.allergen_img_11);

        TextView allergenTxt12 = findViewById(R.id.allergen_txt_12);
        ImageView allergenImg12 = findViewById(R.id.allergen_img_12);

        TextView allergenTxt13 = findViewById(R.id.allergen_txt_13);
        ImageView allergenImg13 = findViewById(R.id.allergen_img_13);

        TextView allergenTxt14 = findViewById(R.id.allergen_txt_14);
        ImageView allergenImg14 = findViewById(R.id.allergen_img_14);

        // Rows 0 to 4 keep whatever visibility the layout gives them, while rows 5 to 14 are
        // hidden first, so they appear only if a valid entry fills them below.
        LinearLayout allergenLayout0 = findViewById(R.id.allergen_layout_0);
        LinearLayout allergenLayout1 = findViewById(R.id.allergen_layout_1);
        LinearLayout allergenLayout2 = findViewById(R.id.allergen_layout_2);
        LinearLayout allergenLayout3 = findViewById(R.id.allergen_layout_3);
        LinearLayout allergenLayout4 = findViewById(R.id.allergen_layout_4);
        LinearLayout allergenLayout5 = findViewById(R.id.allergen_layout_5);
        allergenLayout5.setVisibility(View.GONE);
        LinearLayout allergenLayout6 = findViewById(R.id.allergen_layout_6);
        allergenLayout6.setVisibility(View.GONE);
        LinearLayout allergenLayout7 = findViewById(R.id.allergen_layout_7);
        allergenLayout7.setVisibility(View.GONE);
        LinearLayout allergenLayout8 = findViewById(R.id.allergen_layout_8);
        allergenLayout8.setVisibility(View.GONE);
        LinearLayout allergenLayout9 = findViewById(R.id.allergen_layout_9);
        allergenLayout9.setVisibility(View.GONE);
        LinearLayout allergenLayout10 = findViewById(R.id.allergen_layout_10);
        allergenLayout10.setVisibility(View.GONE);
        LinearLayout allergenLayout11 = findViewById(R.id.allergen_layout_11);
        allergenLayout11.setVisibility(View.GONE);
        LinearLayout allergenLayout12 = findViewById(R.id.allergen_layout_12);
        allergenLayout12.setVisibility(View.GONE);
        LinearLayout allergenLayout13 = findViewById(R.id.allergen_layout_13);
        allergenLayout13.setVisibility(View.GONE);
        LinearLayout allergenLayout14 = findViewById(R.id.allergen_layout_14);
        allergenLayout14.setVisibility(View.GONE);

        // If either list is null, no row is filled, and rows 5 to 14 stay hidden.
        if (listTxt != null && listImg != null){
            // Row i is filled only when both lists have more than i elements, the label is neither
            // null nor empty, and the icon id is not null. For example, with 3 labels and 2 icons
            // only rows 0 and 1 are filled, because the row 2 check fails on listImg.size() being
            // 2.
            if(listTxt.size() > 0 && listImg.size() > 0 && listTxt.get(0)!= null && !"".equals(listTxt.get(0)) && listImg.get(0)!= null && !"".equals(listImg.get(0))){
                allergenTxt0.setText(listTxt.get(0));
                allergenImg0.setImageResource(listImg.get(0));
                allergenLayout0.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 1 && listImg.size() > 1 && listTxt.get(1)!= null && !"".equals(listTxt.get(1)) && listImg.get(1)!= null && !"".equals(listImg.get(1))){
                allergenTxt1.setText(listTxt.get(1));
                allergenImg1.setImageResource(listImg.get(1));
                allergenLayout1.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 2 && listImg.size() > 2 && listTxt.get(2)!= null && !"".equals(listTxt.get(2)) && listImg.get(2)!= null && !"".equals(listImg.get(2))){
                allergenTxt2.setText(listTxt.get(2));
                allergenImg2.setImageResource(listImg.get(2));
                allergenLayout2.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 3 && listImg.size() > 3 && listTxt.get(3)!= null && !"".equals(listTxt.get(3)) && listImg.get(3)!= null && !"".equals(listImg.get(3))){
                allergenTxt3.setText(listTxt.get(3));
                allergenImg3.setImageResource(listImg.get(3));
                allergenLayout3.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 4 && listImg.size() > 4 && listTxt.get(4)!= null && !"".equals(listTxt.get(4)) && listImg.get(4)!= null && !"".equals(listImg.get(4))){
                allergenTxt4.setText(listTxt.get(4));
                allergenImg4.setImageResource(listImg.get(4));
                allergenLayout4.setVisibility(View.VISIBLE);
            }
            // From this row on, a failed check leaves the row hidden, because it was set to GONE
            // above.
            if(listTxt.size() > 5 && listImg.size() > 5 && listTxt.get(5)!= null && !"".equals(listTxt.get(5)) && listImg.get(5)!= null && !"".equals(listImg.get(5))){
                allergenTxt5.setText(listTxt.get(5));
                allergenImg5.setImageResource(listImg.get(5));
                allergenLayout5.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 6 & listImg.size() > 6 && listTxt.get(6)!= null && !"".equals(listTxt.get(6)) && listImg.get(6)!= null && !"".equals(listImg.get(6))){
                allergenTxt6.setText(listTxt.get(6));
                allergenImg6.setImageResource(listImg.get(6));
                allergenLayout6.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 7 && listImg.size() > 7 && listTxt.get(7)!= null && !"".equals(listTxt.get(7)) && listImg.get(7)!= null && !"".equals(listImg.get(7))){
                allergenTxt7.setText(listTxt.get(7));
                allergenImg7.setImageResource(listImg.get(7));
                allergenLayout7.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 8 && listImg.size() > 8 && listTxt.get(8)!= null && !"".equals(listTxt.get(8)) && listImg.get(8)!= null && !"".equals(listImg.get(8))){
                allergenTxt8.setText(listTxt.get(8));
                allergenImg8.setImageResource(listImg.get(8));
                allergenLayout8.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 9 && listImg.size() > 9 && listTxt.get(9)!= null && !"".equals(listTxt.get(9)) && listImg.get(9)!= null && !"".equals(listImg.get(9))){
                allergenTxt9.setText(listTxt.get(9));
                allergenImg9.setImageResource(listImg.get(9));
                allergenLayout9.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 10 && listImg.size() > 10 && listTxt.get(10)!= null && !"".equals(listTxt.get(10)) && listImg.get(10)!= null && !"".equals(listImg.get(10))){
                allergenTxt10.setText(listTxt.get(10));
                allergenImg10.setImageResource(listImg.get(10));
                allergenLayout10.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 11 && listImg.size() > 11 && listTxt.get(11)!= null && !"".equals(listTxt.get(11)) && listImg.get(11)!= null && !"".equals(listImg.get(11))){
                allergenTxt11.setText(listTxt.get(11));
                allergenImg11.setImageResource(listImg.get(11));
                allergenLayout11.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 12 && listImg.size() > 12 && listTxt.get(12)!= null && !"".equals(listTxt.get(12)) && listImg.get(12)!= null && !"".equals(listImg.get(12))){
                allergenTxt12.setText(listTxt.get(12));
                allergenImg12.setImageResource(listImg.get(12));
                allergenLayout12.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 13 && listImg.size() > 13 && listTxt.get(13)!= null && !"".equals(listTxt.get(13)) && listImg.get(13)!= null && !"".equals(listImg.get(13))){
                allergenTxt13.setText(listTxt.get(13));
                allergenImg13.setImageResource(listImg.get(13));
                allergenLayout13.setVisibility(View.VISIBLE);
            }
            if(listTxt.size() > 14 && listImg.size() > 14 && listTxt.get(14)!= null && !"".equals(listTxt.get(14)) && listImg.get(14)!= null && !"".equals(listImg.get(14))){
                allergenTxt14.setText(listTxt.get(14));
                allergenImg14.setImageResource(listImg.get(14));
                allergenLayout14.setVisibility(View.VISIBLE);
            }
        }

        Button cancelButton = findViewById(R.id.custom_dialog_cancel_button);

        // These four action values remove the cancel button, and outside touches are already
        // disabled. Any other value, including null, keeps the button.
        if("disp_desvinculado".equals(accion) || "disp_offline".equals(accion) || "actualizar_app".equals(accion) || "tlf_no_registrado".equals(accion) ){
            cancelButton.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog; nothing is reported back to the caller.
                dismiss();
            }
        });

    }

    /**
     * Unlinks the phone of the customer stored under key 0. If no customer is stored, the local
     * reset happens at once without a server call.
     */
    private void desvinculate() {

        // The spinner is shown before the branch, so every path below must dismiss it.
        final CustomProgressBarDialog customProgressBarDialog = GeneralUtils.getCustomProgressBarDialog(context);
        customProgressBarDialog.show();

        Customer customer = ((App) activity.getApplication()).getDaoSession().getCustomerDao().load(0L);
        if (customer != null) {
            RESTAdapter restAdapter = new RESTAdapter();
            // The token is built from the stored customer, and the phone number is sent as its
            // string form.
            restAdapter.desvinculatePhone(JWTBuilder.createJWToken(customer), String.valueOf(customer.getPhone()))
                    .enqueue(new Callback<Customer>() {
                        @Override
                        public void onResponse(Call<Customer> call, Response<Customer> response) {
                            // The spinner is dismissed first, so it closes whether or not the
                            // response is successful.
                            customProgressBarDialog.dismiss();
                            if (!response.isSuccessful()) {
                                // The server did not unlink the phone, so the local data stays.
                                return;
                            }
                            Database db = ((App) activity.getApplication()).getDb();
                            // Dropping and then recreating every table empties the local database
                            // but keeps its schema. With true flags, the drop skips missing tables
                            // and the create skips existing ones.
                            DaoMaster.dropAllTables(db, true);
                            DaoMaster.createAllTables(db, true);
                            // The current screen is closed before the welcome screen is started.
                            activity.finish();
                            Intent welcomeIntent = new Intent(context, WelcomeActivity.class);
                            // CLEAR_TASK with NEW_TASK wipes the back stack, so back cannot return
                            // to screens that relied on the deleted data. NEW_TASK also allows
                            // starting from a context that is not an Activity.
                            welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(welcomeIntent);
                        }


                        @Override
                        public void onFailure(Call<Customer> call, Throwable t) {
                            // On a network failure the local data is kept and the user stays on
                            // the current screen; only the spinner closes.
                            Log.d("CustomDialog", "Error");
                            customProgressBarDialog.dismiss();
                        }
                    });
        } else {
            // With no stored customer there is nothing to unlink on the server, so the same local
            // reset runs immediately.
            customProgressBarDialog.dismiss();
            Database db = ((App) activity.getApplication()).getDb();
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, true);
            activity.finish();
            Intent welcomeIntent = new Intent(context, WelcomeActivity.class);
            welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(welcomeIntent);
        }
    }
}
