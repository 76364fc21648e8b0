// Stand-in for InMobi's JSController (ad services are not rebuilt): only its Dimensions, the
// offset of an inline video inside the ad container.
package com.inmobi.androidsdk.ai.controller;

public class JSController {
  public static class Dimensions {
    public int x;
    public int y;
  }
}
