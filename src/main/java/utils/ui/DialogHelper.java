/*
 * Static UI helper that shows a string resource in a one-button alert dialog; it takes an Activity
 * rather than any Context because the dialog needs a window to attach to.
 */
package utils.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.nortetec.higherlower.R;

public class DialogHelper {

    /**
     * Shows the message in a dialog that the OK button closes.
     */
    public static void showMessagePopup(Activity activity, int messageId) {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
