/*
 * Shows a dialog explaining why permissions are needed, then asks the system for the ones still
 * missing. requestPermissionsWithNotice filters the list against the granted state and the
 * process-wide asked set, and records the missing ones before the dialog appears. The dialog's
 * button hands them to request. On ComponentActivity screens, request registers a one-shot result
 * launcher, so the callback fires when the answer arrives. Other activities get the plain request
 * and no callback.
 */
package app.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asks for permissions with a notice first: the user is told why, then the system asks. Each
 * permission is asked for once per run; after that the screen handles a refusal itself.
 */
public class PermissionUtil {
    /**
     * Static and never cleared, so it lasts as long as the process does.
     */
    private static final Set<String> asked = new HashSet<String>();
    /**
     * Makes each registry key unique, e.g. permission_notice_0, then permission_notice_1, so a new
     * registration never collides with one still pending.
     */
    private static int requestSeq;

    /**
     * Returns false when every permission is granted or has been asked for already: the caller
     * goes on. Otherwise shows the notice, asks, and returns true; callback runs once the user has
     * answered.
     */
    public static boolean requestPermissionsWithNotice(final Activity activity, List<String> permissions,
                                                       final PermissionCallback callback) {
        final List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            // A permission is kept only if it is both denied and not yet asked. Granted ones and
            // earlier asks are skipped.
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED
                    && !asked.contains(p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        // Marked before the dialog is shown, so a repeated call while the dialog is open finds
        // nothing missing and returns false.
        asked.addAll(missing);
        MessageDialog.showMessageWithListener(activity, activity.getString(R.string.dlg_title),
                activity.getString(R.string.permission_tips), activity.getString(R.string.okay),
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, android.view.View view) {
                        // The system request starts only from the dialog button, so the callback
                        // also waits on that tap.
                        request(activity, missing.toArray(new String[0]), callback);
                    }
                });
        return true;
    }

    private static void request(Activity activity, String[] permissions, final PermissionCallback callback) {
        // Without the activity result registry, the plain request goes out with request code 0 and
        // callback is never run. The answer goes to the activity's own onRequestPermissionsResult.
        if (!(activity instanceof ComponentActivity)) {
            ActivityCompat.requestPermissions(activity, permissions, 0);
            return;
        }
        // One-element array so the lambda can reach the launcher that register returns; a plain
        // local would not yet be assigned when the lambda is built.
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        // Registered on the registry with a key and no lifecycle owner, so this works after the
        // screen has started; the launcher then has to be unregistered by hand.
        holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission_notice_" + (requestSeq++), new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // Unregistered first so each launcher serves one answer and frees its key. The
                    // granted/denied map is not read; callback gets no result.
                    holder[0].unregister();
                    if (callback != null) {
                        callback.callBackPerFun();
                    }
                });
        // Asks for all missing permissions in one system request.
        holder[0].launch(permissions);
    }
}
