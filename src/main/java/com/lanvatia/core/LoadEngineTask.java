/*
 * Runnable that asks service.coreImpl to load an engine with the given parameters and maps its
 * callback onto OnCreateProcessListener. Code 0 passes the first content element as the Engine,
 * and any other code passes it as an ErrorMsg. className, methodName and fileName only label the
 * log lines.
 */
package com.lanvatia.core;

import android.content.Context;

import com.lanvatia.core.mini.Core;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogHelper;

/**
 * 在后台线程创建在线或离线引擎，把结果交给 {@link OnCreateProcessListener}。
 */
class LoadEngineTask implements Runnable {

	final CoreService service;
	final Context context;
	final CoreCreateParam param;
	final OnCreateProcessListener listener;
	final String className;
	final String methodName;
	final String fileName;

	LoadEngineTask(CoreService service, Context context, CoreCreateParam param, OnCreateProcessListener listener,
			String className, String methodName, String fileName) {
		this.service = service;
		this.context = context;
		this.param = param;
		this.listener = listener;
		this.className = className;
		this.methodName = methodName;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		service.coreImpl.load(context, param, new Core.EngineCallback() {
			@Override
			public void onResult(int code, Object... content) {
				// content[0] must be present and of the type that matches the code, or the casts
				// below throw.
				if (code == 0) {
					LogHelper.logDebug(null, className + "." + methodName + "(" + fileName + ") engine loaded, engine is " + content[0]);
					listener.onCompletion(code, (Engine) content[0]);
				} else {
					LogHelper.logWarning(null, className + "." + methodName + "(" + fileName + ") engine load failed, code " + code);
					listener.onError(code, (ErrorCode.ErrorMsg) content[0]);
				}
			}
		});
	}
}
