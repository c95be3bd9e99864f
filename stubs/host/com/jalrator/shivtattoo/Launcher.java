// Stand-in for the Android host on this machine. It starts the feed stand-in on a free port,
// points feed.url at it and launches Splash under Robolectric; then it does the host's part
// only: it lets up to 2 minutes of the app's time pass, starts each activity that the app asks
// for, keeps the back stack, and prints each screen that the app shows and each intent that it
// hands to the system. -Dtap=id,id,... presses those views in turn, as a user would, each once
// the screen has settled. Run: mvn -q test -Dtest=Launcher [-Dtap=...]
package com.jalrator.shivtattoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        HttpServer server = FeedServer.start(new File("stubs/feed"), 0);
        System.setProperty("feed.url", FeedServer.url(server));
        Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("tap", "").split(",")));
        taps.remove("");

        Deque<Activity> stack = new ArrayDeque<>();
        stack.push(Robolectric.buildActivity(Splash.class).setup().get());
        String shown = "";
        int settled = 0;
        // A tap, or the end when no tap is left, comes 5 s after the screen last changed
        for (int tick = 0; tick < 1200 && settled < 50; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            Intent next = shadowOf(stack.peek()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            } else if (next != null) {
                System.out.println("  " + next + " " + next.getParcelableExtra(Intent.EXTRA_INTENT));
            }
            // A finished activity leaves the back stack, and the one below it shows again
            stack.removeIf(Activity::isFinishing);
            if (stack.isEmpty()) {
                break;
            }
            Activity activity = stack.peek();
            String screen = activity.getClass().getSimpleName() + ":" + texts(activity.getWindow().getDecorView())
                    + (ShadowToast.getLatestToast() == null ? "" : " toast [" + ShadowToast.getTextOfLatestToast() + "]");
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
                settled = 0;
            } else if (++settled == 50 && !taps.isEmpty()) {
                String id = taps.poll();
                System.out.println("  tap " + id);
                activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
                settled = 0;
            }
        }
        server.stop(0);
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return " [grid of " + ((RecyclerView) view).getAdapter().getItemCount() + " images]";
        }
        String texts = view instanceof ViewPager ? " [page " + (((ViewPager) view).getCurrentItem() + 1) + "]" : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }
}
