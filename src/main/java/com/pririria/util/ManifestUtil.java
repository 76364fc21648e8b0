package com.pririria.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Checks of the app's manifest; each throws when the check fails.
 */
public class ManifestUtil {

  public static void requirePermission(PackageManager pm, String packageName, String permission) {
    if (pm.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
      throw new IllegalArgumentException("no permission " + permission);
    }
  }

  public static void requireReceiver(Context context, String receiverName) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
          PackageManager.GET_RECEIVERS);
      if (info.receivers != null) {
        for (ActivityInfo receiver : info.receivers) {
          if (receiverName.equals(receiver.name)) {
            return;
          }
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
    throw new IllegalStateException(String.format("No %s added in AndroidManifest", receiverName));
  }
}
