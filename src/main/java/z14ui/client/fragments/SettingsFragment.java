/*
 * Shows the app version, build date and link date, an unlink button, and a language spinner. The
 * build date is BuildConfig.BUILD_TIME formatted with the mask_date pattern in the Castellano
 * locale and the Europe/Madrid time zone. The unlink confirmation opens only when a network
 * connection exists. Picking a different language changes the resource locale and the default
 * Locale and saves the spinner position under "idioma". It then replaces this fragment with a
 * fresh one and reinflates the drawer menu, so all texts reload in the new language.
 */
package z14ui.client.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import z14ui.client.BuildConfig;
import z14ui.client.R;
import z14ui.client.activities.NavigationDrawerActivity;
import z14ui.client.constants.IdiomasEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.NetworkUtils;
import z14ui.client.views.CustomDialog;

/**
 * Settings Fragment, shows the disvinculate option and the application
 * information
 */
public class SettingsFragment extends Fragment {
    /**
     * Saved spinner position. It is used as the spinner index and compared with IdiomasEnum ids,
     * so those ids must follow the order of languagesOptions.
     */
    private int idioma;
    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        TextView versionTxt = view.findViewById(R.id.num_version);
        // The version text is a fixed literal rather than a value read from BuildConfig.
        versionTxt.setText("1.0.5");
        TextView versionDateTxt = view.findViewById(R.id.version_date);
        Date buildDate = BuildConfig.BUILD_TIME;
        SimpleDateFormat sdf = new SimpleDateFormat(requireContext().getString(R.string.mask_date), new Locale(IdiomasEnum.CASTELLANO.getType()));
        // A fixed zone keeps the shown build date the same on every device, whatever the device's
        // own zone.
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
        versionDateTxt.setText(sdf.format(buildDate));

        TextView vinculateDate = view.findViewById(R.id.vinculate_date);
        // A link date of 0 shows an empty field. Any other value is turned into a string of millis
        // and formatted by DateUtils. The session customer must not be null here.
        if (SessionConstants.getCustomer().getVinculate() == 0){
            vinculateDate.setText("");
        }else {
            vinculateDate.setText(DateUtils.parseMillisecondsToStringDate(String.valueOf(SessionConstants.getCustomer().getVinculate()), requireContext()));
        }

        //Disvinculate button
        Button desvButton  = view.findViewById(R.id.desvincularButton);
        desvButton.setOnClickListener(v -> {
            // Offline, only a toast is shown and the dialog is never opened.
            if (NetworkUtils.isNetworkConnected(requireContext())) {
                CustomDialog customDialog = new CustomDialog(requireContext(), requireContext().getString(R.string.desvincular),
                        requireContext().getString(R.string.pregunta_desvincular), "desvincular", getActivity());
                customDialog.show();
            } else {
                Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_LONG).show();
            }
        });
        //Language

        SharedPreferences prefs = requireActivity().getSharedPreferences("z14Preferences", Context.MODE_PRIVATE);
        idioma = prefs.getInt("idioma", IdiomasEnum.EUSKERA.getId());
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.languagesOptions,R.layout.spinner_language_custom_opciones);

        final AppCompatSpinner spinner = view.findViewById(R.id.spinnerFilter);
        spinner.setAdapter(adapter);
        // The selection is set before the listener. Android reports the initial selection to the
        // listener, and the idioma check ignores it because it equals the saved position.
        spinner.setSelection(idioma);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(idioma != position){
                    Configuration configuration = requireContext().getResources().getConfiguration();
                    // Any position other than CASTELLANO's id applies EUSKERA's locale.
                    if(position == IdiomasEnum.CASTELLANO.getId()){
                        configuration.setLocale(new Locale(IdiomasEnum.CASTELLANO.getType()));
                        spinner.setSelection(position);
                    }else {
                        configuration.setLocale(new Locale(IdiomasEnum.EUSKERA.getType()));
                        spinner.setSelection(position);
                    }
                    requireContext().getResources().updateConfiguration(configuration, null);
                    Locale.setDefault(getResources().getConfiguration().locale);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("idioma", position);
                    // commit writes synchronously, so the replacement fragment reads the new value
                    // in its own onCreateView.
                    editor.commit();
                    FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ft.setReorderingAllowed(false);
                    }
                    // The fresh fragment loads the saved position, so its first selection event
                    // matches idioma and does not start another reload. The drawer menu is then
                    // cleared and inflated again so its titles use the new locale.
                    ft.replace(R.id.frame_container, new SettingsFragment()).commit();
                    ((NavigationDrawerActivity) requireActivity()).getNavigationView().getMenu().clear();
                    ((NavigationDrawerActivity) requireActivity()).getNavigationView().inflateMenu(R.menu.activity_navigation_drawer);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

}
