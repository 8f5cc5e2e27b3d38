/*
 * Handles the result of an online engine load. On success it stores the engine on the owning
 * CoreImpl, passes it to the wrapped callback and logs a debug line. On failure it forwards the
 * error message and logs a warning. The class, method and file names are captured earlier by
 * CoreImpl.load, so the log lines name that caller.
 */
package com.lanvatia.core.mini;

import com.lanvatia.core.Engine;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogHelper;

class CloudLoadCallback implements Core.EngineCallback {
	
	final Core.EngineCallback callback;
	final CoreImpl impl;
	final String className;
	final String methodName;
	final String fileName;
	CloudLoadCallback(CoreImpl implArg, Core.EngineCallback callbackArg, String classNameArg, String methodNameArg, String fileNameArg){
		impl = implArg;
		callback = callbackArg;
		className = classNameArg;
		methodName = methodNameArg;
		fileName = fileNameArg;
	}
	
	@Override
	public void onResult(int code, Object... content) {
		// Code 0 carries the Engine in content[0]. Any other code carries an ErrorCode.ErrorMsg
		// there, so the cast depends on this check.
		if(code == 0){
			impl.engine = ((Engine)content[0]);
			callback.onResult(0, impl.engine);
			// Only the line number is read now, at callback time, from the frame at medStackIndex
			// of the current stack.
			LogHelper.logDebug(null, className +"." + methodName + "(" + fileName + ":" +  Thread.currentThread().getStackTrace()[impl.medStackIndex].getLineNumber() + ")" + " cloud engine load successful, engine is " + impl.engine);						
		}else{
			ErrorCode.ErrorMsg errorMsg = ((ErrorCode.ErrorMsg)content[0]);
			callback.onResult(code, errorMsg);
			LogHelper.logWarning(null, className +"." + methodName + "(" + fileName + ":" +  Thread.currentThread().getStackTrace()[impl.medStackIndex].getLineNumber() + ")" + " cloud engine load failed");
		}
	}

}
