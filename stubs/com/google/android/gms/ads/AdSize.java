// Stand-in for AdMob's AdSize; the code reads the standard banner under its shrunk name `a`.
package com.google.android.gms.ads;

public final class AdSize {
  public static final AdSize a = new AdSize(320, 50);

  final int width;
  final int height;

  private AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
