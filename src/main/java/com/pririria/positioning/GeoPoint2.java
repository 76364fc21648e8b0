/*
 * Holds a coordinate with altitude, source, provider, accuracy, speed and a creation time. The
 * constructor checks the position in millionths of a degree and throws for out-of-range values,
 * and fixed provider codes are grouped into cell and Wi-Fi kinds.
 */
package com.pririria.positioning;

public class GeoPoint2 {

  protected double latitude;
  protected double longitude;
  protected double altitude;
  protected boolean valid;
  protected int source;
  protected int provider;
  protected boolean hasAccuracy;
  protected float accuracy;
  protected long timestamp;
  protected float speed;
  
  /**
   * Field defaults are set first and then overwritten by setValues, which passes accuracy -1, so
   * hasAccuracy stays false until setAccuracy is called.
   */
  public GeoPoint2(double latitude, double longitude, int source, double altitude, int provider) {
    this.provider = 1;
    this.valid = false;
    this.source = 0;
    this.hasAccuracy = false;
    this.accuracy = -1.0F;
    this.speed = 0.0F;
    this.setValues(latitude, longitude, altitude, source, -1.0F, provider);
  }

  private void setValues(double latitude, double longitude, double altitude, int source, float accuracy, int provider) {
    this.latitude = latitude;
    this.longitude = longitude;
    // Checked on the truncated E6 values before valid is set, so a rejected point throws out of
    // the constructor.
    this.validateCoordinates(getLatitudeE6(), getLongitudeE6(), "Invalid value");
    this.valid = true;
    this.altitude = altitude;
    this.accuracy = accuracy;
    this.provider = provider;
    this.source = source;
    this.timestamp = System.currentTimeMillis();
  }

  private void validateCoordinates(int lat, int lng, String errorPrefix) {
    // Latitude may span -90 to 90 inclusive, but longitude must stay below 180: 180.0 gives
    // 180000000 and is rejected, while -180.0 passes.
    if (lat < -90000000 || lat > 90000000 || lng < -180000000 || lng >= 180000000) {
      throw new IllegalArgumentException(errorPrefix + ":" + lat + "," + lng);
    }
  }

  public void setAltitude(double altitude) {
    this.altitude = altitude;
  }

  public void setAccuracy(float accuracy) {
    // Zero and negative values mark the accuracy as absent but are still stored.
    if (accuracy > 0.0F) {
      this.hasAccuracy = true;
    } else {
      this.hasAccuracy = false;
    }

    this.accuracy = accuracy;
  }

  public boolean isValid() {
    return this.valid;
  }

  public int getProviderType() {
    // Any cell or Wi-Fi provider code reports as 2; other codes are returned unchanged.
    return !this.isCellSource() && !this.isWifiSource() ? this.provider : 2;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public int getLatitudeE6() {
    // Truncates toward zero: 12.3456789 becomes 12345678, and -0.0000009 becomes 0.
    return (int) (this.latitude * 1000000.0D);
  }

  public int getLongitudeE6() {
    return (int) (this.longitude * 1000000.0D);
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public double getAltitude() {
    return altitude;
  }

  public int getAccuracy() {
    return source;
  }

  protected boolean isWifiSource() {
    return this.provider == 512 || this.provider == 256 || this.provider == 2048;
  }

  protected boolean isCellSource() {
    return this.provider == 128 || this.provider == 32 || this.provider == 16;
  }

  /**
   * Points are equal only when their truncated E6 values match exactly, because the differences
   * are whole numbers that must be under 1.
   */
  public boolean equals(Object other) {
    if (other instanceof GeoPoint2) {
      GeoPoint2 loc2 = (GeoPoint2) other;

      if (loc2 != null) {
        int latDiff = Math.abs(loc2.getLatitudeE6() - this.getLatitudeE6());
        int lngDiff = Math.abs(loc2.getLongitudeE6() - this.getLongitudeE6());
        return latDiff < 1 && lngDiff < 1;
      }

    }
    return false;
  }
}
