/*
 * Stores a successfully created local engine on the owning CoreImpl and forwards it to the wrapped
 * callback. On failure it forwards the error message instead. Unlike the cloud counterpart, it
 * logs nothing.
 */
package com.lanvatia.core.mini;

import com.lanvatia.core.Engine;
import com.lanvatia.cube.util.constant.ErrorCode;

class NativeLoadCallback implements Core.EngineCallback {

	final Core.EngineCallback callback;
	final CoreImpl impl;
	NativeLoadCallback(CoreImpl implArg, Core.EngineCallback callbackArg){
		impl = implArg;
		callback = callbackArg;
	}
	
	@Override
	public void onResult(int code, Object... content) {
		if(code == 0){
			impl.engine = ((Engine)content[0]);
			callback.onResult(code, impl.engine);
		}else{
			ErrorCode.ErrorMsg errorMsg = ((ErrorCode.ErrorMsg)content[0]);
			callback.onResult(code, errorMsg);
		}
	}

}
