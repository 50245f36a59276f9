/*
 * Confirms the one-time code for the phone number passed in the launching intent and, when the
 * code is accepted, links the device to the account. The activate button runs KeyPublishTask. An
 * incoming SMS also runs it when the auto-redirect flag is set. keyPublish sends a new public key
 * together with the code. Each later step starts from the previous step's callback, in this order:
 * insertCustomer, getCatalog, insertWallet, and then RestUtils.insertAndUpdateTickets. All steps
 * share daoSession and progressBarDialog, which is shown before the chain starts. A rejected code
 * or a network failure opens VinculateErrorActivity, while a failed customer fetch opens
 * NavigationDrawerActivity. A spinner switches the app language between Euskera and Castellano.
 */
package z14ui.client.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.application.App;
import z14ui.client.constants.IdiomasEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.listeners.SmsListener;
import z14ui.client.listeners.SmsReceiver;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.adapter.RESTSetupAdapter;
import z14ui.client.rest.model.BalanceWallet;
import z14ui.client.rest.model.BalanceWalletDao;
import z14ui.client.rest.model.Catalog;
import z14ui.client.rest.model.Customer;
import z14ui.client.rest.model.CustomerDao;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.OTPResponse;
import z14ui.client.rest.model.Wallet;
import z14ui.client.rest.requestbody.PublicKeyPublicationRequest;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.GeneralUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.utils.KeyPairUtils;
import z14ui.client.utils.RestUtils;
import z14ui.client.views.CustomProgressBarDialog;

public class OtpActivity extends AppCompatActivity {

    /**
     * Code entry field. The focus and text listeners clear the error marks that obligatorio puts
     * on it.
     */
    private EditText otpNumber;

    /**
     * Shown by KeyPublishTask before the request chain starts and dismissed on the error paths. On
     * the success path it is handed to RestUtils.insertAndUpdateTickets.
     */
    private CustomProgressBarDialog progressBarDialog;

    /**
     * Database session from the App instance, used by every callback in the chain to store the
     * customer, the catalog and the balance.
     */
    private DaoSession daoSession;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        progressBarDialog = GeneralUtils.getCustomProgressBarDialog(this);

        daoSession = ((App) this.getApplication()).getDaoSession();

        otpNumber = findViewById(R.id.otpNumber);
        otpNumber.setFocusable(true);
        otpNumber.setFocusableInTouchMode(true);
        // Focus starts on the code field so the user can type straight away.
        otpNumber.requestFocus();

        otpNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Getting focus back removes the red icon and the tint left by a failed
                // validation.
                if (hasFocus) {
                    otpNumber.setCompoundDrawables(null, null, null, null);
                    otpNumber.getBackground().clearColorFilter();
                }
            }
        });

        otpNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit also clears the error marks, so they stay only until the user changes
                // the code.
                otpNumber.setCompoundDrawables(null, null, null, null);
                otpNumber.getBackground().clearColorFilter();
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        final Button activarButton = findViewById(R.id.activarButton);
        activarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The code must be non-null and match Android's phone-number pattern, which
                // accepts a digit string such as 123456 and rejects an empty field. Only then does
                // the network chain start.
                if (otpNumber.getText() != null && Patterns.PHONE.matcher(otpNumber.getText()).matches()) {
                    // The argument is not read by doInBackground.
                    new KeyPublishTask().execute("");
                } else {
                    obligatorio(otpNumber);
                }
            }
        });

        // The SMS text is put into the field as received. With the auto-redirect flag set, the
        // simulated click runs the same validation as a manual tap.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Log.d("Text", messageText);
                otpNumber.setText(messageText);
                if(SessionConstants.isOtpAutoRedirect()) {
                    activarButton.performClick();
                }
            }
        });

        final SharedPreferences spf = getSharedPreferences("z14Preferences", MODE_PRIVATE);
        // The stored value is the spinner position saved by the listener below, and it also
        // becomes the initial selection.
        final int idioma = spf.getInt("idioma", IdiomasEnum.EUSKERA.getId());
        ArrayAdapter myAdapter = ArrayAdapter.createFromResource(this,
                R.array.languagesOptionsVinculate, R.layout.spinner_language_custom_otp);
        final AppCompatSpinner spinner = findViewById(R.id.spinnerFilter);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(myAdapter);
        // Setting the selection makes the spinner report it through onItemSelected. Because that
        // position equals idioma, the call changes nothing.
        spinner.setSelection(idioma);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only a choice that differs from the stored one is applied. After the restart,
                // the new activity reads the saved position, so this check also stops a restart
                // loop.
                if (idioma != position) {
                    Configuration config = getApplicationContext().getResources().getConfiguration();
                    // Position 1 selects Castellano; position 0 and any other position select
                    // Euskera.
                    switch (position) {
                        default:
                            config.setLocale(new Locale(IdiomasEnum.EUSKERA.getType()));
                            spinner.setSelection(position);
                            break;
                        case 1:
                            config.setLocale(new Locale(IdiomasEnum.CASTELLANO.getType()));
                            spinner.setSelection(position);
                            break;
                        case 0:
                            config.setLocale(new Locale(IdiomasEnum.EUSKERA.getType()));
                            spinner.setSelection(position);
                            break;
                    }
                    // The new locale is pushed into the resources and also made the JVM default,
                    // so strings loaded after the restart use it.
                    getResources().updateConfiguration(config, null);
                    Locale.setDefault(getResources().getConfiguration().locale);

                    SharedPreferences.Editor editor = spf.edit();
                    editor.putInt("idioma", position);
                    // commit writes synchronously, so the value is saved before the activity
                    // restarts and reads it again.
                    editor.commit();
                    // On API 23 the activity is finished and started again from the same intent
                    // with no transition animation. On other versions recreate() rebuilds it in
                    // place.
                    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M) {
                        finish();
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    } else {
                        recreate();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void onBackPressed() {
        // Back opens WelcomeActivity and closes this screen.
        startActivity(new Intent(this, WelcomeActivity.class));
        this.finish();
    }


    private void keyPublish() {
        // Two key strings are created here. Only the private one is kept, on the local Customer,
        // and only the public one is sent, together with the phone number and the typed code.
        KeyPairUtils keyPairUtils = new KeyPairUtils();
        String privateKey = keyPairUtils.createPrivateKey();
        String publicKey = keyPairUtils.createPublicKey();
        final Customer customer = new Customer();
        // The phone number comes from the launching intent. VinculateErrorActivity passes it back
        // when the user retries.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        customer.setPhone(phoneNumber);
        customer.setPrivateKey(privateKey);
        PublicKeyPublicationRequest publicKeyPublicationRequest = new PublicKeyPublicationRequest();
        publicKeyPublicationRequest.setPhone(phoneNumber);
        String mail = getIntent().getStringExtra("mail");
        publicKeyPublicationRequest.setPublicKey(publicKey);
        publicKeyPublicationRequest.setOtp(otpNumber.getText().toString());
        RESTSetupAdapter adapter = new RESTSetupAdapter();
        // The token is built from the phone number alone, since the customer has no server data
        // yet. Retrofit delivers these callbacks on the main thread, so they can dismiss the
        // dialog and start activities.
        adapter.keyPublishOTP(JWTBuilder.createJWToken(customer.getPhone()), publicKeyPublicationRequest).enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {
                OTPResponse otpResponse = response.body();
                // A null body covers both an error status and an empty reply. Either of these, or
                // a false request flag, counts as a rejected code.
                if (otpResponse != null && otpResponse.isRequestOk()) {
                    // The local customer, holding the private key, is saved before the server
                    // record is fetched.
                    daoSession.getCustomerDao().insertOrReplace(customer);
                    insertCustomer(customer);
                } else {
                    progressBarDialog.dismiss();
                    // Turning the flag off means a later SMS on this screen fills in the field
                    // without submitting it.
                    SessionConstants.setIsOtpAutoRedirect(false);
                    Intent intent = new Intent(getApplicationContext(), VinculateErrorActivity.class);
                    // The activity name and the phone number let VinculateErrorActivity reopen
                    // this screen for the same number.
                    intent.putExtra("activity",OtpActivity.class.getName());
                    intent.putExtra("phoneNumber",phoneNumber);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<OTPResponse> call, Throwable t) {
                // A network failure takes the same route to the error screen, but it leaves the
                // auto-redirect flag as it was.
                Log.d("WelcomeActivity", "Error");
                progressBarDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), VinculateErrorActivity.class);
                intent.putExtra("activity",OtpActivity.class.getName());
                intent.putExtra("phoneNumber",phoneNumber);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Fetches the server's customer record with a token built from the local customer, then merges
     * the locally held fields into it.
     */
    private void insertCustomer(final Customer customer) {
        final CustomerDao customerDao = daoSession.getCustomerDao();
        RESTAdapter adapter = new RESTAdapter();
        adapter.getCustomer(JWTBuilder.createJWToken(customer)).enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                Customer serverCustomer = response.body();
                if (serverCustomer == null) {
                    // An error status or an empty body ends like a failed fetch.
                    getError();
                    return;
                }
                // Phone and private key are taken from the local customer and copied onto the
                // server object before it is stored.
                serverCustomer.setPhone(customer.getPhone());
                serverCustomer.setPrivateKey(customer.getPrivateKey());
                // The link time is DateUtils.getToday(), stored as epoch milliseconds.
                serverCustomer.setVinculate(DateUtils.getToday().getTimeInMillis());
                // With the fixed id 0, insertOrReplace overwrites the row with that key instead of
                // adding another customer row.
                serverCustomer.setId(0l);
                customerDao.insertOrReplace(serverCustomer);
                // The merged server customer is passed on, so later tokens and updates are built
                // from it.
                getCatalog(serverCustomer);
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                Log.d("WelcomeActivity", "Error");
                getError();
            }
        });

    }

    /**
     * A missing catalog body or a network failure still continues to the wallet step.
     */
    public void getCatalog(final Customer customer) {
        // The catalog is stored only when a body arrives, and RestUtils does the storing with the
        // shared session.
        new RESTAdapter().getCatalogs(JWTBuilder.createJWToken(customer)).enqueue(new Callback<Catalog>() {
            @Override
            public void onResponse(Call<Catalog> call, Response<Catalog> response) {
                if (response.body() != null) {
                    new RestUtils(daoSession).storeCatalog(response.body());
                }
                insertWallet(customer);

            }

            @Override
            public void onFailure(Call<Catalog> call, Throwable t) {
                Log.e("RestUtils", "Error");
                insertWallet(customer);
            }
        });
    }

    /**
     * Reads the customer's wallet, saves its oid on the customer and stores its balance, then
     * hands over to the ticket sync.
     */
    private void insertWallet(final Customer customer) {
        final BalanceWallet balanceWallet = new BalanceWallet();
        final BalanceWalletDao balanceWalletDao = daoSession.getBalanceWalletDao();
        final CustomerDao customerDao = daoSession.getCustomerDao();
        RESTAdapter adapter = new RESTAdapter();
        adapter.getWallet(JWTBuilder.createJWToken(customer)).enqueue(new Callback<Wallet>() {
            @Override
            public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                Wallet body = response.body();
                if(body != null) {
                    // The oid is saved with update on the customer row written by insertCustomer.
                    // SplashScreenActivity later needs this oid to skip the welcome flow.
                    customer.setWalletOid(body.getOid());
                    customerDao.update(customer);
                }

                if(body != null && body.getBalance() != null) {
                    // Before it is stored, the balance is given the id of the BalanceWallet
                    // created at the start of this method.
                    body.getBalance().setId(balanceWallet.getId());
                    balanceWalletDao.insertOrReplace(body.getBalance());
                }

                // The customer becomes the session customer even when no wallet came back, and the
                // ticket sync then receives the progress dialog.
                SessionConstants.setCustomer(customer);
                RestUtils restUtils = new RestUtils(daoSession);
                restUtils.insertAndUpdateTickets(getApplicationContext(), progressBarDialog);
            }

            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {
                Log.d("HomeFragment", "Error");
                // Goes on as with an empty body: no wallet oid is stored.
                SessionConstants.setCustomer(customer);
                new RestUtils(daoSession).insertAndUpdateTickets(getApplicationContext(), progressBarDialog);
            }
        });
    }

    /**
     * Marks a field as invalid with a red error icon at its end and a red-tinted background. The
     * listeners in onCreate clear both marks.
     */
    private void obligatorio(EditText editText) {
        Drawable drawable = getResources().getDrawable(android.R.drawable.stat_notify_error);
        int intrisicHeight = drawable.getIntrinsicHeight();
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), intrisicHeight);
        drawable.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        editText.setCompoundDrawables(null, null, drawable, null);
        // Both branches tint the background red. The branch for older APIs also sets the tinted
        // drawable back on the view.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            editText.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SCREEN);
        } else {
            Drawable bgDrawable = editText.getBackground();
            bgDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SCREEN);
            editText.setBackground(bgDrawable);
        }
    }

    /**
     * Called when the customer fetch fails: it closes the dialog, opens NavigationDrawerActivity
     * and finishes this screen.
     */
    private void getError() {
        progressBarDialog.dismiss();
        startActivity(new Intent(this.getApplicationContext(), NavigationDrawerActivity.class));
        this.finish();
    }

    /**
     * Runs keyPublish off the main thread. The requests inside it are enqueued, so doInBackground
     * returns at once and the chain finishes in the callbacks.
     */
    private class KeyPublishTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            keyPublish();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onPreExecute() {
            try {
                // If showing the shared dialog throws, a new dialog from GeneralUtils is shown
                // instead.
                progressBarDialog.show();
            } catch (Exception e) {
                GeneralUtils.getCustomProgressBarDialog(OtpActivity.this).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
