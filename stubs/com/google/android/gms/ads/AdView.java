// Stand-in for AdMob's banner view (ad services are not rebuilt): a plain box with a word in it,
// shown once an ad is requested; nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
  private String adUnitId;

  public AdView(Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    setBackgroundColor(Color.DKGRAY);
    setTextColor(Color.WHITE);
    setVisibility(GONE);
  }

  public void setAdSize(AdSize size) {
    setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void loadAd(AdRequest request) {
    setText("Ad");
    setVisibility(VISIBLE);
  }
}
