/*
 * An ATNativeAdView whose attach hook first runs the base class's, then hands itself to
 * TopOnNativePlugin.setAllParentsClip with false.
 */
package cn.cymezo.plugin;

import android.content.Context;

import com.anythink.nativead.api.ATNativeAdView;

/**
 * The ad view that the plug-in lays over the game. Once attached, none of its parents clips it.
 */
public class TopOnNativeLQView extends ATNativeAdView {

    public TopOnNativeLQView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TopOnNativePlugin.setAllParentsClip(this, false);
    }
}
