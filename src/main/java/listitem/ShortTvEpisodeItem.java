package listitem;

import com.transsion.moviedetailapi.bean.ShortTVItem;

/**
 * An episode in the player list: its basic data from the play list (itemData), its details once
 * loaded (shortTvItem, with the video), whether it is unlocked and whether it is downloaded.
 */
public class ShortTvEpisodeItem extends ShortTvListItem {
    /**
     * Never replaced. The episode number always comes from here, not from shortTvItem.
     */
    private final ShortTVItem itemData;
    /**
     * Null until the details load; ShortTvItemUtils.needsLoad checks this.
     */
    private ShortTVItem shortTvItem;
    private boolean unlocked;
    /**
     * Starts at 0, which means not downloaded.
     */
    private int downloadState;

    public ShortTvEpisodeItem(ShortTVItem itemData) {
        this.itemData = itemData;
        // Starts from the play list's lock flag; setUnlocked changes it later without touching
        // itemData.
        this.unlocked = !itemData.isLocked();
    }

    @Override
    public int getItemType() { return TYPE_EPISODE; }

    public ShortTVItem getItemData() { return itemData; }
    public int getEpisode() { return itemData.getEp(); }
    public ShortTVItem getShortTvItem() { return shortTvItem; }
    public void setShortTvItem(ShortTVItem shortTvItem) { this.shortTvItem = shortTvItem; }
    public boolean isUnlocked() { return unlocked; }
    public void setUnlocked(boolean unlocked) { this.unlocked = unlocked; }
    /** 0 when the episode is not downloaded. */
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }
}
