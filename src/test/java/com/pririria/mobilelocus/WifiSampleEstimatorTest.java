package com.pririria.mobilelocus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WifiSampleEstimatorTest {

  private static LocationFix estimate(int provider, double[][] samples) {
    WifiSampleEstimator estimator = new WifiSampleEstimator();
    for (double[] sample : samples) {
      estimator.addSample(new LocationFix(sample[0], 121.5645, (int) sample[1], 0, provider));
    }
    return estimator.estimate();
  }

  @Test
  public void samplesWithAnOutlyingAccuracyAreLeftOut() {
    LocationFix fix = estimate(512, new double[][] {{25.0330, 20}, {25.0331, 20}, {25.0332, 20}, {25.0333, 20},
        {25.0334, 20}, {25.0500, 200}});
    assertEquals(25.0332, fix.getLatitude(), 1e-9);
    assertEquals(20, fix.getAccuracy());
  }

  /** Access-point fixes (provider 512) are bounded by the spread of the samples, cell fixes not. */
  @Test
  public void accessPointFixesFarFromTheOthersAreLeftOut() {
    double[][] samples = {{25.0330, 30}, {25.0331, 30}, {25.0332, 30}, {25.0333, 30}, {25.2000, 30}};
    assertEquals(25.03315, estimate(512, samples).getLatitude(), 1e-9);
    assertEquals(25.06652, estimate(32, samples).getLatitude(), 1e-9);
  }
}
