package com.lanvatia.core;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.util.logger.LogHelper;

/**
 * Lanvatia Native 引擎包装句柄
 *
 */
public final class Engine {

	private long pointer;
	private boolean isOnline;
	private boolean isVadLoaded;
	private boolean isRunning;
	/**
	 * This value is used for indexing the stack trace in destory.
	 */
	private int medStackIndex = 2;
	private CoreType[] coreTypes;

	public Engine(long pointer, boolean online, boolean vadLoaded, CoreType[] coreTypes) {
		this.setPointer(pointer);
		this.setOnline(online);
		this.setVadLoaded(vadLoaded);
		this.setCoreTypes(coreTypes);
	}

	private void setCoreTypes(CoreType[] coreTypes) {
		this.coreTypes = coreTypes;
	}
	
	private void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	
	private void setPointer(long pointer) {
		this.pointer = pointer;
	}
	
	private void setVadLoaded(boolean isVadLoaded) {
		this.isVadLoaded = isVadLoaded;
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	/**
	 * 释放 AI引擎，并通过该返回码确认是否释放成功
	 * 
	 * @return 返回码，0为成功
	 */
	public int destory() {

		// Index 2 in the current thread's stack skips getStackTrace and destory itself, leaving
		// the direct caller for the log line. Adding a wrapper call would shift this by one.
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		LogHelper.logVerbose(null, className + "." + methodName + "(" + fileName + ":" + lineNumber + ") " + methodName + " " + "invokes, engine is " + this);

		// The pointer is cleared only when deletion returns 0. After a failure the handle stays
		// valid and destory can be called again.
		int ret = AIEngineProxy.aiengineDelete(this);
		if (ret == 0) {
			this.pointer = 0;
		}
		return ret;
	}

	/**
	 * 获取当前 Engine 持有的核心列表
	 * @return CoreType 数组
	 */
	public CoreType[] getCoreTypes() {
		return coreTypes;
	}

	/**
	 * 获取指向 Native Engine 句柄的指针
	 * 
	 * @return Native 指针
	 */
	public long getPointer() {
		return pointer;
	}

	/**
	 * 当前 Engine 是否为在线评测
	 *
	 * @return 是否在线
	 */
	public boolean isOnline() {
		return isOnline;
	}

	/**
	 * 当前 Engine 是否被标记为运行中
	 * @return Engine 当前标识的状态
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * 当前 Engine 是否使用了 Native VAD 资源
	 * @return Native VAD 资源的加载状态
	 */
	public boolean isVadLoaded() {
		return isVadLoaded;
	}

	/**
	 * 检查当前 Engine 是否为非空句柄
	 * @return 句柄指针是否非零
	 */
	public boolean isValid() {
		// A pointer of zero means the engine was never created or has already been deleted.
		return this.pointer != 0L;
	}

	/**
	 * 手动标记当前 Engine 是否运行的状态
	 * @param isRunning Engine 运行信息标记的状态
	 */
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	@Override
	public String toString() {
		return String.valueOf(this.getPointer());
	}

	/**
	 * 手动标记当前 Engine 是否运行的状态
	 * @param isRunning Engine 运行信息标记的状态
	 * @return 当前引擎实例
	 */
	public Engine withRunning(boolean isRunning) {
		this.setRunning(isRunning);
		return this;
	}

}
