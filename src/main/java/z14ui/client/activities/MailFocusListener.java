/*
 * When the mail field gains focus, clears its compound drawables and background color filter,
 * removing the red error marking that WelcomeActivity.obligatorio puts on it.
 */
package z14ui.client.activities;

import android.view.View;

class MailFocusListener implements View.OnFocusChangeListener {

    final WelcomeActivity activity;

    MailFocusListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.mail.setCompoundDrawables(null,null,null,null);
            activity.mail.getBackground().clearColorFilter();
        }
    }
}
