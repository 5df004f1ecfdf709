/*
 * Helpers for plain http URLs: they detect a cmwap mobile connection, split a URL into host and
 * path, and send GET or POST requests with form parameters. When the agent flag is set, execPost
 * and execGet use the two splitters to send the request to a fixed proxy address and move the
 * original host into an X-Online-Host header. Both request methods try up to three times and
 * return the body of the first 2xx response, or null.
 */
package com.jalvonex.arena.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Returns true only when there is an active network, it is not Wi-Fi, and its extra info is
	 * exactly the lowercase string cmwap; having no active network gives false.
	 */
	public static boolean useCmwap(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if(info != null && info.getType() != ConnectivityManager.TYPE_WIFI)
        {
            // getExtraInfo may return null on some networks, so compare from the literal side.
            if("cmwap".equals(info.getExtraInfo()))
            {
                return true;
            }
        }

        return false;
    }
    
    public static String getHostFromUrl(String url){
    	if(url!=null){
    		Pattern p=Pattern.compile("^http:\\/\\/(.*?)\\/", Pattern.CASE_INSENSITIVE);
    		Matcher m=p.matcher(url);
    		if(m.find()){
        		return m.group(1);
        	}else{
        		Pattern p1=Pattern.compile("^http:\\/\\/(.*)$", Pattern.CASE_INSENSITIVE);
        		Matcher m1=p1.matcher(url);
        		if(m1.find()){
            		return m1.group(1);
            	}
        	}
    	}
    	return "";
    }
    
    public static String getPathFromUrl(String url){
    	if(url!=null){
    		Pattern p=Pattern.compile("^http:\\/\\/(.*?)\\/(.*)$", Pattern.CASE_INSENSITIVE);
    		Matcher m=p.matcher(url);
    		if(m.find()){
        		return m.group(2);
        	}
    	}
    	return "";
    }
    // 用于post方式的请求，参数uri为请求地址，参数params为请求的参数值对。
    public static String execPost(String uri, ArrayList<NameValuePair> params, boolean ifagent) {
        HttpPost request = null;
        HttpResponse httpResponse = null;
        String content = null;
        String httpoldhost=null;
        try {
        	if(ifagent){
        		// 通过cmwap代理访问，原主机放在X-Online-Host头中
        		httpoldhost=HttpUtils.getHostFromUrl(uri);
        		uri = "http://10.0.0.172/" + HttpUtils.getPathFromUrl(uri);
        	}
        	request = new HttpPost(uri);
        	// 添加请求头消息
        	if(ifagent){
        		request.setHeader("X-Online-Host", httpoldhost);
        	}
        	BasicHttpParams httpParams = new BasicHttpParams();
        	int timeoutConnection = 5000;
        	HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        	int timeoutSocket = 10000;
        	HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        	// Each attempt builds a new client with the shared 5 s connect and 10 s read timeouts.
        	// A 2xx response ends the loop with its body. A 3xx with a non-empty Location replaces
        	// the request for the next attempt, with no wait. Any other status, or an exception,
        	// clears content and waits one second.
        	for(int i=0;i<3;i++){
        		try{
	        		// The form is set inside the loop so that a request rebuilt after a redirect
	        		// carries the same UTF-8 encoded parameters.
	        		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	        		DefaultHttpClient client=new DefaultHttpClient(httpParams);
	        		httpResponse = client.execute(request);
	        		if (httpResponse.getStatusLine().getStatusCode() >= 200 && httpResponse.getStatusLine().getStatusCode() < 300) {
	        			content = EntityUtils.toString(httpResponse.getEntity());
	        			break;
	        		}else if (httpResponse.getStatusLine().getStatusCode() >= 300 && httpResponse.getStatusLine().getStatusCode() < 400) {
	        			if(httpResponse.getFirstHeader("Location") != null && !"".equals(httpResponse.getFirstHeader("Location").getValue())){
	        				request=null;
	        				request = new HttpPost(httpResponse.getFirstHeader("Location").getValue());
	        			}
	        		}else{
	        			content=null;
	        			Thread.sleep(1000);
	        		}
        		}catch (Exception e){
        			Thread.sleep(1000);
        			content=null;
        		}
        	}
        } catch (Exception e) {
            // An interruption during a retry sleep escapes the inner catch and lands here, so the
            // whole call returns null.
            return null;
        }
        return content;
    }
    
    // 用于get方式的请求，参数uri为请求地址，参数params为请求的参数值对。
    public static String execGet(String uri, ArrayList<NameValuePair> params, boolean ifagent) {
        HttpGet request = null;
        HttpResponse httpResponse = null;
        String content = null;
        String httpoldhost=null;
        try {
        	if(ifagent){
        		// 通过cmwap代理访问，原主机放在X-Online-Host头中
        		httpoldhost=HttpUtils.getHostFromUrl(uri);
        		uri = "http://10.0.0.172/" + HttpUtils.getPathFromUrl(uri);
        	}
        	// For the pairs (a, x y) and (b, 1) this appends ?a=x+y&b=1: values go through
        	// URLEncoder, while names are added as they are.
        	if (params != null && params.size() > 0) {
                uri += ("?" + params.get(0).getName() + "=" + URLEncoder.encode(params.get(0).getValue()));
            }
        	// A null parameter list adds nothing to the query string.
        	for (int i=1;params != null && i<params.size();i++) {
                uri += ("&" + params.get(i).getName() + "=" + URLEncoder.encode(params.get(i).getValue()));
            }
        	request = new HttpGet(uri);
        	// 添加请求头消息
        	if(ifagent){
        		request.setHeader("X-Online-Host", httpoldhost);
        	}
        	//设置请求参数
            BasicHttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        	// Same retry rules as execPost: three attempts, the body of the first 2xx response,
        	// redirects replace the request, and other outcomes wait one second and leave null.
        	for(int i=0;i<3;i++){
        		try{
	        		DefaultHttpClient client=new DefaultHttpClient(httpParams);
	        		httpResponse = client.execute(request);
					if (httpResponse.getStatusLine().getStatusCode() >= 200 && httpResponse.getStatusLine().getStatusCode() < 300) {
						content = EntityUtils.toString(httpResponse.getEntity());
		            	break;
					}else if (httpResponse.getStatusLine().getStatusCode() >= 300 && httpResponse.getStatusLine().getStatusCode() < 400) {
						if(httpResponse.getFirstHeader("Location") != null && !"".equals(httpResponse.getFirstHeader("Location").getValue())){
							request=null;
		        			request = new HttpGet(httpResponse.getFirstHeader("Location").getValue());
		        		}
	        		}else{
	        			content=null;
	        			Thread.sleep(1000);
	        		}
        		}catch (Exception e){
        			Thread.sleep(1000);
        			content=null;
        		}
            }
        } catch (Exception e) {
            return null;
        }
        return content;
    }
}
