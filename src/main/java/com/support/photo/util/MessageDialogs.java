/*
 * Shows themed alert dialogs on an activity: a message with one button, and a Yes/No prompt whose
 * Yes starts the app's rating flow through AppUtils. Both pick the theme by platform level and set
 * the title only when it has visible text. Neither rethrows a failure; each prints it instead. The
 * class holds no state.
 */
package com.support.photo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class MessageDialogs {


    /**
     * The OK listener is empty, but AlertDialog buttons dismiss the dialog on their own, so OK
     * just closes it.
     */
    public void showMessageDialog(Activity activity, String title, String message) {
        try {
            ContextThemeWrapper ctw = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            AlertDialog dialog = new AlertDialog.Builder(ctw).create();

            // A null, empty or blank title such as "  " is skipped, which leaves the dialog
            // without a title.
            if (title != null && title.trim().length() > 0) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Whatever title and message are passed, Yes always calls AppUtils.rateApp with the activity's
     * own package name.
     */
    public void showConfirmDialog(final Activity activity, String title, String message, final Boolean finishOnNo) {
        try {
            ContextThemeWrapper ctw = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
            }

            AlertDialog dialog = new AlertDialog.Builder(ctw).create();
            if (title != null && title.trim().length() > 0) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.rateApp(activity, activity.getPackageName());
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // finishOnNo is a boxed Boolean, so a null value throws
                        // NullPointerException on unboxing; the catch prints it and the activity
                        // stays open. Only true finishes the activity.
                        if (finishOnNo) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
