/*
 * Shows a blocking Android alert dialog with one button, styled with the platform's light Material
 * dialog theme. showAlertOneButton wraps the caller's context in the theme that GetTheme returns,
 * then fills in the title, message and button text before showing the dialog.
 */
package com.prinovia.nativealerts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ContextThemeWrapper;

public class NativeAlerts {
    private static final String TAG = "NativeAlerts";

    public void showAlertOneButton(Context context, String title, String message, String buttonText) {
        Log.i(TAG, "showAlertOneButton: method called");

        // Wrapping the context applies the dialog theme whatever theme the host activity uses.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, GetTheme()));
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        // The listener is empty because the dialog already closes itself when its button is
        // pressed.
        alertDialogBuilder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Back presses and outside taps cannot close the dialog, so its button is the only way
        // out.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

        Log.i(TAG, "showAlertOneButton: method finished");
    }

    private static int GetTheme() {
        Log.i(TAG, "GetTheme: method called");
        Log.i(TAG, "GetTheme: method returning with " + android.R.style.Theme_Material_Light_Dialog);
        return android.R.style.Theme_Material_Light_Dialog;
    }

}
