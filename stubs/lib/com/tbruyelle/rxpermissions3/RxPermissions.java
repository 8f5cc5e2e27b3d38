// Stand-in for RxPermissions (RxJava 3 line): the framework's permission check and request, answered
// as RxJava 3 Observables.
package com.tbruyelle.rxpermissions3;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return RxPermissionsFragment.isGranted(activity, permission);
    }

    /** One true when every permission is granted, else one false. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /** One Permission for each permission asked for. */
    public Observable<Permission> requestEach(String... permissions) {
        // An empty request completes with no Permission here, so request gives true and
        // requestEachCombined one granted Permission with an empty name; the library throws
        // IllegalArgumentException.
        return Observable.create(emitter -> RxPermissionsFragment.request(activity, permissions, results -> {
            for (Permission p : results) emitter.onNext(p);
            emitter.onComplete();
        }));
    }

    /** One Permission for all asked for: granted when each is, a rationale when any has one. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return requestEach(permissions).toList().map(results -> {
            boolean granted = true;
            boolean rationale = false;
            StringBuilder names = new StringBuilder();
            for (Permission p : results) {
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }
}
