/*
 * Runnable that asks the manager which resources are missing and unzips them. Offline params
 * supply their native resource list, while online params pass null to getMissingResources.
 */
package com.lanvatia.core;

import com.lanvatia.cube.param.CoreCreateParam;

import java.util.List;

class CoreCreateTask implements Runnable {

    final CoreCreateParam param;
    final CoreEngineHelper manager;

    CoreCreateTask(CoreEngineHelper manager, CoreCreateParam param) {
        this.manager = manager;
        this.param = param;
    }

    @Override
    public void run() {
        List jsonArray = null;
        if (!param.isOnline()) {
            jsonArray = param.getNativeResources();
        }
        List result = manager.getMissingResources(jsonArray);
        manager.unzipResources(result);
    }

}
