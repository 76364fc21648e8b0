package com.cynomex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import com.cynomex.util.CynoMexConstants;
import standin.StandInServer;

/** The ad tests' host part: the stand-in server, the app key, waiting on background threads. */
public final class AdTesting {
  public static final String KEY = "demo-app-key";

  private AdTesting() {
  }

  /** Starts the stand-in server and sets the app key the ad requests carry. */
  public static void setUp() throws Exception {
    StandInServer.start();
    CynoMexConstants.setAppKey(RuntimeEnvironment.getApplication(), KEY);
  }

  /** Runs the main looper until the condition holds (5 s at most). */
  public static void await(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }
}
