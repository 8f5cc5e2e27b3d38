// Stand-in for RxPermissions (RxJava 1 line): the framework's permission request, answered as an
// RxJava 1 Observable.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissionsFragment;

import rx.Observable;

public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * One true when every permission is granted, else one false. Only an activity can ask the
     * user; for another context the current grants answer.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.unsafeCreate(subscriber -> {
            RxPermissionsFragment.Callback done = results -> {
                boolean all = true;
                for (Permission p : results) all &= p.granted;
                subscriber.onNext(all);
                subscriber.onCompleted();
            };
            if (context instanceof FragmentActivity) {
                RxPermissionsFragment.request((FragmentActivity) context, permissions, done);
            } else {
                boolean all = true;
                for (String p : permissions) {
                    all &= context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                }
                subscriber.onNext(all);
                subscriber.onCompleted();
            }
        });
    }
}
