package com.pririria.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DigitGenerator {

  /**
   * The string meta-data of that name in the app's manifest, or null when it is absent.
   */
  public static String readSettingString(Context context, String name) {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      return info.metaData == null ? null : info.metaData.getString(name);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
