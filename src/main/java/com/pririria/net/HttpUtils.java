package com.pririria.net;

import android.util.Log;

import com.pririria.app.taximeter.lib.ApiClient;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The app's HTTP helper: a GET, and a form POST with basic authentication sent before the first
 * challenge through ApiClient's interceptor. Both return the reply's body whatever its status, or
 * null when no reply arrives.
 */
public class HttpUtils {

	public static String get(String url) {
		return execute(new DefaultHttpClient(), new HttpGet(url));
	}

	public static String post(String url, String user, String password, List<NameValuePair> params) {
		DefaultHttpClient client = new DefaultHttpClient();
		URI uri = URI.create(url);
		client.getCredentialsProvider().setCredentials(new AuthScope(uri.getHost(), uri.getPort()),
				new UsernamePasswordCredentials(user, password));
		client.addRequestInterceptor(ApiClient.interceptor, 0);
		HttpPost post = new HttpPost(uri);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (IOException e) {
			Log.w("HttpUtils", e);
			return null;
		}
		return execute(client, post);
	}

	private static String execute(DefaultHttpClient client, HttpUriRequest request) {
		try {
			HttpResponse response = client.execute(request);
			return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			Log.w("HttpUtils", request.getURI() + ": " + e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
