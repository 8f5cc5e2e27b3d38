/*
 * An assignment that starts a record-and-score run on the engine it was built with, using the
 * service's shared recorder. It then stores the assignment's record file on the service. poll
 * hands removal back to CoreService.pollAssignment.
 */
package com.lanvatia.core;

import android.content.Context;

import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.AssignmentRunnable;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;

/**
 * 录音评测作业：启动引擎与录音机；作业结束时从引擎的作业队列中移除。
 */
class RecordTask extends AssignmentRunnable {

	final CoreService service;
	final String className;
	final String methodName;
	final String fileName;
	final Context context;
	final CoreLaunchParam launchParam;
	final OnLaunchProcessListener listener;
	final LaunchExtension extension;

	RecordTask(CoreService service, Assignment assignment, Engine engine, String className, String methodName,
			String fileName, Context context, CoreLaunchParam launchParam, OnLaunchProcessListener listener,
			LaunchExtension extension) {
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
		// The record file is read only after startRecord returns; when the assignment has none,
		// the service keeps its previous recordFile.
		service.engineHelper.startRecord(context, getEngine(), launchParam, listener, service.recorder, extension);
		// 记下本次录音文件，供 replayStart(Context, OnReplayListener) 回放
		if (getAssignment().getRecordFile() != null) {
			service.recordFile = getAssignment().getRecordFile().getRecordFile();
		}
	}

	@Override
	public void poll() {
		service.pollAssignment();
	}
}
