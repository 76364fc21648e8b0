// Stand-in for the support library's notification builder under its shrunk name `bd`, which no
// registry serves: each call hands on to Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class bd {
  private final Notification.Builder builder;

  public bd(Context context) {
    builder = new Notification.Builder(context);
  }

  /** Content title. */
  public bd a(CharSequence title) {
    builder.setContentTitle(title);
    return this;
  }

  /** Content text. */
  public bd b(CharSequence text) {
    builder.setContentText(text);
    return this;
  }

  /** Small icon. */
  public bd a(int icon) {
    builder.setSmallIcon(icon);
    return this;
  }

  /** Ongoing. */
  public bd a(boolean ongoing) {
    builder.setOngoing(ongoing);
    return this;
  }

  /** Content intent. */
  public bd a(PendingIntent intent) {
    builder.setContentIntent(intent);
    return this;
  }

  /** Builds the notification. */
  public Notification a() {
    return builder.build();
  }
}
