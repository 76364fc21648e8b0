// Stand-in for InMobi's SDK constants (ad services are not rebuilt): only the debug-log switch
// that the container listeners read.
package com.inmobi.androidsdk.impl;

public class Constants {
  public static final boolean DEBUG = false;
}
