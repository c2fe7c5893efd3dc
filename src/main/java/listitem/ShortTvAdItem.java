/*
 * A player-list entry wrapping one native ad. Its item type tells the adapter to use the ad
 * layout.
 */
package listitem;

import com.tornetra.common.bean.TAdNativeInfo;

/**
 * A native ad in the player list.
 */
public class ShortTvAdItem extends ShortTvListItem {
    private final TAdNativeInfo nativeAd;

    public ShortTvAdItem(TAdNativeInfo nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public int getItemType() { return TYPE_AD; }

    public TAdNativeInfo getNativeAd() { return nativeAd; }
}
