/*
 * Runnable that calls the service's getDeviceId with the service's own application field, so the
 * lookup can be handed to a thread.
 */
package com.lanvatia.core;

class DeviceIdTask implements Runnable {

    final boolean enabled;
    final CoreService service;

    DeviceIdTask(CoreService service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        service.getDeviceId(service.application);
    }

}
