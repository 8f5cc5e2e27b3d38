/*
 * Sends a blocking HTTP POST to one fixed URL and passes the outcome to an optional
 * IRequestCallback. The constructor builds the client once, with 10-second connect and read
 * timeouts. doPost puts the name/value pairs in the query string and the given entity in the body.
 * A status 200 body goes to onResponse; the body of any other status, or an exception message,
 * goes to onErrorResponse.
 */
package com.jalvidor.lib.util.upload;

import android.text.TextUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BaseClient {
	private DefaultHttpClient mHttpClient;
    private IRequestCallback mListener;
    private String mUrl;
    
    public BaseClient(String url, IRequestCallback callback){
        this.mListener = callback;
        this.mUrl = url;
        initClient();
    }
    
    private void initClient(){
        mHttpClient = new DefaultHttpClient();
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params,10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        mHttpClient.setParams(params);
    }
    
    protected void doPost(HttpEntity httpEntity,List<BasicNameValuePair> params){
        try{
            HttpPost request = null;
            // An empty or null URL returns silently, with no callback.
            if(TextUtils.isEmpty(mUrl)) return;
            StringBuilder urlBuffer = new StringBuilder(mUrl);
            if(params!=null && !params.isEmpty()){
                urlBuffer.append("?");
                // The pairs are form-encoded as UTF-8; for example, a=1 and b="x y" give
                // url?a=1&b=x+y.
                urlBuffer.append(EntityUtils.toString(new UrlEncodedFormEntity(params, "UTF-8")));
            }
            request = new HttpPost(urlBuffer.toString());
            request.addHeader("platform", "Android");
            request.setEntity(httpEntity);

            // execute blocks the calling thread until a response arrives or a timeout occurs.
            HttpResponse response = mHttpClient.execute(request);
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                if(mListener!=null){
                    mListener.onResponse(EntityUtils.toString(response.getEntity()));
                }
            }else{
                if(mListener!=null){
                    mListener.onErrorResponse(EntityUtils.toString(response.getEntity()));
                }
            }
        }catch(Exception e){
            // Any failure, a timeout included, ends up here and reaches the callback as its
            // message, which may be null.
            e.printStackTrace();
            if(mListener!=null){
                mListener.onErrorResponse(e.getMessage());
            }
        }
        
    }
}
