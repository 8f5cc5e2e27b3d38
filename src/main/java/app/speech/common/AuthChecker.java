/*
 * Compares the caller's id with the host application's package name using exact, case-sensitive
 * equality; a null id never matches.
 */
package app.speech.common;

import com.jalvidor.lib.base.BaseApplication;

/**
 * 评测引擎的调用授权：只有以本应用包名初始化的调用方才可使用引擎。
 */
public final class AuthChecker {

    private AuthChecker() {
    }

    public static boolean check(String authId) {
        return authId != null && authId.equals(BaseApplication.getInstance().getPackageName());
    }
}
