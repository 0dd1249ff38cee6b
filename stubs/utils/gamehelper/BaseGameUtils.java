// Stand-in for BaseGameUtils, the sign-in helper of Google's game samples that the project took in:
// resolves a failed connection or shows why signing in failed.
package utils.gamehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nortetec.higherlower.R;

public class BaseGameUtils {

    /**
     * Starts the failure's resolution for requestCode and returns true; when it has none, shows
     * fallbackErrorMessage and returns false. If the resolution cannot start, reconnects.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode,
                                                   String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        // Always shows the fallback message here; BaseGameUtils first tries the Google Play
        // services error dialog for the error code.
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    /**
     * Shows that signing in failed.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        // All three codes are ignored here; the real helper picks its message by actResp.
        showAlert(activity, activity.getString(R.string.gamehelper_sign_in_failed));
    }

    private static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
