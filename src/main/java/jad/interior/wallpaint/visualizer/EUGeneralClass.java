/*
 * Two static helpers that screens call with their own context: isOnline asks the system
 * connectivity service whether an active network is connected, and DoConsentProcess shows a Yes/No
 * dialog whose answer goes into the FastSave store, which must already be initialised when the
 * user answers.
 */
package jad.interior.wallpaint.visualizer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Connection check and the ad consent question for EEA users.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so isOnline
        // returns false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network counts, so a network that is still connecting reports offline.
        return info != null && info.isConnected();
    }

    /**
     * Asks whether ads may be personalised. Either answer stores ADS_CONSENT_SET, and "No" stores
     * SHOW_NON_PERSONALIZE_ADS so that ad requests ask for non-personalised ads.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("May we show you ads that are personalised to your interests?");
        // Back and touches outside cannot dismiss the dialog, so it closes only through a button
        // and the answer is always stored.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes allows personalised ads, so the non-personalised flag is stored as false.
                SaveConsent(false);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SaveConsent(true);
            }
        });
        builder.create().show();
    }

    /**
     * Writes the answer before marking consent as set.
     */
    private static void SaveConsent(boolean non_personalize) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
