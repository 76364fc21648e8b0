package com.pririria.positioning;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The key check: asks the location service at that host whether the app's PRIRIRIA_KEY may use
 * it. The answer is the service's code (0 accepted, -105 refused), or -1 when the service could
 * not be asked. It blocks, so it runs on a worker thread.
 */
class SettingsReader {

  static int readSettingInt(Context context, String host) {
    final int[] result = {-1};
    ServiceRequest request = new ServiceRequest(context, host, "key") {
      @Override
      protected void onError(int resCode) {
      }

      @Override
      protected void onResponse(JSONObject json) {
        result[0] = json.optInt("r", -1);
      }
    };
    try {
      request.setBody(new JSONObject().put("k", ApiKeys.getKey(context))
          .put("p", context.getPackageName()).toString());
    } catch (JSONException e) {
      return -1;
    }
    request.run();
    return result[0];
  }
}
