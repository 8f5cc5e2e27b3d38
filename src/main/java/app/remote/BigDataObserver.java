/*
 * Base class for observers of the big-data fetch: it claims delivery type 8 and forwards only
 * successful, non-null responses for the bigdata path to onBigDataLoaded, so failures are dropped
 * without a callback.
 */
package app.remote;

import com.jalvidor.base.ui.entity.TenantSendInfo;
import com.jalvidor.lib.core.BusinessObserver;

import app.runtime.ApiResponse;

public abstract class BigDataObserver implements BusinessObserver {

    protected int[] deliveryTypes;

    @Override
    public int [] deliveryByManager() {
        // Defaults to {8} on first use; a subclass that assigns deliveryTypes beforehand keeps its
        // own value.
        if (deliveryTypes == null)
            deliveryTypes = new int [] {8};
        return deliveryTypes;
    }

    @Override
    public void onResponse(boolean result, String path, Object res) {
        if ("static/warmart/bigdata.info".equals(path)) {
            if (result && res != null) {
                // result is always true at this point, and the cast is unchecked, so a payload of
                // another type fails only when the subclass reads data.
                onBigDataLoaded(result, (ApiResponse<TenantSendInfo>) res);
            }
        }
    }

    public abstract void onBigDataLoaded(boolean result, ApiResponse<TenantSendInfo> res);
}
