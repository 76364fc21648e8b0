/*
 * Gives static access to stored settings and a fixed key: getKey reads the "PRIRIRIA_KEY" setting
 * once and caches it, and KEY_BYTES is filled when the class loads.
 */
package com.pririria.positioning;

import android.content.Context;

import com.pririria.util.DigitGenerator;

import java.io.UnsupportedEncodingException;

public class ApiKeys {
  
  public static boolean keyLoaded = false;
  
  public static int readSettingInt(Context context, String name) {
    return SettingsReader.readSettingInt(context, name);
  }
  
  private static String cachedKey = null;
  
  public static String getKey(Context context) {
    // A null result is not cached, so the setting is read again on the next call.
    if (cachedKey == null) cachedKey = DigitGenerator.readSettingString(context, "PRIRIRIA_KEY");
    return cachedKey;
  }
  
  public static final byte[] KEY_BYTES;
  
  static {
    byte[] kBuffer;
    try {
      // Encodes as UTF-8; if that charset is refused, the platform default encoding is used
      // instead.
      kBuffer = new String("YOUR_16_CHAR_KEY").getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      kBuffer = new String("YOUR_16_CHAR_KEY").getBytes();
    }
    KEY_BYTES = kBuffer;
  }
}
