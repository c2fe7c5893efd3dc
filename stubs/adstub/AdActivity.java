package adstub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in helper: the one plain activity the ad SDK stand-ins start to show a full-screen ad. It
 * reports shown when created, rewards once its playback time has passed (closing earlier earns
 * nothing), and reports the close when it finishes.
 */
public class AdActivity extends Activity {
    private static final String EXTRA_ID = "ad_id";
    private static final Map<Integer, FullScreenAd> SHOWING = new HashMap<>();
    private static int nextId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenAd ad;

    /** One full-screen ad being shown. */
    public interface FullScreenAd {
        void onShown();

        void onClosed();

        /** Playback time before the reward, or a negative value for an ad without a reward. */
        default long rewardAfterMillis() {
            return -1;
        }

        default void onRewarded() {
        }
    }

    public static void show(Context context, FullScreenAd ad) {
        int id = ++nextId;
        SHOWING.put(id, ad);
        Intent intent = new Intent(context, AdActivity.class).putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new AdBox(this));
        ad = SHOWING.remove(getIntent().getIntExtra(EXTRA_ID, 0));
        if (ad == null) {
            finish();
            return;
        }
        ad.onShown();
        if (ad.rewardAfterMillis() >= 0) {
            handler.postDelayed(ad::onRewarded, ad.rewardAfterMillis());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (ad != null) {
            ad.onClosed();
        }
    }
}
