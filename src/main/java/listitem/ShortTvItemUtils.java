package listitem;

/**
 * Checks on episode items.
 */
public class ShortTvItemUtils {
    /** True when the episode's details still have to be loaded (also for an episode not in the list). */
    public static boolean needsLoad(ShortTvEpisodeItem item) {
        return item == null || item.getShortTvItem() == null;
    }

    /** True when there is nothing to play: no details, or no video address in them. */
    public static boolean isEmpty(ShortTvEpisodeItem item) {
        // Stops at needsLoad first, so the getShortTvItem calls after it never see null. Then
        // video, address and url are each checked in turn.
        return needsLoad(item) || item.getShortTvItem().getVideo() == null
                || item.getShortTvItem().getVideo().getVideoAddress() == null
                || item.getShortTvItem().getVideo().getVideoAddress().getUrl() == null;
    }
}
