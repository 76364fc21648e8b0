package com.cynomex.bigview.tool;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL in the background: execute(url, ResponseType name). The result callback gets the
 * answer's text (RESPONSE_TYPE_SUCCESS) or the decoded Bitmap (RESPONSE_TYPE_IMAGE); a failed
 * download calls nothing.
 */
public class DownloadTask extends AsyncTask<String, Integer, Object> {
    private ResultCallback resultCallback;
    private ProgressCallback progressCallback;
    private ResponseType type;

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    @Override
    protected Object doInBackground(String... args) {
        type = ResponseType.valueOf(args[1]);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(args[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                if (length > 0) {
                    publishProgress(out.size() * 100 / length);
                }
            }
            in.close();
            byte[] data = out.toByteArray();
            if (type == ResponseType.RESPONSE_TYPE_IMAGE) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressCallback != null) {
            progressCallback.onProgress(type, ProgressState.DOWNLOADING, values[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressCallback != null) {
            progressCallback.onProgress(type, ProgressState.DONE, 100);
        }
        if (result != null && resultCallback != null) {
            resultCallback.onResult(type, result);
        }
    }
}
