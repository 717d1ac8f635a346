/*
 * Runs all the calls in one test on one plugin and one activity. After each call it idles the main
 * looper so posted loads land, then prints the callback answers, the latest toast, the log lines
 * of the SDK tags and the ad view tree. Answers and logs are cleared after printing, so each block
 * shows only what that call caused. Calls are matched to public methods by name and argument
 * count.
 */
package cn.cymezo.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Plays the Unity game's part: an activity as UnityPlayer.currentActivity, a ready-callback, and the
 * calls of the system property "calls" ("Name arg arg;..."), each made by name on
 * TopOnNativePlugin.getInstance() as the game makes it ("click" taps the shown ad). After each call
 * it prints what the game and a player would see.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Matched exactly, so "adtester" and "AdTester" are listed as two tags.
     */
    static final Set<String> TAGS = Set.of("TCAgent", "adtester", "AdTester", "anythink");

    final List<Boolean> answers = new ArrayList<>();
    /**
     * One listener is passed to every call that takes a TopOnNativeListener, so all its answers
     * collect in answers.
     */
    final TopOnNativeListener listener = answers::add;

    @Test
    public void run() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        TopOnNativePlugin plugin = TopOnNativePlugin.getInstance();
        // A trailing ";" adds no call, since split drops trailing empty strings. An empty or blank
        // call, as when "calls" is unset, has an empty first word that matches no method, so
        // invoke throws.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split(" +");
            if (words[0].equals("click"))
                plugin.anyThinkNativeAdView.performClick();
            else
                invoke(plugin, words);
            // Without this idle, a load started by the call would not have answered yet when the
            // results are printed.
            shadowOf(Looper.getMainLooper()).idle();
            // The toast shown is the latest one so far, so it may come from an earlier call.
            System.out.println("> " + call.trim() + "\n  listener: " + answers + "\n  toast: " + ShadowToast.getTextOfLatestToast());
            answers.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogs())
                if (TAGS.contains(item.tag))
                    System.out.println("  log " + item.tag + ": " + item.msg.replace("\n", " "));
            ShadowLog.clear();
            View adView = plugin.anyThinkNativeAdView;
            // isShown() is true only if the view and all its ancestors are visible and it is
            // attached to a window, so a detached ad view prints as absent.
            if (adView != null && adView.isShown())
                print(adView, "  ");
            else
                System.out.println("  no ad view on screen");
        }
    }

    /**
     * Takes the first public method, in getMethods() order, whose name equals the first word and
     * whose parameter count equals the number of remaining words. A method with a single
     * TopOnNativeListener parameter matches whatever words follow and gets the shared listener.
     * int parameters are parsed with Integer.valueOf and every other one gets the raw word. For
     * example, "ShowNativeAD 600 200 40 20 home" passes four ints and "home".
     */
    void invoke(TopOnNativePlugin plugin, String[] words) throws Exception {
        for (Method method : TopOnNativePlugin.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean listens = types.length == 1 && types[0] == TopOnNativeListener.class;
            if (!method.getName().equals(words[0]) || (types.length != words.length - 1 && !listens))
                continue;
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                args[i] = listens ? listener : types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
            method.invoke(plugin, args);
            return;
        }
        throw new IllegalArgumentException("no such call: " + String.join(" ", words));
    }

    static void print(View view, String indent) {
        // Prints "-" for a view with no id, otherwise the id's resource entry name.
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + " " + visibility + text
                + " at " + view.getLeft() + "," + view.getTop() + " size " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
