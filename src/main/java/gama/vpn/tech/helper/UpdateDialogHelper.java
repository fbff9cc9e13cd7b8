package gama.vpn.tech.helper;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import gama.vpn.tech.GeneralAppApi.GetAppSetting;
import gama.vpn.tech.NewHelper.AppVersionHelper;

/**
 * A newer version is one whose saved storeVersion is above AppVersionHelper's version code.
 */
public class UpdateDialogHelper {

    public static boolean isNewUpdateAvailableAndForce(Context context) {
        GetAppSetting appSetting = ModelSaver.getAppSetting(context);
        return isNewerVersion(context, appSetting) && appSetting.isUpdateForce();
    }

    /**
     * Cannot be dismissed: back and outside taps are ignored, and Update opens the store page
     * while the dialog stays up.
     */
    public static void showUpdateDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("A new version is available. Please update to continue.")
                .setCancelable(false)
                .setPositiveButton("Update", null)
                .show();
        // Set after show, so the click does not close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> Utils.OpenApplicationPageInPlaystore(activity));
    }

    /**
     * Offers a dismissible update only when a newer version exists and it is not forced.
     */
    public static void showUpdateDialogIfAllowed(Activity activity) {
        GetAppSetting appSetting = ModelSaver.getAppSetting(activity);
        if (isNewerVersion(activity, appSetting) && !appSetting.isUpdateForce()) {
            new AlertDialog.Builder(activity)
                    .setMessage("A new version is available.")
                    .setPositiveButton("Update", (dialog, which) -> Utils.OpenApplicationPageInPlaystore(activity))
                    .setNegativeButton("Later", null)
                    .show();
        }
    }

    private static boolean isNewerVersion(Context context, GetAppSetting appSetting) {
        return Integer.parseInt(appSetting.getStoreVersion()) > AppVersionHelper.getVersionCode(context);
    }
}
