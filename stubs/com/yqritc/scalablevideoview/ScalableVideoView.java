// Stand-in for ScalableVideoView (com.yqritc:android-scalablevideoview, not served by any
// registry): not the real library; a plain view that shows no video, so start and looping do
// nothing.
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScalableVideoView extends View {

    public ScalableVideoView(Context context) {
        super(context);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
    }

    public void setLooping(boolean looping) {
    }
}
