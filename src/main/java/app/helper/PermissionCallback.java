/*
 * Single no-argument callback, so a lambda can carry the follow-up step.
 */
package app.helper;

/**
 * Called once the permissions asked for through PermissionUtil have been answered, so the
 * screen can check them again and go on.
 */
public interface PermissionCallback {
    void callBackPerFun();
}
