package com.tornetra.admoblibrary.excuter;

import android.content.Context;

import com.tornetra.common.bean.Network;

/**
 * The rewarded video of an AdMob seat of type "7"; ExistsCheck hands it out unwrapped. It loads and
 * shows like AdmobVideo.
 */
public class AdmobSeatTypeVideo extends AdmobVideo {
    public AdmobSeatTypeVideo(Context context, Network network) {
        // Adds nothing to AdmobVideo. The subclass exists only as its own type.
        super(context, network);
    }
}
