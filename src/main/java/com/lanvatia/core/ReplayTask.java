/*
 * An assignment that plays a file through the engine helper's replay and reports to an
 * OnReplayListener. Removal from the queue is handed to CoreService.pollAssignment, as in the
 * other assignment tasks.
 */
package com.lanvatia.core;

import android.content.Context;

import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.AssignmentRunnable;
import com.lanvatia.media.OnReplayListener;

import java.io.File;

/**
 * 回放作业：播放录音文件，播放结束时从作业队列中移除。
 */
class ReplayTask extends AssignmentRunnable {

	final CoreService service;
	final String className;
	final String methodName;
	final String fileName;
	final Context context;
	final File file;
	final OnReplayListener listener;

	ReplayTask(CoreService service, Assignment assignment, String className, String methodName, String fileName,
			Context context, File file, OnReplayListener listener) {
		// Only the assignment goes to the superclass here, since replay is given no engine.
		super(assignment);
		this.service = service;
		this.className = className;
		this.methodName = methodName;
		this.fileName = fileName;
		this.context = context;
		this.file = file;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The file is played as given; nothing in this class checks that it exists.
		service.engineHelper.replay(context, file, listener);
	}

	@Override
	public void poll() {
		service.pollAssignment();
	}
}
