/*
 * Runnable that stores its constructor arguments so the activation call on service.engineHelper
 * can run on another thread; the callback is passed straight through.
 */
package com.lanvatia.core;

import android.content.Context;

/**
 * 在后台线程激活设备，结果交给回调。
 */
class ActivationTask implements Runnable {

	final CoreService service;
	final Context context;
	final ActivationCallback callback;

	ActivationTask(CoreService service, Context context, ActivationCallback callback) {
		this.service = service;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		service.engineHelper.activate(context, callback);
	}
}
