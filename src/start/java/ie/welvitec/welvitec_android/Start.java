/*
 * Runs MainActivity under Robolectric, with native graphics on a fixed-size screen, against the
 * local replacement server, and reports the result as text and as an image. The test method builds
 * the launch intent from system properties. settle then advances the main looper until the text
 * dump from screen stops changing. screen and texts walk the view tree for visible text, and
 * screenshot renders the decor view and any showing dialog. The server is stopped in a finally
 * block, so it is stopped even when launching or reading the screen throws.
 */
package ie.welvitec.welvitec_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.model.net.DeliveryType;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/**
 * The start command's host: starts the replacement server, launches MainActivity the way a launcher
 * does with -Drestaurant=ID (1), -Ddelivery=pickup|delivery (pickup), -Daddress=inside|outside|JSON
 * (inside), lets the screen settle, prints what it shows and saves -Dscreenshot=FILE
 * (target/screenshot.png), then stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Start {
    /**
     * The outside address is derived from this string by replacing the latitude text, so 53.35
     * must stay spelled exactly like this.
     */
    static final String INSIDE =
        "{\"addressLine\":\"1 Main Street\",\"locationId\":12,\"coordinates\":{\"latitude\":53.35,\"longitude\":-6.26}}";
    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to 1 when the property is missing or is not a number.
        int restaurant = Integer.getInteger("restaurant", 1);
        // Any value other than exactly delivery, including no value, means pickup.
        boolean delivery = "delivery".equals(System.getProperty("delivery"));
        String address = System.getProperty("address", "inside");
        // A value that starts with a brace is passed through as raw JSON. outside moves the
        // latitude from 53.35 to 53.60. Anything else, including an unknown word, falls back to
        // INSIDE.
        String addressJson = address.startsWith("{") ? address
            : "outside".equals(address) ? INSIDE.replace("53.35", "53.60") : INSIDE;
        // The port comes from the app's configured server URL, so the app's requests reach the
        // replacement server without changing any setting; getPort gives -1 when the URL names no
        // port.
        int port = URI.create(AppSettings.getInstance().getServerUrl()).getPort();
        ReplacementServer server = ReplacementServer.start(port, Paths.get("stubs/data"));
        try {
            // Only id and name are put in the restaurant summary JSON; the delivery type travels
            // as its integer code.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("restaurantSummary", "{\"id\":" + restaurant + ",\"name\":\"Restaurant " + restaurant + "\"}")
                .putExtra("address", addressJson)
                .putExtra("deliveryType", (delivery ? DeliveryType.DELIVERY_TYPE : DeliveryType.PICKUP_TYPE).getType());
            // setup takes the activity through create, start, post-create, resume and visible, so
            // its views exist before settling.
            Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Server answers arrive asynchronously, so the screen is read only after settle has
            // seen it stable or has timed out.
            settle(activity);
            System.out.println("\nRestaurant " + restaurant + ", " + (delivery ? "delivery" : "pickup") + ", address " + addressJson);
            System.out.println(screen(activity));
            // A relative path resolves against the working directory.
            File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
            System.out.println("Screenshot: " + screenshot(activity, file).getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Idles until the loading placeholder is gone and the screen's text has not changed for a second. */
    private static void settle(Activity activity) throws InterruptedException {
        // Starts empty, so the first non-empty dump resets the count.
        String last = "";
        int stable = 0;
        // Twenty consecutive stable polls, each advancing the looper clock by 50 ms, make the one
        // second. The 20-second wall-clock limit ends the loop without an error, so a screen that
        // never settles is still printed.
        for (long end = System.currentTimeMillis() + 20_000; stable < 20 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep lets work on other threads, such as server responses, move on
            // between looper advances.
            Thread.sleep(10);
            String now = screen(activity);
            View shimmer = activity.findViewById(R.id.shimmerFrameLayout);
            // A changed dump or a visible shimmer resets the count to zero, so both conditions
            // must hold across all 20 polls.
            stable = now.equals(last) && (shimmer == null || !shimmer.isShown()) ? stable + 1 : 0;
            last = now;
        }
    }

    /**
     * Builds the dump in a fixed order: toolbar, header, both tab layouts, the attached rows of
     * the two lists, checkout, then the dialogs.
     */
    private static String screen(Activity a) {
        StringBuilder out = new StringBuilder();
        // The toolbar is found by searching the view tree rather than by id, and the first shown
        // one in depth-first order is taken.
        Toolbar toolbar = shownToolbar(a.getWindow().getDecorView());
        line(out, "Toolbar", toolbar == null || toolbar.getTitle() == null ? "" : toolbar.getTitle().toString().trim());
        line(out, "Header", texts(a.findViewById(R.id.menuHeaderView)));
        line(out, "Store tabs", texts(a.findViewById(R.id.concessionStoreTabLayout)));
        line(out, "Section tabs", texts(a.findViewById(R.id.menuTabLayout)));
        for (int id : new int[] {R.id.listOfDishes, R.id.listOfConcessionStores}) {
            RecyclerView list = a.findViewById(id);
            // Only rows that are currently attached as children are read, so rows scrolled out of
            // view are not printed; a list that is absent is skipped.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                line(out, "  Row", texts(list.getChildAt(i)));
            }
        }
        line(out, "Checkout", texts(a.findViewById(R.id.checkoutButton)));
        // The isShowing check keeps dialogs that were shown earlier and then dismissed out of the
        // dump.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) line(out, "Dialog", texts(dialog.getWindow().getDecorView()));
        }
        return out.toString();
    }

    private static void line(StringBuilder out, String label, String text) {
        // Empty text drops the whole line, label included.
        if (!text.isEmpty()) out.append(label).append(": ").append(text).append('\n');
    }

    private static Toolbar shownToolbar(View v) {
        // A toolbar that is hidden is not returned, but its children are still searched.
        if (v instanceof Toolbar && v.isShown()) return (Toolbar) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Toolbar found = shownToolbar(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The shown, on-screen, non-blank texts under the view, joined by " | ". */
    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View v, List<String> texts) {
        // isShown is false for every descendant of a hidden view, so stopping here loses nothing.
        if (v == null || !v.isShown()) return;
        // A TextView counts only when part of it lies inside the visible window area and its
        // trimmed text is not blank.
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())
            && ((TextView) v).getText().toString().trim().length() > 0) {
            texts.add(((TextView) v).getText().toString().trim());
        }
        // Children are visited after their parent and in child index order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Draws the window, and any shown dialog centred over a dim, into a PNG. */
    private static File screenshot(Activity a, File file) throws Exception {
        View decor = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, set by the class's screen qualifiers; a
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View d = dialog.getWindow().getDecorView();
            // Each showing dialog darkens everything drawn so far, so a second dialog also dims
            // the first.
            canvas.drawColor(0x99000000);
            // save and restore limit the translation to this dialog, so the next dialog is centred
            // from the original origin.
            canvas.save();
            // Example: a window 1080 pixels wide and a dialog 900 pixels wide give a horizontal
            // offset of 90 pixels.
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // getAbsoluteFile makes a bare file name have a parent directory rather than a null
        // parent; mkdirs creates any missing directories.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
