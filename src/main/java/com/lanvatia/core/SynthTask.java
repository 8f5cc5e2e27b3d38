/*
 * An assignment that runs synthesis on its engine with the launch parameters and extension and
 * reports through OnSyntheProcessListener. poll hands removal to CoreService.pollAssignment like
 * the other assignment tasks.
 */
package com.lanvatia.core;

import android.content.Context;

import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.AssignmentRunnable;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;

/**
 * 合成作业：启动引擎合成，结束时从作业队列中移除。
 */
class SynthTask extends AssignmentRunnable {

	final CoreService service;
	final String className;
	final String methodName;
	final String fileName;
	final Context context;
	final CoreLaunchParam launchParam;
	final OnSyntheProcessListener listener;
	final LaunchExtension extension;

	SynthTask(CoreService service, Assignment assignment, String className, String methodName, String fileName,
			Context context, Engine engine, CoreLaunchParam launchParam, OnSyntheProcessListener listener,
			LaunchExtension extension) {
		// The engine passed here is the one getEngine returns when run starts synthesis.
		super(assignment, engine);
		this.service = service;
		this.className = className;
		this.methodName = methodName;
		this.fileName = fileName;
		this.context = context;
		this.launchParam = launchParam;
		this.listener = listener;
		this.extension = extension;
	}

	@Override
	public void run() {
		service.engineHelper.startSynthesis(context, getEngine(), launchParam, listener, extension);
	}

	@Override
	public void poll() {
		service.pollAssignment();
	}
}
