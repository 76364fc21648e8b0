// Stand-in for AdWhirl's banner layout (ad services are not rebuilt): a plain box with a word.
package com.adwhirl;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdWhirlLayout extends FrameLayout {
  public AdWhirlLayout(Activity activity, String sdkKey) {
    super(activity);
    TextView box = new TextView(activity);
    box.setText("Ad");
    box.setGravity(Gravity.CENTER);
    box.setTextColor(Color.WHITE);
    box.setBackgroundColor(Color.DKGRAY);
    addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }
}
