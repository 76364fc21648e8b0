// Stand-in for InMobi's audio/video player (ad services are not rebuilt): a plain player that
// plays nothing; it keeps the frame it is shown in, its inline flag and its offset, and leaves
// the screen when released.
package com.inmobi.androidsdk.ai.controller.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.inmobi.androidsdk.ai.controller.JSController.Dimensions;

public class AVPlayer {
  private final FrameLayout backGroundLayout;
  private final boolean inlineVideo;
  private final Dimensions playDimensions;

  public AVPlayer(Context context, boolean inlineVideo, Dimensions playDimensions) {
    this.backGroundLayout = new FrameLayout(context);
    this.inlineVideo = inlineVideo;
    this.playDimensions = playDimensions;
  }

  public void releasePlayer(boolean userAction) {
    backGroundLayout.setVisibility(View.GONE);
  }

  public boolean isInlineVideo() {
    return inlineVideo;
  }

  public Dimensions getPlayDimensions() {
    return playDimensions;
  }

  public FrameLayout getBackGroundLayout() {
    return backGroundLayout;
  }
}
