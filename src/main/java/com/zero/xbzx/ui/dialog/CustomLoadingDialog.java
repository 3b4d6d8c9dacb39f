/*
 * Builds a dialog whose content is made in code: a progress spinner above a message. The builder
 * gathers the message and the two cancel flags, and each create call makes a new Dialog from them.
 * The dialog is returned unshown, and the caller shows and dismisses it.
 */
package com.zero.xbzx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message while something loads. */
public final class CustomLoadingDialog {
    private CustomLoadingDialog() {
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both default to true, so back and an outside tap close the dialog unless turned off.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Dialog create() {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            // Padding is given in raw pixels, so it looks smaller on denser screens.
            box.setPadding(48, 48, 48, 48);
            box.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            // With no message set, the text view stays empty under the spinner.
            text.setText(message);
            box.addView(text);
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(box);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
