// Stand-in for the maker's com.gerp83 variousutils library, which can't be had: written from the app's callers.
package com.gerp83.variousutils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Builds and shows an alert dialog with a text and positive, negative and neutral buttons.
 */
public class Dialogs {

    public interface ButtonListener {
        void onPositive();

        void onNegative();

        void onNeutral();
    }

    private String text;
    private boolean cancelAble = true;
    private String buttonTextPositive;
    private String buttonTextNegative;
    private String buttonTextNeutral;
    private ButtonListener buttonListener;

    public static Dialogs create() {
        return new Dialogs();
    }

    public Dialogs setText(String text) {
        this.text = text;
        return this;
    }

    public Dialogs setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
        return this;
    }

    public Dialogs setButtonTextPositive(String buttonTextPositive) {
        this.buttonTextPositive = buttonTextPositive;
        return this;
    }

    public Dialogs setButtonTextNegative(String buttonTextNegative) {
        this.buttonTextNegative = buttonTextNegative;
        return this;
    }

    public Dialogs setButtonTextNeutral(String buttonTextNeutral) {
        this.buttonTextNeutral = buttonTextNeutral;
        return this;
    }

    public Dialogs setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }

    public void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(cancelAble)
                .setPositiveButton(buttonTextPositive, (dialog, which) -> buttonListener.onPositive())
                .setNegativeButton(buttonTextNegative, (dialog, which) -> buttonListener.onNegative())
                .setNeutralButton(buttonTextNeutral, (dialog, which) -> buttonListener.onNeutral())
                .show();
    }
}
