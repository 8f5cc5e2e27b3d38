/*
 * Static facade over the AIEngine singleton. Each method unwraps an Engine to its native pointer,
 * forwards the call and returns the native int result unchanged. aiengineNew wraps the pointer
 * returned by aiengine_new in an Engine together with its online, VAD and core-type flags. That
 * Engine is then the handle passed to start, feed, stop, cancel, redo, log and delete. Only
 * aiengineOpt chooses between the engine pointer and a 0L handle, and only aiengineDelete accepts
 * a null engine.
 */
package com.lanvatia;

import android.content.Context;

import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Lanvatia Native 接口方法代理
 *
 */
public final class AIEngineProxy {

    /**
     * Fetched once at class load; every forwarding method below goes through this shared native
     * bridge.
     */
    private static AIEngine instance = AIEngine.getInstance();
    /** AI Engine Message 类型 JSON */
    public static int AIENGINE_MESSAGE_TYPE_JSON = 1;
    /** AI Engine Message 类型 BIN */
    public static int AIENGINE_MESSAGE_TYPE_BIN = 2;
    /** Opt 获取版本信息*/
    public static int AIENGINE_OPT_GET_VERSION = 1;
    /** Opt 获取模型列表*/
    public static int AIENGINE_OPT_GET_MODULES = 2;
    /** Opt 获取引擎总流量 */
    public static int AIENGINE_OPT_GET_TRAFFIC = 3;
    /** Opt 标记 Wifi 状态 */
    public static int AIENGINE_OPT_SET_WIFI_STATUS = 4;
    
	public static int aiengineCancel(Engine engine) {
		return instance.aiengine_cancel(engine.getPointer());
	}
	
	public static int aiengineDelete(Engine engine) {
		if (engine == null) {
			return 0;
		}
		// The running flag is only what Engine.setRunning last recorded, so an engine still marked
		// running gets a native stop before delete. The stop result is discarded and only the
		// delete code is returned, which Engine.destory checks for 0 before zeroing its pointer.
		if (engine.isRunning()) {
			instance.aiengine_stop(engine.getPointer());
		}
        return instance.aiengine_delete(engine.getPointer());
    }
	
	public static int aiengineFeed(Engine engine, byte[] byteArray, int length) {
		return instance.aiengine_feed(engine.getPointer(), byteArray, length);
	}
    
    public static int aiengineGetDeviceId(byte[] buffer, Object context) {
    	return instance.aiengine_get_device_id(buffer, context);
    }
    
    public static int aiengineLog(Engine engine, String msg) {
    	return instance.aiengine_log(engine.getPointer(), msg);
    }
    
    /**
     * 创建 aiengine 句柄
     * @param config Lanvatia Native 配置字符串
     * @param context Android 上下文
     * @param online Engine 是否为在线评测
     * @param useVad Engine 是否使用 Native VAD 资源
     * @param coreTypes Engine 持有的核心列表
     * @return 包装后的 Engine 句柄
     */
    public static Engine aiengineNew(String config, Context context, boolean online, boolean useVad, CoreType[] coreTypes) {
    	// Whether the wrapped Engine is usable is judged later by isValid, which is false when the
    	// returned pointer is 0.
    	return new Engine(instance.aiengine_new(config, context), online, useVad, coreTypes);
    }
    
    public static int aiengineOpt(Engine engine, int type, byte[] byteArray, int length) {
        // 只有流量查询和 Wifi 状态设置作用于具体的引擎句柄
        if (! (AIENGINE_OPT_GET_TRAFFIC == type || AIENGINE_OPT_SET_WIFI_STATUS == type) || engine == null || ! engine.isValid()) {
			// Global options such as version (1) or module list (2) go to the 0L handle even when
			// the engine is valid. Traffic (3) and Wi-Fi status (4) fall back to 0L only when the
			// engine is null or its pointer is 0.
			return instance.aiengine_opt(0L, type, byteArray, length);
		}
    	return instance.aiengine_opt(engine.getPointer(), type, byteArray, length);
    }
    
    public static int aiengineRedo(Engine engine, byte[] params, AIEngine.aiengine_callback callback, Object userData) {
    	return instance.aiengine_redo(engine.getPointer(), params, callback, userData);
    }
    
    public static int aiengineStart(Engine engine, String cmd, byte[] params, AIEngine.aiengine_callback callback, Object userData) {
    	return instance.aiengine_start(engine.getPointer(), cmd, params, callback, userData);
    }
    
    public static int aiengineStop(Engine engine) {
    	return instance.aiengine_stop(engine.getPointer());
    }

    private final void readObject(ObjectInputStream stream) throws NotSerializableException {
        throw new NotSerializableException("This object cannot be deserialized");
    }

    public static int test() {
		return instance.test();
	}

	private final void writeObject(ObjectOutputStream stream) throws NotSerializableException {
        throw new NotSerializableException("This object cannot be serialized");
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
