package listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An item of the short-TV player list: an episode or a native ad.
 */
public abstract class ShortTvListItem implements MultiItemEntity {
    /**
     * Item types for the multi-type adapter; each subclass returns one of these.
     */
    public static final int TYPE_EPISODE = 1;
    public static final int TYPE_AD = 2;
}
