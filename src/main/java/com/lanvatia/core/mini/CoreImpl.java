/*
 * Picks between online and local engine creation and keeps the resulting engine. load checks
 * param.isOnline and delegates to a lazily created CoreClouds or CoreNative. It passes a wrapper
 * callback that writes the engine into this object's engine field before forwarding to the
 * caller's callback. Caller names are read from the stack before delegation, so the cloud callback
 * can log them later.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.logger.LogHelper;

public class CoreImpl implements Core {

	private static final int SUCCESS = 0;

	/**
	 * Set by the load callbacks. It is declared volatile so a write made on one thread is visible
	 * to readers on another.
	 */
	volatile Engine engine;
	// index of the calling frame in the current stack trace, used to tag log messages
	protected int medStackIndex = 2;
	protected String TAG = this.getClass().getSimpleName();
	/**
	 * Declared as a Boolean object, so it stays null on a plain CoreImpl. Only the subclass
	 * initializers set it.
	 */
	protected Boolean isOnline;
	private CoreNative mCoreNative;
	private CoreClouds mCoreClouds;
	
	/**
	 * Cloning is refused, and the subclass overrides delegate here, so they throw too.
	 */
	protected Object clone()throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException(); 
    }
	
	/**
	 * Created on the first call, then the same instance is returned on every later call.
	 */
	public CoreClouds getCoreClouds(){
		if (mCoreClouds == null) {
			mCoreClouds = new CoreClouds();
		}
		return mCoreClouds;
	}
	
	public CoreNative getCoreNative(){
		if (mCoreNative == null) {
			mCoreNative = new CoreNative();
		}
		return mCoreNative;
	}

	@Override
	public void load(Context context, CoreParam param, EngineCallback callback){
		// Captured now because CloudLoadCallback logs them when the result arrives.
		String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		LogHelper.logVerbose(null, Thread.currentThread().getStackTrace()[medStackIndex].getClassName() +"." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + Thread.currentThread().getStackTrace()[medStackIndex].getFileName() + ":" + Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber() + ")" +  " " + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + " invokes.");
		// The same caller callback is also passed as serviceCallback. Results, however, reach the
		// caller only through the wrapper.
		if(param.isOnline()){
			getCoreClouds().load(context, param, callback, new CloudLoadCallback(this, callback, className, methodName, fileName));
			// CoreClouds.load invokes its callback before returning. Because of that, this
			// "loading" line is logged after the success or failure line.
			LogHelper.logDebug(null, Thread.currentThread().getStackTrace()[medStackIndex].getClassName() +"." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + Thread.currentThread().getStackTrace()[medStackIndex].getFileName() + ":" + Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber() + ")" + " cloud engine loading.");
		}else{
			// NativeLoadCallback receives no names, so native results are forwarded without
			// logging.
			getCoreNative().load(context, param, callback, new NativeLoadCallback(this, callback));
			LogHelper.logDebug(null, Thread.currentThread().getStackTrace()[medStackIndex].getClassName() +"." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + Thread.currentThread().getStackTrace()[medStackIndex].getFileName() + ":" + Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber() + ")" + " native engine loading.");
		}
	}
}
