/*
 * Runs the linking screen: creation wipes and rebuilds the local database tables, sets up the
 * phone field and a language spinner, and waits for the link button. Choosing a different language
 * stores its spinner position in preferences, applies the locale and restarts the activity. The
 * button calls requestOTP, which shows a progress dialog, checks the phone field and sends an OTP
 * request with a token built from the number. The response picks what comes next: OtpActivity on
 * success, a not-registered dialog, or VinculateErrorActivity. obligatorio marks invalid fields
 * with a red icon and tint, and the field listeners clear that marking again.
 */
package z14ui.client.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.Locale;

import org.greenrobot.greendao.database.Database;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.application.App;
import z14ui.client.constants.CodesEnum;
import z14ui.client.constants.IdiomasEnum;
import z14ui.client.rest.adapter.RESTSetupAdapter;
import z14ui.client.rest.model.DaoMaster;
import z14ui.client.rest.model.OTPResponse;
import z14ui.client.rest.requestbody.OTPRequest;
import z14ui.client.utils.GeneralUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.views.CustomDialog;
import z14ui.client.views.CustomProgressBarDialog;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneNumber;

    /**
     * Package-visible so that MailFocusListener and MailTextWatcher can clear its error marking.
     * requestOTP checks it for null before use.
     */
    EditText mail;

    /**
     * Created once in onCreate. Every exit path of requestOTP dismisses it: each response branch,
     * onFailure, and the blank-phone branch.
     */
    private CustomProgressBarDialog progressBarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext();
        setContentView(R.layout.activity_welcome);

        App app = (App) getApplication();
        Database db = app.getDb();
        // Runs on each creation, including the restarts after a language change, so local tables
        // always start empty on this screen.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
        progressBarDialog = GeneralUtils.getCustomProgressBarDialog(WelcomeActivity.this);

        phoneNumber = findViewById(R.id.phoneNumber);
        phoneNumber.setFocusable(true);
        phoneNumber.setFocusableInTouchMode(true);
        phoneNumber.requestFocus();
        // Gaining focus undoes the red icon and tint that obligatorio put on the phone field.
        phoneNumber.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                phoneNumber.setCompoundDrawables(null,null,null,null);
                phoneNumber.getBackground().clearColorFilter();
            }
        });

        // Any edit to the phone number also clears its error marking, so the field turns back to
        // normal as soon as the user types.
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNumber.setCompoundDrawables(null,null,null,null);
                phoneNumber.getBackground().clearColorFilter();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button vincular = findViewById(R.id.vincularButton);
        vincular.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("z14Preferences", Context.MODE_PRIVATE);
        // The stored value is used directly as a spinner position, and the listener below stores
        // the position back under the same key. IdiomasEnum.EUSKERA's id is the default when
        // nothing is stored.
        int idioma = sharedPreferences.getInt("idioma", IdiomasEnum.EUSKERA.getId());

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.languagesOptionsVinculate, R.layout.spinner_language_custom);
        AppCompatSpinner spinner = findViewById(R.id.spinnerFilter);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(idioma);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Setting the spinner from the stored value reports a position equal to idioma, so
                // nothing happens. Only a different choice changes the locale. After the restart
                // idioma holds the new position, so this does not loop.
                if (idioma != position) {

                    Locale locale;
                    Configuration config = getApplicationContext().getResources().getConfiguration();

                    // Position 0 and any unknown position both choose Euskera, and 1 chooses
                    // Castellano.
                    switch (position){

                        case 0:

                            locale = new Locale(IdiomasEnum.EUSKERA.getType());
                            config.setLocale(locale);
                            spinner.setSelection(position);

                            break;

                        case 1:

                            locale = new Locale(IdiomasEnum.CASTELLANO.getType());
                            config.setLocale(locale);
                            spinner.setSelection(position);

                            break;

                        default:

                            locale = new Locale(IdiomasEnum.EUSKERA.getType());
                            config.setLocale(locale);
                            spinner.setSelection(position);

                    }

                    // Applies the locale to this activity's resources and makes it the JVM
                    // default, so strings load in the new language once the activity is rebuilt.
                    getResources().updateConfiguration(config, null);
                    Locale.setDefault(getResources().getConfiguration().locale);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("idioma", position);
                    // commit writes synchronously, so the restarted activity already reads the new
                    // position.
                    editor.commit();

                    // On API 23 exactly, the activity is finished and started again without a
                    // transition animation. Every other level uses recreate.
                    if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M){

                        finish();
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);

                    }else {

                        recreate();

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vincularButton:
                requestOTP();
                break;
        }
    }

    private void requestOTP() {
        progressBarDialog.show();
        // Only the blank check trims. Text with spaces around it is sent, and passed to
        // OtpActivity, exactly as typed.
        if (phoneNumber.getText() != null && !"".equals(phoneNumber.getText().toString().trim())) {
            String phoneNum = phoneNumber.getText().toString();
            OTPRequest otpRequest = new OTPRequest();
            otpRequest.setPhone(phoneNum);
            RESTSetupAdapter api = new RESTSetupAdapter();
            // The bearer token is built from the same phone number that goes in the request body.
            String token = JWTBuilder.createJWToken(phoneNum);
            Call<OTPResponse> call = api.requestOTP(token, otpRequest);
            call.enqueue(new Callback<OTPResponse>() {
                @Override
                public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {
                    OTPResponse otpResponse = response.body();
                    // A status equal to CodesEnum.UNAUTHORIZED's id is handled from the error
                    // body. The response body is not used in this case.
                    if (CodesEnum.UNAUTHORIZED.getId() == response.code()) {
                        String message = null;
                        try {
                            // Reading the body or parsing its "message" key can fail in many ways:
                            // no error body, invalid JSON, or a missing key. Each failure is
                            // caught and leaves message null.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            message = jObjError.getString("message");
                        } catch (Exception e) {
                            Log.e("401 NOT_ACCEPTABLE", "responseJSON", e);
                        }
                        // A readable message shows the not-registered dialog and keeps this screen
                        // open. Without one, the flow goes to the error screen.
                        if (message != null) {
                            progressBarDialog.dismiss();
                            CustomDialog customDialog = new CustomDialog(WelcomeActivity.this,
                                    getString(R.string.telefono_no_registrado_title),
                                    getString(R.string.telefono_no_registrado),
                                    "tlf_no_registrado",
                                    WelcomeActivity.this);
                            customDialog.show();
                        } else {
                            progressBarDialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), VinculateErrorActivity.class);
                            intent.putExtra("activity", WelcomeActivity.class.getName());
                            startActivity(intent);
                            finish();
                        }
                    } else if (otpResponse == null || !otpResponse.isRequestOk()) {
                        progressBarDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), VinculateErrorActivity.class);
                        intent.putExtra("activity", WelcomeActivity.class.getName());
                        startActivity(intent);
                        finish();
                    } else {
                        progressBarDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), OtpActivity.class);
                        intent.putExtra("phoneNumber", phoneNum);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<OTPResponse> call, Throwable throwable) {
                    throwable.printStackTrace();
                    Log.d("WelcomeActivity", "Error");
                    progressBarDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), VinculateErrorActivity.class);
                    intent.putExtra("activity", WelcomeActivity.class.getName());
                    startActivity(intent);
                    finish();
                }
            });

        } else {
            // Reached only when the phone text is blank. The field is marked if its text does not
            // match Patterns.PHONE.
            if (phoneNumber.getText() != null && !Patterns.PHONE.matcher(phoneNumber.getText()).matches()) {
                obligatorio(phoneNumber);
            }
            // mail is marked only if it exists and its text does not match Patterns.EMAIL_ADDRESS.
            if (mail != null && mail.getText()!=null && !Patterns.EMAIL_ADDRESS.matcher(mail.getText()).matches()) {
                obligatorio(mail);
            }
            progressBarDialog.dismiss();
        }
    }

    private void obligatorio(EditText campo) {

        // setCompoundDrawables shows a drawable only if it has bounds, so the icon gets its
        // intrinsic size before it is attached at the right end.
        Drawable drawable = getResources().getDrawable(android.R.drawable.stat_notify_error);
        int h = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), h);
        drawable.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        campo.setCompoundDrawables(null, null, drawable, null);
        // From Lollipop on, tinting the background drawable is enough. Older levels set the tinted
        // drawable back on the view.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            campo.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SCREEN);
        }else{
            Drawable background = campo.getBackground();
            background.setColorFilter(Color.RED, PorterDuff.Mode.SCREEN);
            campo.setBackground(background);
        }
    }
}
