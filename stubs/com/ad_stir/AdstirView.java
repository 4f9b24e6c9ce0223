// Stand-in for AdStir's banner: one solid placeholder colour.
package com.ad_stir;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdstirView extends View {
    public AdstirView(Context context, String appId, int spotId) {
        super(context);
        setBackgroundColor(Color.YELLOW);
    }
}
