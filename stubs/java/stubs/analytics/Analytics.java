// Stand-in for the app's analytics service, which is not to be had here: it only prints and keeps what it is handed.
package stubs.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Analytics {
    /** Every logged event as "name {params}", oldest first. */
    public static final List<String> EVENTS = new ArrayList<>();

    private Analytics() {
    }

    public static void log(String event, Map<String, Object> params) {
        String entry = event + " " + params;
        System.out.println("Analytics: " + entry);
        EVENTS.add(entry);
    }
}
