/*
 * Robolectric tests that drive TopOnNativePlugin through the calls a game makes, then check the ad
 * view's children, the ready-callback answers, toasts and the log lines the stubbed SDKs write.
 * Each test writes a fresh ads file, clears the plugin singleton and builds a new activity before
 * getInstance() is called. Most tests then call init, which idles the main looper so that the
 * preload, posted there by the stub loader, has landed before anything is shown. Assertions on log
 * text depend on the exact strings those stubs log.
 */
package cn.cymezo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.mahjong.kx.resources.R;
import com.anythink.nativead.api.NativeAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopOnNativePluginTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    Activity activity;
    TopOnNativePlugin plugin;
    /**
     * Collects each ready-callback answer in the order it arrives, so a test can compare the whole
     * sequence.
     */
    List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Four placements: "place" has every text and both image URLs, "plain" only a title, and
        // "express" only network 8. "none" has no key at all, so every request for it fails. The
        // image URLs point at files that are never read; the tests only look for the URL string.
        File ads = dir.newFile("ads.properties");
        Files.writeString(ads.toPath(), "place.title=Title\nplace.desc=Desc\nplace.cta=Get\nplace.from=Src\n"
                + "place.icon=file:///none/icon.png\nplace.adchoice=file:///none/logo.png\n"
                + "plain.title=Plain\nexpress.network=8\n");
        // The stub loader reads the file named here on every request, so it must be set before the
        // first Init.
        System.setProperty("anythink.ads", ads.getPath());
        // The static _instance is cleared by reflection so that getInstance() below does not hand
        // back the plugin of an earlier test.
        Field instance = TopOnNativePlugin.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before getInstance(), because UnityPluginUtils.runOnUiThread reads this field.
        UnityPlayer.currentActivity = activity;
        plugin = TopOnNativePlugin.getInstance();
    }

    /**
     * Runs every task posted to the main looper. The stub loader delivers its load and failure
     * callbacks only there, so nothing has loaded until this runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins all messages of the tag with no separator, in the order they were logged. contains()
     * can therefore match a string spread over two messages, and a regex can check order, as the
     * pause and resume test does.
     */
    static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).reduce("", String::concat);
    }

    void init(String placement) {
        plugin.Init("app", "key", placement);
        idle();
    }

    View view(int id) {
        return plugin.anyThinkNativeAdView.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    int visibility(int id) {
        return view(id).getVisibility();
    }

    // Of desc, desc2, the call to action of style 0, the drop-down button and its image, source, title.
    List<Integer> visibilities() {
        return Arrays.stream(new int[] {R.id.native_ad_desc, R.id.native_ad_desc2, R.id.native_ad_install_btn2, R.id.native_ad_install_btn,
                R.id.native_ad_install_btnBG, R.id.native_ad_from, R.id.native_ad_title}).map(this::visibility).boxed().toList();
    }

    /**
     * True only when the ad view is a direct child of the activity's content frame, not merely
     * attached somewhere.
     */
    boolean shown() {
        return plugin.anyThinkNativeAdView.getParent() == activity.findViewById(android.R.id.content);
    }

    /**
     * Init and the auto-show call run with no idle between them, so the ad arrives only at the
     * single idle; the test expects the auto-show to wait for that load and then show it.
     */
    @Test
    public void autoShowLoadsThenShowsTheAdOnTheActivity() {
        plugin.Init("app", "key", "place");
        plugin.LoadNativeADAutoShow(600, 200, 40, 20, 0, "home");
        idle();
        assertTrue(shown());
        assertEquals("Title", text(R.id.native_ad_title));
        assertEquals("Get", text(R.id.native_ad_install_btn2));
    }

    @Test
    public void initStartsTheSdksAndPreloadsAnAd() {
        // Init is expected to log the given app id and key through ATSDK, start Fresco and already
        // leave a loaded ad on atNative.
        init("place");
        assertTrue(logs("anythink").contains("init appId=app appKey=key"));
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(plugin.atNative.getNativeAd() != null);
    }

    /**
     * The listener is registered before init, so the answers are expected in this order: false at
     * once (nothing cached), true from the preload, then true from LoadNativeAD.
     */
    @Test
    public void loadAnswersTheReadyCallback() {
        plugin.IsNativeReady(answers::add);
        init("place");
        plugin.LoadNativeAD("home");
        idle();
        assertEquals(List.of(false, true, true), answers);
    }

    /**
     * Here the listener comes after init, so the failed preload adds nothing. Expected are false
     * from IsNativeReady, then false from the failed load, together with a load-fail event for the
     * position.
     */
    @Test
    public void failedLoadAnswersFalseAndSendsLoadFail() {
        init("none");
        plugin.IsNativeReady(answers::add);
        plugin.LoadNativeAD("home");
        idle();
        assertEquals(List.of(false, false), answers);
        assertTrue(logs("TCAgent").contains("Uparpu_NativeLoadFail UserNative {position=home}"));
    }

    /**
     * No idle after the call: with an ad already cached, the test expects it to be on screen at
     * once.
     */
    @Test
    public void autoShowWithACachedAdShowsAtOnce() {
        init("place");
        plugin.LoadNativeADAutoShow(600, 200, 40, 20, 0, "home");
        assertTrue(shown());
    }

    /**
     * Per the asserts, ShowNativeAD's four ints become width, height, top margin and left margin,
     * and style 0 shows desc, the style-0 button, source and title while hiding desc2 and the
     * drop-down button.
     */
    @Test
    public void showStyle0PlacesTheAdWithTextBelow() {
        init("place");
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) plugin.anyThinkNativeAdView.getLayoutParams();
        assertEquals(List.of(600, 200, 40, 20), List.of(params.width, params.height, params.topMargin, params.leftMargin));
        assertEquals(List.of(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE), visibilities());
        assertEquals("Src", text(R.id.native_ad_from));
        assertTrue(logs("TCAgent").contains("Uparpu_NativeShow UserNative {position=home}"));
    }

    /**
     * For a 200-high ad, style 1 is expected to grow the view to 300 and put a 50-high drop-down
     * button at top margin 240. It also swaps which texts and buttons are visible compared with
     * style 0.
     */
    @Test
    public void showStyle1AddsTheDropDownButtonUnderTheAd() {
        init("place");
        plugin.LoadNativeADAutoShow(600, 200, 40, 20, 1, "home");
        assertEquals(300, plugin.anyThinkNativeAdView.getLayoutParams().height);
        RelativeLayout.LayoutParams button = (RelativeLayout.LayoutParams) view(R.id.native_ad_install_btnBG).getLayoutParams();
        assertEquals(List.of(50, 240), List.of(button.height, button.topMargin));
        assertEquals(List.of(INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE), visibilities());
    }

    /**
     * The icon is expected in a SimpleDraweeView placed first in the image area, and the
     * controller's string form is searched for the icon URL. Both install buttons are expected as
     * click views, in this order.
     */
    @Test
    public void renderFillsTheIconLogoAndBothClickButtons() {
        init("place");
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        ViewGroup iconArea = (ViewGroup) view(R.id.native_ad_image);
        SimpleDraweeView icon = (SimpleDraweeView) iconArea.getChildAt(0);
        assertTrue(icon.getController().toString().contains("file:///none/icon.png"));
        assertEquals(VISIBLE, visibility(R.id.native_ad_logo));
        assertEquals(List.of(view(R.id.native_ad_install_btn), view(R.id.native_ad_install_btn2)), plugin.anyThinkRender.getClickView());
    }

    /**
     * "plain" has no source text and no ad-choice URL, so both views are expected GONE rather than
     * empty.
     */
    @Test
    public void renderHidesAnEmptySourceAndAMissingLogo() {
        init("plain");
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        assertEquals(List.of(GONE, GONE), List.of(visibility(R.id.native_ad_from), visibility(R.id.native_ad_logo)));
    }

    /**
     * For network 8 the stub's getAdMediaView returns a NativeExpressADView, which is expected as
     * the first child of the image area. All seven texts and buttons are then expected GONE.
     */
    @Test
    public void expressAdOfNetwork8HidesTheTextsAndButtons() {
        init("express");
        plugin.LoadNativeADAutoShow(600, 200, 40, 20, 1, "home");
        assertTrue(((ViewGroup) view(R.id.native_ad_content_image_area)).getChildAt(0) instanceof NativeExpressADView);
        assertEquals(Collections.nCopies(7, GONE), visibilities());
    }

    /**
     * With nothing cached, a toast is expected and the ad view must stay detached.
     */
    @Test
    public void showWithoutCacheToastsAndAddsNoView() {
        init("none");
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        assertEquals("this placement no cache!", ShadowToast.getTextOfLatestToast());
        assertNull(plugin.anyThinkNativeAdView.getParent());
    }

    /**
     * The idle lets any load posted by the second show arrive before the checks. The test then
     * expects the first ad destroyed, a different NativeAd held and the view on screen.
     */
    @Test
    public void secondShowDestroysTheShownAdAndShowsANewOne() {
        init("place");
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        NativeAd first = plugin.mNativeAd;
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        idle();
        assertTrue(logs("anythink").contains("destroyed"));
        assertNotSame(first, plugin.mNativeAd);
        assertTrue(shown());
    }

    /**
     * The stub NativeAd reports the impression in prepare() and puts a click listener on the ad
     * view there, so performClick reaches onAdClicked.
     */
    @Test
    public void impressionIsLoggedAndAClickSendsNativeClick() {
        init("place");
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        plugin.anyThinkNativeAdView.performClick();
        assertTrue(logs("adtester").contains("onAdImpressed"));
        assertTrue(logs("TCAgent").contains("Uparpu_NativeClick UserNative {position=home}"));
    }

    /**
     * Expected answers: false before init, true from the preload, then true from the second query
     * while the ad is cached.
     */
    @Test
    public void isNativeReadyAnswersWhetherAnAdIsCached() {
        plugin.IsNativeReady(answers::add);
        init("place");
        plugin.IsNativeReady(answers::add);
        assertEquals(List.of(false, true, true), answers);
    }

    /**
     * The second show toasting "no cache" shows that DestroyNative is expected to drop the cached
     * ad as well as the shown one.
     */
    @Test
    public void destroyRemovesTheViewAndDestroysTheAd() {
        init("place");
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        plugin.DestroyNative();
        assertNull(plugin.anyThinkNativeAdView.getParent());
        assertTrue(logs("anythink").contains("destroyed"));
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        assertEquals("this placement no cache!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Before any show, pause and resume must log nothing. After a show they must reach the ad, and
     * in call order.
     */
    @Test
    public void pauseAndResumeForwardToTheShownAdOnly() {
        init("place");
        plugin.PauseNative();
        plugin.ResumeNative();
        assertFalse(logs("anythink").contains("paused"));
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        plugin.PauseNative();
        plugin.ResumeNative();
        assertTrue(logs("anythink").matches(".*paused.*resumed.*"));
    }

    /**
     * Before init no event may be logged. After init the event is expected with the label
     * UserNative and the position in its map.
     */
    @Test
    public void eventAgentSendsAnEventOnlyAfterInit() {
        plugin.EventAgent("Custom", "home");
        assertEquals("", logs("TCAgent"));
        init("place");
        plugin.EventAgent("Custom", "home");
        assertTrue(logs("TCAgent").contains("Custom UserNative {position=home}"));
    }

    /**
     * After a show, the content frame and its parent are expected to clip neither children nor
     * padding. Passing true must turn clipping back on at both levels.
     */
    @Test
    public void setAllParentsClipSetsEveryParent() {
        init("place");
        plugin.ShowNativeAD(600, 200, 40, 20, "home");
        ViewGroup content = (ViewGroup) plugin.anyThinkNativeAdView.getParent();
        assertFalse(content.getClipChildren() || content.getClipToPadding() || ((ViewGroup) content.getParent()).getClipChildren());
        TopOnNativePlugin.setAllParentsClip(plugin.anyThinkNativeAdView, true);
        assertTrue(content.getClipChildren() && content.getClipToPadding() && ((ViewGroup) content.getParent()).getClipChildren());
    }
}
