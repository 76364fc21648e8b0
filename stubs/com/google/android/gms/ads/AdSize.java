// Stand-in for AdMob's AdSize, with only the standard 320x50 banner (BANNER) that the code uses.
package com.google.android.gms.ads;

public final class AdSize {
  public static final AdSize BANNER = new AdSize(320, 50);

  final int width;
  final int height;

  private AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
