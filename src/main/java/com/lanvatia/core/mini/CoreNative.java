/*
 * Creates a local engine from the JSON text held in a CoreParam. Calling the public three-argument
 * load is always an error. The four-argument overload, reached through CoreImpl.getCoreNative,
 * reads the text and VAD flag. It then reports exactly one outcome to implCallback: error 961010
 * for missing text, or code 0 with the new engine.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogHelper;

public final class CoreNative extends CoreImpl {

	{
		// This runs before any constructor body, marking every CoreNative as not online.
		this.isOnline = false;
	}
	
    @Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void load(Context context, CoreParam param, EngineCallback callback) {
		throw new RuntimeException("Initialize a native engine in CoreService.");
	}
	
	/**
	 * serviceCallback goes unused. Only implCallback, a NativeLoadCallback in CoreImpl's flow, is
	 * told the outcome.
	 */
	protected void load(Context context, CoreParam param, EngineCallback serviceCallback, EngineCallback implCallback) {
		LogHelper.logVerbose(null, Thread.currentThread().getStackTrace()[medStackIndex].getClassName() +"." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + Thread.currentThread().getStackTrace()[medStackIndex].getFileName() + ":" + Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber() + ")" +  " " + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + " invokes.");
		String cfgText = null;
		boolean vadEnable  = false;
		// A failure here is logged rather than thrown. cfgText stays null unless
		// getCoreCreateParams already returned, and vadEnable stays false.
		try {
			cfgText = param.getCoreCreateParams();
			vadEnable = ((CoreCreateParam)param).isVadEnable();
		} catch (Exception e) {
			LogHelper.logWarning(e, Thread.currentThread().getStackTrace()[medStackIndex].getClassName() +"." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + Thread.currentThread().getStackTrace()[medStackIndex].getFileName() + ":" + Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber() + ")" +  " load native engine json cfg text error.");
		}
		// Both null and "" count as missing. Either one yields code 961010, which differs from the
		// cloud code 960010.
		if(cfgText == null || "".equals(cfgText)){
			LogHelper.logInfo(null, Thread.currentThread().getStackTrace()[medStackIndex].getClassName() +"." + Thread.currentThread().getStackTrace()[medStackIndex].getMethodName() + "(" + Thread.currentThread().getStackTrace()[medStackIndex].getFileName() + ":" + Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber() + ")" +  " load native engine json cfg text null.");
			implCallback.onResult(961010, ErrorCode.getErrorMsg(961010, 2));
			return;
		}
		// Passing false as the third argument is what separates this creation from the online one.
		implCallback.onResult(0, AIEngineProxy.aiengineNew(cfgText, context, false, vadEnable, ((CoreCreateParam)param).getSupportCoreTypes()));
	}

}
