/*
 * An assignment that asks the engine helper to score again with the service's last token id,
 * reporting through the same listener type as recording; poll defers to
 * CoreService.pollAssignment.
 */
package com.lanvatia.core;

import android.content.Context;

import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.AssignmentRunnable;

/**
 * 重新评测作业：用上次的 tokenId 让引擎重新给出结果。
 */
class RedoTask extends AssignmentRunnable {

	final CoreService service;
	final Context context;
	final OnLaunchProcessListener listener;

	RedoTask(CoreService service, Assignment assignment, Engine engine, Context context, Engine coreEngine,
			OnLaunchProcessListener listener) {
		super(assignment, engine);
		this.service = service;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		service.engineHelper.redoLaunch(context, getEngine(), service.getLastTokenId(), listener);
	}

	@Override
	public void poll() {
		service.pollAssignment();
	}
}
