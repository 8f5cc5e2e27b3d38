// Stand-in for RxPermissions' headless fragment (shared by the three RxPermissions stand-ins): checks
// permissions and asks the framework for the missing ones, then reports one Permission each.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RxPermissionsFragment extends Fragment {
    public interface Callback {
        void onResult(List<Permission> results);
    }

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final List<String[]> pendingPermissions = new ArrayList<>();
    private final List<Callback> pendingCallbacks = new ArrayList<>();

    public static boolean isGranted(FragmentActivity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reports at once when every permission is granted, else after the framework's request. */
    public static void request(FragmentActivity activity, String[] permissions, Callback callback) {
        boolean all = true;
        for (String p : permissions) all &= isGranted(activity, p);
        if (all) {
            List<Permission> results = new ArrayList<>();
            for (String p : permissions) results.add(new Permission(p, true, false));
            callback.onResult(results);
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.pendingPermissions.add(permissions);
        fragment.pendingCallbacks.add(callback);
        // The library reports granted permissions at once and asks only for the rest; here the
        // whole set goes to the framework, and policy-revoked permissions are not checked first.
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallbacks.isEmpty()) return;
        int index = 0;
        for (int i = 0; i < pendingPermissions.size(); i++) {
            // The library matches answers by permission name. Here the last pending array equal to
            // the answer wins, and the first pending one is used when none is equal.
            if (Arrays.equals(pendingPermissions.get(i), permissions)) index = i;
        }
        pendingPermissions.remove(index);
        Callback callback = pendingCallbacks.remove(index);
        List<Permission> results = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            results.add(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        callback.onResult(results);
    }
}
