/*
 * Creates an online engine from the JSON text held in a CoreParam. The public three-argument load
 * always throws. Only the four-argument overload, reached through CoreImpl.getCoreClouds, does the
 * work. It reports exactly one result to implCallback: error 960010 when no text is available,
 * otherwise code 0 with the object from AIEngineProxy.aiengineNew.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogHelper;

public final class CoreClouds extends CoreImpl {

	{
		// This instance initializer runs before any constructor body, so every CoreClouds is
		// marked online from creation.
		this.isOnline = true;
	}
	
    @Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void load(Context context, CoreParam param, EngineCallback callback) {
		throw new RuntimeException("Initialize a cloud engine in CoreService.");
	}
	
	/**
	 * serviceCallback is accepted but not used. The outcome goes only to implCallback, which
	 * CoreImpl supplies as a CloudLoadCallback.
	 */
	protected void load(Context context, CoreParam param, EngineCallback serviceCallback, EngineCallback implCallback) {
		LogHelper.logVerbose(null, Thread.currentThread().getStackTrace()[medStackIndex].getClassName() +"." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + Thread.currentThread().getStackTrace()[medStackIndex].getFileName() + ":" + Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber() + ")" +  " " + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + " invokes.");
		String cfgText = null;
		boolean vadEnable  = false;		
		// An exception while reading the text or casting param is logged and swallowed. If cfgText
		// is still null afterwards, the error path below is taken.
		try {
			cfgText = param.getCoreCreateParams();
			vadEnable = ((CoreCreateParam)param).isVadEnable();
		} catch (Exception e) {
			LogHelper.logWarning(e, Thread.currentThread().getStackTrace()[medStackIndex].getClassName() +"." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + Thread.currentThread().getStackTrace()[medStackIndex].getFileName() + ":" + Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber() + ")" + " load cloud engine json cfg text error.");
		}
		// Null or empty text ends the load with code 960010 and its message, and no engine is
		// created.
		if(cfgText == null || "".equals(cfgText)){
			LogHelper.logInfo(null, Thread.currentThread().getStackTrace()[medStackIndex].getClassName() +"." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + Thread.currentThread().getStackTrace()[medStackIndex].getFileName() + ":" + Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber() + ")" + " load cloud engine json cfg text null.");
			implCallback.onResult(960010, ErrorCode.getErrorMsg(960010, 2));
			return;
		}
		// Passing true as the third argument is what requests online creation. The native variant
		// passes false here.
		implCallback.onResult(0, AIEngineProxy.aiengineNew(cfgText, context, true, vadEnable,  ((CoreCreateParam)param).getSupportCoreTypes()));
	}

}
