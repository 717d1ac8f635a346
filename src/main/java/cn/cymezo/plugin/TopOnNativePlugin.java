/*
 * Wraps the native ad SDK for a Unity game as a lazily created singleton. Init starts the SDK and
 * the image and debug libraries with the current Unity activity, then issues a first load.
 * LoadNativeAD builds a fresh ATNative request and renderer. Its load callback reports readiness
 * to the registered listener and, when LoadNativeADAutoShow has set IsCanShow, shows the ad at
 * once. ShowNativeAD adds the shared ad view to the activity content at the stored size and
 * margins, renders it and logs show and click events. DestroyNative clears the request and flags
 * and detaches the view; later calls rely on showContext set by Init.
 */
package cn.cymezo.plugin;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.and.mahjong.kx.resources.R;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.unitybridge.UnityPluginUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.tendcloud.tenddata.TCAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class TopOnNativePlugin{
    private static TopOnNativePlugin _instance = null;

    /**
     * The Unity activity captured in Init; while it is null, EventAgent does nothing.
     */
    private Context showContext;

    ATNativeAdView anyThinkNativeAdView;

    TopOnNativeRender anyThinkRender;    //渲染

    ATNative atNative;

    String nativePlacementId = "YOUR_NATIVE_PLACEMENT_ID";

    Boolean IsDebug;

    TopOnNativeListener readyCallBack;

    NativeAd mNativeAd;

    /**
     * Set by LoadNativeADAutoShow and cleared by DestroyNative; while true, a finished load shows
     * the ad immediately.
     */
    Boolean IsCanShow = false;

    /**
     * True once a show has added the view; a later show call then destroys and reloads instead of
     * showing in place.
     */
    Boolean IsShow = false;

    /**
     * Last layout passed to LoadNativeADAutoShow, kept because the argument-less load callback
     * needs it. adStyle 1 selects the taller pull-down layout.
     */
    int adwidth;
    int adheight;
    int adtop;
    int adleft;
    int adStyle;

    /**
     * Created on first use; later calls return the same object.
     */
    public static TopOnNativePlugin getInstance()
    {
        if (_instance == null)
        {
             _instance = new TopOnNativePlugin();
        }

        return _instance;
    }

    /*初始化平台SDK*/
    public void Init(String appid, String pid, String nativeid) {
        nativePlacementId = nativeid;
        showContext = UnityPlayer.currentActivity;
        IsDebug = false;
        // Starts the SDK with the app id and key before any ATNative request is built.
        ATSDK.init(showContext, appid, pid);
        ATSDK.setNetworkLogDebug(IsDebug);

        Stetho.initializeWithDefaults(showContext);
        Fresco.initialize(showContext);

        // The first load uses "start" as its position id, which only labels analytics events.
        LoadNativeAD("start");
    }

    //加载广告，自动显示
    public void LoadNativeADAutoShow(int adwidth, int adheight, final int adtop, final int adleft, final int adStyle, final String positionID){
        // Set before choosing a path, so a load that finishes later still shows the ad.
        IsCanShow = true;
        this.adwidth = adwidth;
        this.adheight = adheight;
        this.adtop = adtop;
        this.adleft = adleft;
        this.adStyle = adStyle;
        // A cached ad is shown directly; otherwise a load starts, and its callback shows the ad
        // because IsCanShow is now true. Either way the work is posted to the UI thread.
        if (atNative!= null && atNative.getNativeAd() != null)
        {
            UnityPluginUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowNativeAD(adwidth, adheight, adtop, adleft, positionID);
                }
            });
        }
        else{
            UnityPluginUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadNativeAD(positionID);
                }
            });
        }
    }

    //加载广告
    public void LoadNativeAD(final String positionID) {
        // A new renderer per load, so its inflated view and click list start empty.
        anyThinkRender = new TopOnNativeRender(showContext);

        // Each call replaces atNative; the earlier request object is no longer referenced here.
        this.atNative = new ATNative(showContext, nativePlacementId , new ATNativeNetworkListener(){
            @Override
            public void onNativeAdLoaded() {
                if (IsDebug)
                {
                    Log.i("AdTester", "onNativeAdLoaded");
                    Toast.makeText(showContext, "load success...", Toast.LENGTH_LONG).show(); //提示用户
                }
                if (readyCallBack != null)
                     readyCallBack.onNativeLoadOver(true);

                // Uses the stored fields, since this callback receives no layout arguments.
                if (IsCanShow)
                    ShowNativeAD(adwidth, adheight, adtop, adleft, positionID);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                if (IsDebug)
                {
                    Log.i("AdTester", "onNativeAdLoadFail, " + adError.printStackTrace());
                    Toast.makeText(showContext, "load fail...：" + adError.printStackTrace(),Toast.LENGTH_LONG).show(); //提示用户
                }

                if (readyCallBack != null)
                    readyCallBack.onNativeLoadOver(false);

                // Only an analytics event is recorded on failure; no retry is made here.
                EventAgent("Uparpu_NativeLoadFail", positionID);
            }
        });

        //广告加载之前创建adview
        if (anyThinkNativeAdView == null)
        {
            // Created once and reused across loads. Disabling child clipping lets its children
            // draw outside its bounds.
            anyThinkNativeAdView = new TopOnNativeLQView(showContext);
            anyThinkNativeAdView.setClipChildren(false);
        }
        UnityPluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hidden until ShowNativeAD makes it visible after rendering.
                anyThinkNativeAdView.setVisibility(View.GONE);
            }
        });
        // Fixed key-value pairs sent with every request.
        Map<String, String> localMap = new HashMap<String, String>();
        localMap.put("age", "22");
        localMap.put("sex", "lady");
        if (atNative != null)
            atNative.makeAdRequest(localMap);
        else{
            UnityPluginUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadNativeAD(positionID);
                }
            });
        }
    }

    /**
     * Walks up from v through each ViewGroup ancestor, setting child and padding clipping on each.
     * It stops at the first parent that is not a ViewGroup, such as the view root.
     */
    public static void setAllParentsClip(View v, boolean enabled) {
        while (v.getParent() != null && v.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            viewGroup.setClipChildren(enabled);
            viewGroup.setClipToPadding(enabled);
            v = viewGroup;
        }
    }

    /**
     * Sends a custom analytics event under the label "UserNative", with the position id in its
     * map.
     */
    public void EventAgent(final String eventID, final String positionID){
        if (showContext == null)
            return;
        Map<String,Object> map = new HashMap<String,Object>();//注意该map为<String,Object>类型
        map.put("position", positionID);
        //统计玩家自定义事件
        TCAgent.onEvent(showContext, eventID, "UserNative", map);
    }
    /**
     * 显示ATIVE 自渲染
     */
    public void ShowNativeAD(final int adwidth, final int adheight,final int adtop,final int adleft,final String positionID) {
        // Extra height for style 1. For example, adheight 300 gives a container 450 tall.
        int adbottomheight = 0;
        // Any style other than 1 is normalized to 0 before being copied to the renderer.
        if (this.adStyle == 1)
        {
            adbottomheight = adheight / 2;
            this.adStyle = 1;
        }
        else
        {
            this.adStyle = 0;
        }
        // Static, so the renderer's renderAdView reads the layout chosen here.
        TopOnNativeRender.Style = this.adStyle;
        // A second show never reuses the view in place. DestroyNative clears atNative, so
        // the auto-show path always requests a new ad.
        if (IsShow)
        {
            DestroyNative();
            LoadNativeADAutoShow(adwidth, adheight, adtop, adleft, this.adStyle, positionID);
            return;
        }
        // Null after DestroyNative or before any load succeeds, which leads to the no-cache
        // branch.
        NativeAd nativeAd = atNative != null ? atNative.getNativeAd() : null;
        if (nativeAd != null) {
            // The view is added only with an ad to show: a view left on screen by a show without
            // cache would make the next show add it to a second parent.
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(adwidth, adbottomheight + adheight);
            // Margins position the view inside the activity's content frame.
            localLayoutParams.topMargin = adtop;
            localLayoutParams.leftMargin = adleft;

            UnityPlayer.currentActivity.addContentView(anyThinkNativeAdView, localLayoutParams);
            anyThinkNativeAdView.setLayoutParams(localLayoutParams);
            // Kept so that PauseNative, ResumeNative and DestroyNative reach the ad that is shown.
            mNativeAd = nativeAd;
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    Log.i("adtester", "native ad onAdImpressed--------\n" + entity.printInfo());
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    Log.i("adtester", "native ad onAdClicked--------\n" + entity.printInfo());

                    EventAgent("Uparpu_NativeClick", positionID);
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Log.i("adtester", "native ad onAdVideoStart--------");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    Log.i("adtester", "native ad onAdVideoEnd--------");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    Log.i("adtester", "native ad onAdVideoProgress--------:" + progress);
                }
            });

            // Renders through anyThinkRender, makes the view visible, then calls prepare on the
            // filled view.
            nativeAd.renderAdView(anyThinkNativeAdView, anyThinkRender);
            anyThinkNativeAdView.setVisibility(View.VISIBLE);
            nativeAd.prepare(anyThinkNativeAdView);

            //加入背景图
            RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adheight);
            FrameLayout adBackground = anyThinkNativeAdView.findViewById(R.id.native_self_adBG);
            adBackground.setLayoutParams(backgroundParams);

            if (this.adStyle == 1)
            {
                // For adheight 300, the button background is 75 tall at top 360 and ends at 435,
                // inside the 450 container.
                RelativeLayout.LayoutParams installButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adheight / 4);
                installButtonParams.topMargin = adheight / 5 + adheight;
                ImageView installButtonBackground = anyThinkNativeAdView.findViewById(R.id.native_ad_install_btnBG);
                installButtonBackground.setLayoutParams(installButtonParams);
            }

            IsShow = true;
            EventAgent("Uparpu_NativeShow", positionID);
        }
        else{
            // Nothing is added and IsShow stays false.
            Toast.makeText(showContext, "this placement no cache!", Toast.LENGTH_LONG).show();
        }
    }

    //广告是否加载完成
    public void IsNativeReady(TopOnNativeListener callback){
        // Stored for later load callbacks as well. The current state is answered at once, so
        // callback must not be null.
        readyCallBack = callback;
        if (atNative != null)
            readyCallBack.onNativeLoadOver(atNative.getNativeAd() != null);
        else
            readyCallBack.onNativeLoadOver(false);
    }

    public void DestroyNative(){
        // Clearing atNative makes the next auto-show start a new load. The view removal and ad
        // destroy are posted to the UI thread and may run after this returns.
        this.atNative = null;
        this.IsCanShow = false;
        this.IsShow = false;

        UnityPluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (anyThinkNativeAdView != null) {
                    anyThinkNativeAdView.setVisibility(View.INVISIBLE);

                    if (anyThinkNativeAdView != null) {
                        ViewGroup parent = (ViewGroup) anyThinkNativeAdView.getParent();
                        if (parent != null) {
                            parent.removeView(anyThinkNativeAdView);
                        }
                    }
                }

                // mNativeAd is not cleared, so later pause, resume or destroy calls still reach
                // this object.
                if (mNativeAd != null)
                    mNativeAd.destory();
            }
        });
    }

    /**
     * Does nothing until an ad has been shown.
     */
    public void PauseNative(){
        if (mNativeAd != null)
            mNativeAd.onPause();
    }

    public void ResumeNative(){
        if (mNativeAd != null)
            mNativeAd.onResume();
    }
}
