/*
 * Holds the title, message, flags and two buttons until show builds a platform AlertDialog from
 * them. Button clicks go to the stored listeners instead of the default handling. A button with no
 * listener just closes the box. show builds a new AlertDialog each time, and dismiss and
 * getNegativeButton act on the latest one.
 */
package com.zero.xbzx.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/** A message box with a title and up to two buttons; it is built when shown. */
public class MaterialDialog {
    private final Context context;
    private String title;
    private String message;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;
    /**
     * Null until show runs; replaced by each later show.
     */
    private AlertDialog dialog;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** The button; the listener decides whether the box closes. */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    /** The second button; the listener decides whether the box closes. */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    /** The second button, once the box is shown. */
    public TextView getNegativeButton() {
        return dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positiveText, null).setNegativeButton(negativeText, null).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        // Setting the click handler directly replaces the default close-on-click, so the box stays
        // open unless the listener closes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            } else {
                dismiss();
            }
        });
        // With no second text, the negative button gets no handler.
        if (negativeText != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                } else {
                    dismiss();
                }
            });
        }
    }

    public void dismiss() {
        // Before show or after the box has closed, this does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
