/*
 * Describes one log entry and renders it as a brace-delimited block of quoted fields for the log
 * file. The constructor stamps the level, process and thread ids, user and app settings, and the
 * current time. The message and error are set afterwards through setters, and network only through
 * its own setters. If filling in the fields throws, a warning is logged through LogHelper, guarded
 * per thread so the warning's own record cannot recurse.
 */
package com.lanvatia.cube.util.logger;

import com.lanvatia.AIConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogRecord {

	/**
	 * Per-thread flag that is set while the constructor's failure warning is being logged. Null
	 * and FALSE both mean no warning is in progress.
	 */
	private static final ThreadLocal<Boolean> WARNING_IN_PROGRESS = new ThreadLocal<Boolean>();

	private String userId;
	private String appKey;
	private String secretKey;
	private Throwable error;
	private int level;
	private int pid;
	private int tid;
	private String time;
	private String message;
	private String network;
	
	/**
	 * Fields are filled in order, so if a step throws, every later field keeps its default. For
	 * example, a failure reading the user id leaves appKey, secretKey and time null, while level,
	 * pid and tid are already set.
	 */
	public LogRecord(int level){
		try{
			setLevel(level);
			setPid(android.os.Process.myPid());
			setTid(android.os.Process.myTid());
			setUserId(AIConfig.getInstance().getUserId());
			setAppKey(AIConfig.getInstance().getAppKey());
			setSecretKey(AIConfig.getInstance().getSecretKey());
			// A new formatter is built for each record. The pattern gives milliseconds after a dot
			// and a numeric zone offset such as +0800 at the end.
			setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault()).format(new Date()));
		}catch(Exception e){
			// A nested write with an empty message. Where enabled is set, this warning itself
			// builds a new LogRecord; a failure inside that nested record is not reported again.
			if (!Boolean.TRUE.equals(WARNING_IN_PROGRESS.get())) {
				WARNING_IN_PROGRESS.set(Boolean.TRUE);
				try {
					LogHelper.logWarning(e, "");
				} finally {
					// Reset in finally so that a throw from logWarning cannot leave the flag set
					// and silence later warnings on this thread.
					WARNING_IN_PROGRESS.set(Boolean.FALSE);
				}
			}
		}
	}
	
	public String getUserId() {
		return userId;
	}

	public LogRecord withUserId(String userId){
		setUserId(userId);
		return this;
	}
	
	public String getAppKey() {
		return appKey;
	}

	public LogRecord withAppKey(String appKey) {
		this.appKey = appKey;
		return this;
	}
	
	public String getSecretKey() {
		return secretKey;
	}

	public LogRecord withSecretKey(String secretKey) {
		this.secretKey = secretKey;
		return this;
	}
	
	public int getLevel(){
		return level;
	}
	
	public int getPid(){
		return pid;
	}
	
	public int getTid() {
		return tid;
	}

	public String getTime() {
		return time;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getNetwork() {
		return network;
	}
	
	public LogRecord withNetwork(String network) {
		this.network = network;
		return this;
	}

	public Throwable getError(){
		return error;
	}
	
	public void setError(Throwable error){
		this.error = error;
	}
	
	public LogRecord withError(Throwable error){
		setError(error);
		return this;
	}
	
	public void setLevel(int level){
		this.level = level;
	}
	
	public LogRecord withLevel(int level){
		setLevel(level);
		return this;
	}
	
	public void setPid(int pid){
		this.pid = pid;
	}
		
	public LogRecord withPid(int pid){
		setPid(pid);
		return this;
	}
	
	public void setTid(int tid) {
		this.tid = tid;
	}

	public LogRecord withTid(int tid) {
		setTid(tid);
		return this;
	}
	
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	/**
	 * Values are appended without escaping, so quotes or line breaks inside a message or error
	 * text go into the output unchanged. Null fields print as null, with the string fields inside
	 * quotes, and error uses the Throwable's toString. Each block starts and ends with two line
	 * breaks.
	 */
	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("\n");
		sBuilder.append("\n");
		sBuilder.append("{");
		sBuilder.append("\n");
		sBuilder.append("\"").append("level").append("\"").append(":").append(level).append(",").append("\n");
		sBuilder.append("\"").append("pid").append("\"").append(":").append(pid).append(",").append("\n");
		sBuilder.append("\"").append("tid").append("\"").append(":").append(tid).append(",").append("\n");
		sBuilder.append("\"").append("userid").append("\"").append(":").append("\"").append(userId).append("\"").append(",").append("\n");
		sBuilder.append("\"").append("appKey").append("\"").append(":").append("\"").append(appKey).append("\"").append(",").append("\n");
		// the secret key itself is never written to the log
		sBuilder.append("\"").append("secretKey").append("\"").append(":").append("\"").append(secretKey == null ? null : "******").append("\"").append(",").append("\n");
		sBuilder.append("\"").append("time").append("\"").append(":").append("\"").append(time).append("\"").append(",").append("\n");
		sBuilder.append("\"").append("network").append("\"").append(":").append("\"").append(network).append("\"").append(",").append("\n");
		sBuilder.append("\"").append("error").append("\"").append(":").append("\"").append(error).append("\"").append(",").append("\n");
		sBuilder.append("\"").append("msg").append("\"").append(":").append("\"").append(message).append("\"").append("\n");
		sBuilder.append("}");
		sBuilder.append("\n");
		sBuilder.append("\n");
		return sBuilder.toString();
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public LogRecord withTime(String time) {
		this.time = time;
		return this;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public LogRecord withMessage(String message) {
		this.message = message;
		return this;
	}
	
	public void setNetwork(String network) {
		this.network = network;
	}
	
}
