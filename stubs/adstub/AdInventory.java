package adstub;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in helper shared by the ad SDK stand-ins (Google Mobile Ads, Audience Network, AppLovin,
 * MAX): the inventory in adstub/inventory.json says which unit ids fill, at what price (per mille)
 * and with which texts. A unit id that is not listed does not fill.
 */
public final class AdInventory {
    /** The error code the stand-ins answer for a unit that does not fill. */
    public static final int NO_FILL = 3;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Map<String, Entry> entries;

    public static final class Entry {
        public String unitId;
        public double price;
        public String title;
        public String body;
        public String cta;
        /** How long a full-screen ad plays before it rewards, in milliseconds. */
        public long durationMillis;
    }

    public static synchronized Entry find(String unitId) {
        if (entries == null) {
            try (Reader reader = new InputStreamReader(
                    AdInventory.class.getResourceAsStream("/adstub/inventory.json"), StandardCharsets.UTF_8)) {
                entries = new Gson().fromJson(reader, new TypeToken<Map<String, Entry>>() {}.getType());
            } catch (Exception e) {
                throw new IllegalStateException("ad inventory unreadable", e);
            }
            entries.forEach((id, entry) -> entry.unitId = id);
        }
        return unitId == null ? null : entries.get(unitId.trim());
    }

    /** Answers a load later on the main looper: the unit's entry when it fills, else no fill. */
    public static void load(String unitId, Consumer<Entry> onFill, Runnable onNoFill) {
        MAIN.post(() -> {
            Entry entry = find(unitId);
            if (entry != null) {
                onFill.accept(entry);
            } else {
                onNoFill.run();
            }
        });
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
