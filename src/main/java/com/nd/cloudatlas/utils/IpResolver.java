/*
 * Keeps the SDK's recorded IP in step with network changes. startMonitoring starts a background
 * HandlerThread and registers a connectivity receiver. On each change the receiver either clears
 * the IP through CloudAtlasImpl.setIp(null) when no network is available, or calls refreshIp.
 * refreshIp posts fetchIp onto that thread, so the blocking HTTP request runs off the caller's
 * thread. fetchIp queries the ip endpoint under DefaultEnvHosts.host and returns its "ip" field,
 * or null when the reply is unusable or a handled exception occurs.
 */
package com.nd.cloudatlas.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.nd.cloudatlas.CloudAtlasImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.nd.cloudatlas.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class IpResolver {
	
	/**
	 * Bound to the ca_network_resolver thread's looper and assigned only in startMonitoring, so
	 * startMonitoring must run before refreshIp is called.
	 */
	private static Handler handler;
	
	private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.info("网络状态改变，获取ip");
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				// A null active network means no connection at all, so the stored IP is cleared
				// rather than kept from the previous network.
				if (networkInfo == null || !networkInfo.isAvailable()) {
					Logger.info("无可用网络");
					CloudAtlasImpl.setIp(null);
				} else {
					Logger.info("当前网络：" + networkInfo.getTypeName());
					refreshIp();
				}
			}			
		}
	};
	
	private static String fetchIp() {
		String url = DefaultEnvHosts.host + "v0.1/ip";
		  
		HttpURLConnection con = null;           
		BufferedReader br = null;
		InputStream is = null;
		InputStreamReader isr = null;
		  
		String ip = null;
		try {
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();      
			// Connect and read each give up after 10000 ms, which bounds how long one fetch can
			// hold the resolver thread.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
	
			String retCode = null;              
			retCode = String.valueOf(con.getResponseCode());     
			String contentType = con.getHeaderField("Content-Type");

			// Both conditions are required. A 200 reply whose Content-Type is anything other than
			// exactly application/json, for example one with a charset suffix, takes the warning
			// branch and yields null.
			if (retCode.equals("200") && "application/json".equals(contentType)) {
				is = con.getInputStream();
				isr = new InputStreamReader(is,"utf-8");
				br = new BufferedReader(isr);
				StringBuilder responseBuilder = new StringBuilder();
				String line = null;
				while((line = br.readLine()) != null){
					responseBuilder.append(line);
				}
				JSONObject json = new JSONObject(responseBuilder.toString());
				// A missing or JSON-null ip field leaves the result null.
				if(!json.isNull("ip")) {
					ip = json.getString("ip");
				}
			} else {
				Logger.warn("getIp failed:errorCode=" + retCode + ",errorMessage=" + con.getResponseMessage());
			}
		} catch (MalformedURLException e) {
			Logger.error("getIp occurs MalformedURLException:" + e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			Logger.error("getIp occurs UnsupportedEncodingException:" + e.getMessage(), e);
		} catch (IOException e) {
			Logger.error("getIp occurs IOException:" + e.getMessage(), e);
		} catch (JSONException e) {
			Logger.error("getIp occurs JSONException:" + e.getMessage(), e);
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.error("getIp occurs ArrayIndexOutOfBoundsException:" + e.getMessage(), e);
		} finally {
			// Closed from the outermost wrapper inward; closeQuietly tolerates the nulls left when
			// the success branch was never reached.
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(isr);
			IoUtils.closeQuietly(is);
			if(con != null){
				con.disconnect();
			}
		}
		Logger.info("getIp completed, ip:" + ip);
		return ip;
	}
	
	public static void startMonitoring(Context context) {
		HandlerThread ht = new HandlerThread("ca_network_resolver");
		ht.start();
		handler = new Handler(ht.getLooper());
		// Only senders holding the package-specific CONNECTIVITY_ACTION permission can deliver to
		// the receiver. The null scheduler means onReceive runs on the main thread, and only the
		// network fetch is moved to the handler.
		String permissionName = ActivityUtils.getPackageName(context) + ".permission.CONNECTIVITY_ACTION";
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(connectivityReceiver, intentFilter, permissionName, null);
	}
	
	public static void refreshIp() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the resolver thread; a null from fetchIp overwrites any earlier IP.
				CloudAtlasImpl.setIp(fetchIp());			
			}
		});	  
	}
}
