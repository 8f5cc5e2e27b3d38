/*
 * Sends face-detection, face-comparison and face-set-creation requests over HTTP through one
 * shared OkHttpClient with 5-second connect, read and write timeouts. The public methods collect
 * parameters and hand them to a multipart or url-encoded form poster, which enqueues the call
 * asynchronously; OkHttp's worker thread then reads the reply and routes the outcome through
 * notifySuccess or notifyError, which post the callback onto the main thread. Failures reach the
 * callback as "timeout", "error", the HTTP status code or a fixed message, depending on the
 * method.
 */
package faceapi;

import config.ApiConfig;
import android.os.Handler;
import android.os.Looper;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.helper.PrefStore;

public class FaceApi {
	
	/**
	 * Bound to the main Looper; every callback is posted through it, so FaceApiCallback methods
	 * run on the main thread rather than on OkHttp's worker thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	private static final MediaType formDataType = MediaType.parse("form-data");
	private static final OkHttpClient client;
	
	static{
	client = new OkHttpClient().newBuilder()
			.readTimeout(5000,TimeUnit.MILLISECONDS)
			.writeTimeout(5000, TimeUnit.MILLISECONDS)
			.connectTimeout(5000, TimeUnit.MILLISECONDS)
			.addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Interceptor.Chain chain) throws IOException {
					Request originalRequest = chain.request();
					Request.Builder builder = originalRequest.newBuilder();
					Request newRequest = builder.build();
					return chain.proceed(newRequest);
				}
			})
			.retryOnConnectionFailure(false)
			.build();
	}
	
	/**
	 * onSuccess receives the raw response body text, onError a short status string.
	 */
	public interface FaceApiCallback {
		void onSuccess(String json);
		
		void onError(String error);
	}
	
	/**
	 * 分析照片 返回facetoken
	 */
	public static void detectFace(String api_key, String api_secret,
	                              File image_file, final FaceApiCallback callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("api_key", api_key);
		params.put("api_secret", api_secret);
		params.put("image_file", image_file);
		// uploadMultipart drops null values; the File becomes a file part named after the file,
		// and the other values become text parts.
		uploadMultipart(params, ApiConfig.FACE_HOST + "facepp/v3/detect", callback);
	}
	
	/**
	 * 对比两张脸
	 */
	public static void compareFaces(String api_key, String api_secret,
	                                String face_token, File image_file2, final FaceApiCallback callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("api_key", api_key);
		params.put("api_secret", api_secret);
		params.put("image_file2", image_file2);
		params.put("face_token1", face_token);
		// Sends a face token and a second image file together in one multipart POST.
		postMultipart(params, ApiConfig.FACE_HOST + "facepp/v3/compare", callback);
	}
	
	public static void createFaceSet(String api_key, String api_secret, String face_tokens, final FaceApiCallback callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("api_key", api_key);
		params.put("api_secret", api_secret);
		params.put("face_tokens", face_tokens);
		params.put("outer_id", "");
		params.put("force_merge", 1);
		// postForm builds its own form from the key, secret and tokens, and derives outer_id from
		// the tenant and user id.
		postForm(api_key, api_secret, face_tokens, ApiConfig.FACE_HOST + "facepp/v3/faceset/create", callback);
		
	}
	
	
	/**
	 * The synchronized lock is held on the FaceApi class only while building and enqueueing; the
	 * network work and callbacks happen later on other threads.
	 */
	private static final synchronized void postMultipart(Map<String, Object> params, String url, final FaceApiCallback callback) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			Set<Map.Entry<String, Object>> entrySet = params.entrySet();
			for (Map.Entry<String, Object> entry : entrySet) {
				// Null values are skipped; File values become file parts carrying the file name,
				// and anything else is sent as its toString text. Part order follows the HashMap
				// and is not fixed.
				if (entry.getValue() == null)
					continue;
				if (entry.getValue() instanceof File) {
					File file = (File) entry.getValue();
					RequestBody fileBody = RequestBody.create(formDataType, file);
					builder.addFormDataPart(entry.getKey(), file.getName(), fileBody);
				} else
					builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
			}
		}
		RequestBody body = builder.build();
		
		Request request = new Request.Builder().url(url).post(body).build();
		client.newCall(request)
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						
						// SocketTimeoutException reaches the callback as "timeout", any other
						// IOException as "error".
						if (!(e instanceof SocketTimeoutException) && !(e instanceof ConnectException)) {
							notifyError(callback, "error");
						}
						if (e instanceof SocketTimeoutException) {
							//判断超时异常
							notifyError(callback, "timeout");
						}
						if (e instanceof ConnectException) {
							//判断连接异常
							notifyError(callback, "error");
						}
						call.cancel();
					}
					
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// Reading the body here consumes it whatever the status; on a non-2xx
						// reply only the code, for example "404", is passed on.
						String jStr = response.body().string();
						if (response.isSuccessful()) {
							notifySuccess(callback, jStr);
							call.cancel();
						} else {
							notifyError(callback, response.code() + "");
							call.cancel();
						}
					}
				});
	}
	
	private static final synchronized void postForm(String api_key, String api_secret,
	                                                String face_tokens, String url, final FaceApiCallback callback) {
		String name = PrefStore.getInstance().getString("tenantId");
		FLog.d("hhhhh", name);
		String user = UserInfo2.getInstance(BaseApplication.getContext()).user_id;
		// The last decimal digit of the user id picks one of ten groups; for example, user_id
		// "1234" gives 4 and outer_id "<tenant>_4". A non-numeric id makes Integer.parseInt throw
		// NumberFormatException before any request is built, and a negative id such as -17 gives
		// -7.
		int userId = Integer.parseInt(user) % 10;
		// faceset 按租户与用户ID末位分组
		FormBody body = new FormBody.Builder()
				.add("api_key", api_key)
				.add("api_secret", api_secret)
				.add("face_tokens", face_tokens)
				.add("force_merge", "1")
				.add("outer_id", name + "_" + userId)
				.build();
		Request request = new Request.Builder().url(url).post(body).build();
		client.newCall(request)
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						if (!(e instanceof SocketTimeoutException) && !(e instanceof ConnectException)) {
							notifyError(callback, "error");
						}
						
						if (e instanceof SocketTimeoutException) {
							//判断超时异常
							notifyError(callback, "timeout");
						}
						if (e instanceof ConnectException) {
							//判断连接异常
							notifyError(callback, "error");
						}
						call.cancel();
					}
					
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// Unlike the multipart posters, the body is read only on success, and any
						// non-2xx status is reported with one fixed message instead of the code.
						if (response.isSuccessful()) {
							String jStr = response.body().string();
							notifySuccess(callback, jStr);
							call.cancel();
							
						} else {
							notifyError(callback, "网络不稳定请求超时!");
							call.cancel();
						}
					}
				});
		
	}
	
	/**
	 * With a null callback the error is dropped; otherwise the message is delivered on the main
	 * thread.
	 */
	private static final void notifyError(final FaceApiCallback callback, final String error) {
		if (callback == null)
			return;
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				callback.onError(error);
			}
		});
	}
	
	/**
	 * Delivers the raw response body to onSuccess on the main thread.
	 */
	private static final void notifySuccess(final FaceApiCallback callback, final String json) {
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				callback.onSuccess(json);
			}
		});
		
	}
	
	/**
	 * 上传图片
	 */
	private static final synchronized void uploadMultipart(Map<String, Object> params, String url, final FaceApiCallback callback) {
		// Builds the same multipart form as postMultipart and reports results the same way: the
		// body text on success, the HTTP status code, "timeout" or "error" on failure.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			Set<Map.Entry<String, Object>> entrySet = params.entrySet();
			for (Map.Entry<String, Object> entry : entrySet) {
				if (entry.getValue() == null)
					continue;
				if (entry.getValue() instanceof File) {
					File file = (File) entry.getValue();
					RequestBody fileBody = RequestBody.create(formDataType, file);
					builder.addFormDataPart(entry.getKey(), file.getName(), fileBody);
				} else
					builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
			}
		}
		RequestBody body = builder.build();
		
		Request request = new Request.Builder().url(url).post(body).build();
		client.newCall(request)
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						if (!(e instanceof SocketTimeoutException) && !(e instanceof ConnectException)) {
							notifyError(callback, "error");
						}
						
						if (e instanceof SocketTimeoutException) {
							//判断超时异常
							notifyError(callback, "timeout");
						}
						if (e instanceof ConnectException) {
							//判断连接异常
							notifyError(callback, "error");
						}
						call.cancel();
					}
					
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String jStr = response.body().string();
						if (response.isSuccessful()) {
							notifySuccess(callback, jStr);
							call.cancel();
							
						} else {
							notifyError(callback, response.code() + "");
							call.cancel();
						}
					}
				});
	}
}
