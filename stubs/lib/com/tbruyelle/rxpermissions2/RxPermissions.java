// Stand-in for RxPermissions (RxJava 2 line): the framework's permission request, answered as an
// RxJava 2 Observable.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissionsFragment;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One true when every permission is granted, else one false. */
    public Observable<Boolean> request(String... permissions) {
        // An empty request gives true here, where the library throws IllegalArgumentException.
        return Observable.create(emitter -> RxPermissionsFragment.request(activity, permissions, results -> {
            boolean all = true;
            for (Permission p : results) all &= p.granted;
            emitter.onNext(all);
            emitter.onComplete();
        }));
    }
}
