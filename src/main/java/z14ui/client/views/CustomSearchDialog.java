/*
 * Lets the user pick a date and filters a list on the host screen by it, showing or hiding a
 * filter banner that belongs to that screen. The text field starts at today's date and can be
 * changed only through a DatePickerDialog. Both the field's contents and the picker's result are
 * formatted according to the language stored in the "z14Preferences" preferences. Search hands the
 * date string to the list adapter's filter and shows the banner; clearing passes null to the
 * filter, hides the banner and closes the dialog.
 */
package z14ui.client.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import z14ui.client.R;
import z14ui.client.adapters.BuyHistorialRecyclerViewAdapter;
import z14ui.client.adapters.ConsumoRecyclerViewAdapter;
import z14ui.client.constants.IdiomasEnum;

public class CustomSearchDialog extends Dialog {

    private EditText searchEditText;
    private ImageView cancelFilter;
    private RecyclerView rv;
    private View filterLayout;
    private TextView filterTv;

    /**
     * rv and filterLayout belong to the calling screen; this dialog changes the adapter's filter
     * and the banner's visibility.
     */
    public CustomSearchDialog(Context context, RecyclerView rv, View filterLayout) {
        super(context);
        this.rv = rv;
        this.filterLayout = filterLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_consume);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These views are looked up in the host's banner, not in the dialog, so its cancel icon
        // clears the filter even while the dialog is closed.
        filterTv = filterLayout.findViewById(R.id.filter_label);
        cancelFilter = filterLayout.findViewById(R.id.cancel_criterios);
        cancelFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpiarCriterios();
            }
        });
        initalize();
    }

    private void initalize() {
        searchEditText = findViewById(R.id.search_edit_text);
        // Captured once, so the picker always opens on the day this dialog was created, not on the
        // last date picked.
        final Calendar c = Calendar.getInstance();
        // Read once per initalize; if the preference is unset, the EUSKERA id is used, which gives
        // the year-first format.
        int idioma = getContext().getSharedPreferences("z14Preferences", Context.MODE_PRIVATE).getInt("idioma", IdiomasEnum.EUSKERA.getId());
        setActualDay();



        final Button buttonSearch = findViewById(R.id.button_search);
        final Button buttonClean = findViewById(R.id.button_clean);

        //TouchListener para abrir el datePickerDialog
        searchEditText.setInputType(InputType.TYPE_NULL);
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Reacting only to ACTION_UP opens one picker per tap instead of one for every
                // touch event.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker's month is zero-based, so 1 is added and single digits
                            // are padded: month index 2 becomes "03" and day 7 becomes "07".
                            String month = String.valueOf(monthOfYear + 1);
                            if (month.length() == 1) month = "0" + month;
                            String day = String.valueOf(dayOfMonth);
                            if (day.length() == 1) day = "0" + day;
                            // Castellano gives day/month/year; every other language gives
                            // year/month/day.
                            if (idioma == IdiomasEnum.CASTELLANO.getId()) {
                                searchEditText.setText(day + "/" + month + "/" + year);
                            } else {
                                searchEditText.setText(year + "/" + month + "/" + day);
                            }
                        }
                    };

                    DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(), R.style.CustomDialogTheme,
                            dateSetListener,
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                    hideKeyboard(v);
                }
                // Returning false lets the EditText go on handling the touch normally.
                return false;
            }
        });


        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = searchEditText.getText().toString();
                // An empty string leaves the banner as it is but is still passed to the filter
                // below.
                if (s != null && !"".equals(s)) {
                    filterTv.setText(getContext().getString(R.string.criterios_fecha, s));
                    filterLayout.setVisibility(View.VISIBLE);
                }
                // Only these two adapter types are filtered; any other adapter is left untouched.
                if (rv.getAdapter() instanceof ConsumoRecyclerViewAdapter) {
                    ((ConsumoRecyclerViewAdapter) rv.getAdapter()).filter(s);
                } else if (rv.getAdapter() instanceof BuyHistorialRecyclerViewAdapter) {
                    ((BuyHistorialRecyclerViewAdapter) rv.getAdapter()).filter(s);
                }
                CustomSearchDialog.this.dismiss();
            }
        });

        buttonClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limpiarCriterios();
            }
        });


    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Resets the field to today, clears the adapter filter with null, hides the banner and
     * dismisses the dialog. It runs from both the clean button and the banner's cancel icon.
     */
    private void limpiarCriterios() {
        setActualDay();
        if (rv.getAdapter() instanceof ConsumoRecyclerViewAdapter) {
            ((ConsumoRecyclerViewAdapter) rv.getAdapter()).filter(null);
        } else if (rv.getAdapter() instanceof BuyHistorialRecyclerViewAdapter) {
            ((BuyHistorialRecyclerViewAdapter) rv.getAdapter()).filter(null);
        }
        filterLayout.setVisibility(View.GONE);

        CustomSearchDialog.this.dismiss();
    }

    /**
     * Writes today's date into the field, using the same padding and language-dependent order as
     * the picker.
     */
    private void setActualDay() {
        final Calendar c = Calendar.getInstance();
        int idioma = getContext().getSharedPreferences("z14Preferences", Context.MODE_PRIVATE).getInt("idioma", IdiomasEnum.EUSKERA.getId());
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        if (month.length() == 1) month = "0" + month;
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) day = "0" + day;
        if (idioma == IdiomasEnum.CASTELLANO.getId()) {
            searchEditText.setText(day + "/" + month + "/" + c.get(Calendar.YEAR));
        } else {
            searchEditText.setText(c.get(Calendar.YEAR) + "/" + month + "/" + day);
        }
    }
}
