/*
 * On every text change in the mail field, strips its compound drawables and background color
 * filter, so obligatorio's error marking goes away once the user types.
 */
package z14ui.client.activities;

import android.text.Editable;
import android.text.TextWatcher;

class MailTextWatcher implements TextWatcher {

    final WelcomeActivity activity;

    MailTextWatcher(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including deletions, so any change to the text clears the marking.
        // The before and after callbacks do nothing.
        activity.mail.setCompoundDrawables(null,null,null,null);
        activity.mail.getBackground().clearColorFilter();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
