/*
 * Routes the "learn_rate_open" response to onLearnRateOpened, passing null when the payload is not
 * a LearnRateResult. All other actions are ignored.
 */
package app.remote;

import com.jalvidor.base.common.entity.LearnRateResult;
import com.jalvidor.lib.core.BusinessObserver;

public abstract class LearnRateObserver implements BusinessObserver {
    protected int[] deliveryTypes;
    @Override
    public int[] deliveryByManager() {
        // Builds the delivery array {4} once and returns that same instance on every later call.
        if (deliveryTypes == null) {
            deliveryTypes = new int[] {
                    4
            };
        }
        return deliveryTypes;
    }

    @Override
    public void onResponse(boolean success, String action, Object obj) {
        if ("learn_rate_open".equals(action)) {
            if (obj instanceof LearnRateResult) {
                onLearnRateOpened(success, (LearnRateResult) obj);
            } else {
                onLearnRateOpened(success, null);
            }
        }
    }

    public abstract void onLearnRateOpened(boolean success, LearnRateResult response);
}
