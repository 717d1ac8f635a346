/*
 * Renderer that the SDK calls to build and fill the self-rendered native ad view. createView
 * inflates native_ad_item once per renderer and detaches it from any old parent before returning
 * it. renderAdView fills the title, description, call-to-action, icon, ad-choice logo and main
 * media. It picks one of two description and button variants by the static Style, which
 * TopOnNativePlugin sets before rendering. getClickView exposes the two call-to-action views from
 * the last render.
 */
package cn.cymezo.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.mahjong.kx.resources.R;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

class TopOnNativeRender implements ATNativeAdRenderer<CustomNativeAd> {

    /**
     * 样式模式 0 底下   1下拉
     */
    public static int Style = 0;//默认为底图模式

    Context mContext;
    /**
     * Recorded by createView and read in renderAdView for the express-ad case.
     */
    int mNetworkType;
    View mDevelopView; //自渲染view

    /**
     * Refilled on each render with both call-to-action views.
     */
    List<View> mClickView = new ArrayList<View>();

    public TopOnNativeRender(Context context){
        mContext = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Inflated once and reused on later calls.
        if(mDevelopView == null){
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }
        this.mNetworkType = networkType;
        // Detached so the caller can attach it to a new parent; Android rejects adding a view that
        // already has a parent.
        if (mDevelopView.getParent() != null){
            ((ViewGroup)mDevelopView.getParent()).removeView(mDevelopView);
        }
        return mDevelopView;
    }

    /**
     * 渲染自渲染广告素材
     */
    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        TextView titleView = view.findViewById(R.id.native_ad_title);
        TextView descView = view.findViewById(R.id.native_ad_desc);
        TextView descView2 = view.findViewById(R.id.native_ad_desc2);
        TextView callToAction2 = view.findViewById(R.id.native_ad_install_btn2);
        TextView callToAction = view.findViewById(R.id.native_ad_install_btn);
        //主图区域
        FrameLayout mainImageArea = view.findViewById(R.id.native_ad_content_image_area);
        //图标区域
        FrameLayout iconArea = view.findViewById(R.id.native_ad_image);
        //点击按钮背景
        ImageView installButtonBackground = view.findViewById(R.id.native_ad_install_btnBG);
        //广告来源。
        TextView sourceView = view.findViewById(R.id.native_ad_from);
        //第三方广告的媒体view
        View mediaView = ad.getAdMediaView(mainImageArea, mainImageArea.getWidth());
        //图标提供对应网络的adview
        View iconView = ad.getAdIconView();

        // Style 0 shows the first description, any other value the second. INVISIBLE keeps the
        // hidden one's space in the layout.
        if (TopOnNativeRender.Style == 0)
        {
            descView.setVisibility(View.VISIBLE);
            descView2.setVisibility(View.INVISIBLE);
        }
        else{
            descView2.setVisibility(View.VISIBLE);
            descView.setVisibility(View.INVISIBLE);
        }

        // A fallback icon is created each render but added only when the network supplies no icon
        // view.
        SimpleDraweeView icon = new SimpleDraweeView(mContext);
        icon.setImageDrawable(null);

        if (iconView == null){
            iconArea.addView(icon);
            //没有图标view就用url加载
            icon.setImageURI(ad.getIconImageUrl());
        }else{
            iconArea.addView(iconView);
        }
        SimpleDraweeView logoIcon = view.findViewById(R.id.native_ad_logo);
        // The ad-choice logo is shown only when a non-empty URL exists; otherwise it takes no
        // space.
        if (!TextUtils.isEmpty(ad.getAdChoiceIconUrl())){
            logoIcon.setVisibility(View.VISIBLE);
            logoIcon.setImageURI(ad.getAdChoiceIconUrl());
        } else {
            logoIcon.setVisibility(View.GONE);
        }

        // Cleared first so the area holds only this render's media or fallback image.
        mainImageArea.removeAllViews();
        if (mediaView != null){
            mainImageArea.addView(mediaView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }else{
            // Without a network media view, the main image is loaded from its URL to fill the
            // area.
            SimpleDraweeView image = new SimpleDraweeView(mContext);
            image.setImageURI(ad.getMainImageUrl());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(layoutParams);
            mainImageArea.addView(image,layoutParams);
        }
        titleView.setText(ad.getTitle());
        descView.setText(ad.getDescriptionText());
        descView2.setText(ad.getDescriptionText());
        callToAction2.setText(ad.getCallToActionText());

        // Source text appears only in style 0; in style 1 it is invisible, and it is removed
        // entirely when empty.
        if (!TextUtils.isEmpty(ad.getAdFrom()) ){
            sourceView.setText(ad.getAdFrom() != null?ad.getAdFrom() : "");
            if (TopOnNativeRender.Style == 0)
                sourceView.setVisibility(View.VISIBLE);
            else
                sourceView.setVisibility(View.INVISIBLE);
        }else{
            sourceView.setVisibility(View.GONE);
        }

        // Style 0 uses the second button without a background. Style 1 uses the first button over
        // the background image that ShowNativeAD positions.
        if (TopOnNativeRender.Style == 0)
        {
            callToAction2.setVisibility(View.VISIBLE);
            callToAction.setVisibility(View.INVISIBLE);
            installButtonBackground.setVisibility(View.INVISIBLE);
        }
        else
        {
            callToAction2.setVisibility(View.INVISIBLE);
            installButtonBackground.setVisibility(View.VISIBLE);
            callToAction.setVisibility(View.VISIBLE);
        }

        // When the network type is 8 and the media is a NativeExpressADView, the title, texts,
        // source, buttons, logo and fallback icon are hidden, after the style has set them. Only
        // the media view remains.
        if (mNetworkType == 8 && mediaView instanceof NativeExpressADView){
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            descView2.setVisibility(View.GONE);
            callToAction.setVisibility(View.GONE);
            callToAction2.setVisibility(View.GONE);
            logoIcon.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            sourceView.setVisibility(View.GONE);
            installButtonBackground.setVisibility(View.GONE);
        }

        // Both buttons are registered every time, whichever of them is visible.
        mClickView.clear();
        mClickView.add(callToAction);
        mClickView.add(callToAction2);
    }

    /**
     * Returns the live list, whose contents change on the next render.
     */
    public List<View> getClickView() {
        return mClickView;
    }
}
