/*
 * Gives the Robolectric tests one way to start the app and wait for it. The first call to server
 * starts a replacement server on the configured port, and later calls reuse it. launch resets the
 * basket and the session cookie, then sets up MainActivity from an intent that carries the
 * restaurant summary, address and delivery type. await advances the main looper until a condition
 * holds, and menu finds the menu fragment the tests inspect.
 */
package ie.welvitec.welvitec_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ie.welvitec.welvitec_android.features.menu.view.menu.MenuFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.Basket;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ReplacementServer;

/** Starts the replacement server and the app the way a launcher does, and waits for the screen. */
public final class Harness {
    public static final String INSIDE =
        "{\"addressLine\":\"1 Main Street\",\"locationId\":12,\"coordinates\":{\"latitude\":53.35,\"longitude\":-6.26}}";
    /**
     * Moves the latitude from 53.35 to 53.60; MenuDataTest expects this point to lie outside the
     * delivery zone.
     */
    public static final String OUTSIDE = INSIDE.replace("53.35", "53.60");
    private static ReplacementServer server;

    private Harness() {
    }

    /**
     * synchronized together with the null check, so concurrent callers start at most one server;
     * nothing here stops it, so it stays up for the rest of the process.
     */
    public static synchronized void server() {
        if (server == null) {
            int port = URI.create(AppSettings.getInstance().getServerUrl()).getPort();
            server = ReplacementServer.start(port, Paths.get("stubs/data"));
        }
    }

    public static String summary(int restaurantId) {
        return "{\"id\":" + restaurantId + ",\"name\":\"Restaurant " + restaurantId + "\"}";
    }

    public static Intent intent(int restaurantId, String address, int deliveryType) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
            .putExtra("restaurantSummary", summary(restaurantId))
            .putExtra("address", address)
            .putExtra("deliveryType", deliveryType);
    }

    public static ActivityController<MainActivity> launch(int restaurantId, String address, int deliveryType) {
        return launch(intent(restaurantId, address, deliveryType));
    }

    public static ActivityController<MainActivity> launch(Intent intent) {
        server();
        // Basket outlives each activity, so it is emptied before every launch; the empty cookie
        // sends checkout down its no-session path.
        Basket.getInstance().clearBasket();
        AppSettings.getInstance().setCookie("");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        // Each round runs 20 ms of looper time and then checks the condition, so a condition that
        // is already true returns after one idle. After 15 s of wall time the test fails with an
        // AssertionError.
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            try {
                // The real sleep gives other threads time to post their results to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    public static MenuFragment menu(Activity activity) {
        // Only the activity's top-level fragments are scanned; the first MenuFragment is returned,
        // or null if there is none.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof MenuFragment) return (MenuFragment) f;
        }
        return null;
    }
}
