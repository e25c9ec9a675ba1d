// Stand-in for the ads SDK's native ad view: a plain solid box marked "Ad"; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView in this stub; the ads SDK's view shows an ad only after loadAd is called.
 */
public class NativeExpressAdView extends TextView {
    public NativeExpressAdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFD54F);
        setMinHeight(160);
    }
}
