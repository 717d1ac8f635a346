package cn.cymezo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.and.mahjong.kx.resources.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TopOnNativePluginTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    Activity activity;
    TopOnNativePlugin plugin;

    @Before
    public void setUp() throws Exception {
        File ads = dir.newFile("ads.properties");
        Files.writeString(ads.toPath(), "place.title=Title\nplace.desc=Desc\nplace.cta=Get\nplace.from=Src\n"
                + "place.icon=file:///none/icon.png\nplace.adchoice=file:///none/logo.png\n"
                + "plain.title=Plain\nexpress.network=8\n");
        System.setProperty("anythink.ads", ads.getPath());
        Field instance = TopOnNativePlugin.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        plugin = TopOnNativePlugin.getInstance();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) plugin.anyThinkNativeAdView.findViewById(id)).getText().toString();
    }

    @Test
    public void autoShowLoadsThenShowsTheAdOnTheActivity() {
        plugin.Init("app", "key", "place");
        plugin.LoadNativeADAutoShow(600, 200, 40, 20, 0, "home");
        idle();
        assertSame(activity.findViewById(android.R.id.content), plugin.anyThinkNativeAdView.getParent());
        assertEquals("Title", text(R.id.native_ad_title));
        assertEquals("Get", text(R.id.native_ad_install_btn2));
    }
}
