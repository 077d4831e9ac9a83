package stubs.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.http.net.ConfigConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement, as the tests and the start
 * command do: the app's server setting points at it, and time passes on both the app's clock and
 * the real one (requests run on real threads).
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Starts the server and points the app's API host and scheme at it. */
    public static ApiServer serve() {
        ApiServer server = ApiServer.start();
        SystemDefaults.getInstance().setValue(ConfigConstant.KEY_HOST, server.host());
        SystemDefaults.getInstance().setValue(ConfigConstant.KEY_SCHEME, "http://");
        // A new app starts with no work queues; JobIntentService keeps them in a static map that
        // would still point at the previous test's JobScheduler.
        try {
            java.lang.reflect.Field queues = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            queues.setAccessible(true);
            ((java.util.Map<?, ?>) queues.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Lets millis pass, in steps, running what the main thread has due. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The next screen the app started, created and resumed; null when it started none. */
    public static Activity launchNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
