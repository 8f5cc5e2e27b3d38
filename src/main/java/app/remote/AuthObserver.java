/*
 * Routes account responses to one hook per operation by matching the action string against the
 * AccountApi paths; every hook is empty, so subclasses override only what they need. Login is the
 * only case that also passes a payload. It is cast to an ApiResponse of LoginResponse on success
 * or of PageCountInfo on failure.
 */
package app.remote;

import app.runtime.ApiResponse;
import com.jalvidor.base.common.entity.LoginResponse;
import com.jalvidor.base.ui.entity.PageCountInfo;
import com.jalvidor.lib.core.BusinessObserver;

public abstract class AuthObserver implements BusinessObserver {
    protected int[] deliveryTypes;

    @Override
    public int[] deliveryByManager() {
        // Filled lazily, so a subclass that assigns deliveryTypes first keeps its own value; the
        // default asks for delivery type 0.
        if (deliveryTypes == null) {
            deliveryTypes = new int[]{0};
        }
        return deliveryTypes;
    }

    @Override
    public void onResponse(boolean succeeded, String action, Object extra) {
        if ("getDynamicCode".equals(action)) {
            onDynamicCodeResult(succeeded);
        } else if ("certification/center/login".equals(action)) {
            if (succeeded) {
                // A payload that is not an ApiResponse fails here with ClassCastException; the
                // generic type argument itself is not checked at runtime.
                onLoginSucceeded((ApiResponse<LoginResponse>) extra);
            } else {
                onLoginFailed((ApiResponse<PageCountInfo>) extra);
            }
        } else if ("findPwdByMobile".equals(action)) {
            onFindPasswordResult(succeeded);
        } else if ("account/changePassByBindedPhone".equals(action)) {
            onChangePasswordResult(succeeded);
        } else if ("certification/center/logout".equals(action)) {
            onLogoutResult(succeeded);
        }
    }

    public void onChangePasswordResult(boolean succeeded) {}

    public void onDynamicCodeResult(boolean succeeded) {}

    public void onFindPasswordResult(boolean succeeded) {}

    public void onLoginFailed(ApiResponse<PageCountInfo> response) {}

    public void onLoginSucceeded(ApiResponse<LoginResponse> response) {}

    public void onLogoutResult(boolean succeeded) {}
}
