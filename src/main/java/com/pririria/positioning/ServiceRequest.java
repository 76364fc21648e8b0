package com.pririria.positioning;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to the location service: run() POSTs the JSON body to http://host/path and hands
 * the JSON reply to onResponse, or the HTTP status to onError (-1 when no readable reply came
 * within the timeout). It runs on the caller's thread.
 */
public abstract class ServiceRequest implements Runnable {
  private final String url;
  private String body = "{}";
  private int timeout = 10000;

  public ServiceRequest(Context context, String host, String path) {
    this.url = "http://" + host + "/" + path;
  }

  public void setBody(String body) {
    this.body = body;
  }

  /** Connect and read timeout in milliseconds. */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  protected abstract void onError(int resCode);

  protected abstract void onResponse(JSONObject json);

  @Override
  public void run() {
    JSONObject reply;
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(timeout);
      connection.setReadTimeout(timeout);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setDoOutput(true);
      OutputStream out = connection.getOutputStream();
      out.write(body.getBytes("UTF-8"));
      out.close();
      int code = connection.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK) {
        onError(code);
        return;
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream text = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        text.write(buffer, 0, n);
      }
      in.close();
      reply = new JSONObject(text.toString("UTF-8"));
    } catch (IOException | JSONException e) {
      onError(-1);
      return;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    onResponse(reply);
  }
}
