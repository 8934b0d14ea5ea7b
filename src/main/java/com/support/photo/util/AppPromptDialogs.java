/*
 * Builds and shows two alert dialogs with two buttons each on a given activity: one offers the
 * app's other apps and one asks for a rating. Each dialog gets its theme through a
 * ContextThemeWrapper chosen by platform level. Its OK button hands off to AppUtils, while CANCEL
 * only dismisses. The class keeps no state, so callers can create an instance for each use.
 */
package com.support.photo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class AppPromptDialogs {


    /**
     * Any exception while building or showing the dialog is printed and swallowed, so the caller
     * never sees a failure.
     */
    public void showMoreAppsDialog(final Activity activity) {
        try {

            ContextThemeWrapper ctw = null;
            // Honeycomb (API 11) and newer get the Holo light dialog theme, and older releases
            // fall back to the plain light theme without a title bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            // The dialog is built from the wrapper rather than the activity, so the chosen theme
            // applies to it.
            final AlertDialog dialog = new AlertDialog.Builder(ctw).create();

            dialog.setTitle("More Apps");
            dialog.setMessage("Check out our more apps in app store?");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // activity is captured as final so this listener can still use it when
                            // the button is tapped, long after the method has returned.
                            AppUtils.openMoreApps(activity);
                        }
                    });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as showMoreAppsDialog, and packageName is passed unchanged to
     * AppUtils.rateApp when OK is tapped.
     */
    public void showRateDialog(final Activity activity, final String packageName) {
        try {

            ContextThemeWrapper ctw = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }
            final AlertDialog dialog = new AlertDialog.Builder(ctw).create();
            dialog.setTitle("RATE");
            dialog.setMessage("Would you like to give rate this app?");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.rateApp(activity, packageName);
                        }
                    });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
