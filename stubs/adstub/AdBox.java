package adstub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in helper: what the ad SDK stand-ins draw for an ad, one solid box with the word "Ad".
 */
public class AdBox extends FrameLayout {
    public AdBox(Context context) {
        super(context);
        setBackgroundColor(0xFF3949AB);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
