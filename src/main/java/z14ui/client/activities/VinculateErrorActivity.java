/*
 * Error screen shown when linking fails. Its retry button and the back key both send the user
 * back. OtpActivity opens this screen with an "activity" extra naming its own class and with the
 * phone number. reintentar uses these to reopen OtpActivity for the same number and opens
 * WelcomeActivity in every other case. A language spinner saves the chosen position in shared
 * preferences and restarts the screen, the same way the code-entry screen does.
 */
package z14ui.client.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.Locale;

import z14ui.client.R;
import z14ui.client.constants.IdiomasEnum;

public class VinculateErrorActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vinculate_error);

        Button reintentarButton = findViewById(R.id.reintentarButton);
        reintentarButton.setOnClickListener(this);
        reintentarButton.setFocusable(true);
        reintentarButton.setFocusableInTouchMode(true);
        // Focus starts on the retry button.
        reintentarButton.requestFocus();

        final SharedPreferences spf = getSharedPreferences("z14Preferences", MODE_PRIVATE);
        // idioma is the spinner position saved earlier. It is used as the initial selection and to
        // ignore the callback that this selection triggers.
        final int idioma = spf.getInt("idioma", IdiomasEnum.EUSKERA.getId());
        ArrayAdapter myAdapter = ArrayAdapter.createFromResource(this,
                R.array.languagesOptionsVinculate, R.layout.spinner_language_custom_otp);
        final AppCompatSpinner spinner = findViewById(R.id.spinnerFilter);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(myAdapter);
        spinner.setSelection(idioma);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The initial selection reports the stored position, which is skipped. Only a new
                // position changes the locale, saves it and restarts the screen.
                if(idioma!=position) {
                    Configuration config = getApplicationContext().getResources().getConfiguration();
                    // Position 1 is Castellano, and 0 and every other position fall back to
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
                    getResources().updateConfiguration(config, null);
                    Locale.setDefault(getResources().getConfiguration().locale);

                    SharedPreferences.Editor editor = spf.edit();
                    editor.putInt("idioma", position);
                    // commit is synchronous, so the restarted screen reads the new value.
                    editor.commit();
                    // On API 23 the screen restarts through finish and startActivity(getIntent()).
                    // Reusing the same intent keeps the activity and phoneNumber extras for the
                    // retry.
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

    @Override
    public void onClick(View v) {
        // Only the retry button's id triggers a retry.
        if(v.getId()== R.id.reintentarButton)
        {
            reintentar();
        }
    }

    private void reintentar() {

        Intent intent;
        String activityName = getIntent().getStringExtra("activity");
        // Only an exact match with OtpActivity's class name returns to the code screen. A missing
        // or different value goes to WelcomeActivity.
        if(OtpActivity.class.getName().equals(activityName)) {
            String phoneNumber = getIntent().getStringExtra("phoneNumber");
            intent = new Intent(getApplicationContext(), OtpActivity.class);
            // OtpActivity reads phoneNumber from its intent when it publishes the key, so the
            // number is passed on.
            intent.putExtra("phoneNumber",phoneNumber);
        }
        else {
            intent = new Intent(getApplicationContext(), WelcomeActivity.class);
        }
        startActivity(intent);
        // Finishing removes the error screen, so pressing back on the next screen does not return
        // here.
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the retry button.
        reintentar();
    }
}
