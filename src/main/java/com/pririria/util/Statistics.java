package com.pririria.util;

/**
 * Mean and population standard deviation; both are 0 for an empty array.
 */
public class Statistics {

  public static double mean(Double[] values) {
    if (values.length == 0) {
      return 0;
    }
    double sum = 0;
    for (Double value : values) {
      sum += value;
    }
    return sum / values.length;
  }

  public static double standardDeviation(Double[] values) {
    if (values.length == 0) {
      return 0;
    }
    double mean = mean(values);
    double sum = 0;
    for (Double value : values) {
      sum += (value - mean) * (value - mean);
    }
    return Math.sqrt(sum / values.length);
  }
}
