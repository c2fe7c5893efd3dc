package com.transsion.shorttv.ui.fragment.download

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

/**
 * The download flow's watch-ad page, for the subject and episode count in the intent; it ends
 * when the flow moves on to the download page.
 */
class DownloadWatchAdActivity : AppCompatActivity() {
    /**
     * Activity-scoped: this is the same instance the flow's fragments get through
     * activityViewModels.
     */
    private val viewModel: ShortTvDownloadViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only extras that are present are copied. A missing one leaves the view model's value,
        // which survives a recreation.
        intent.getStringExtra("subject_id")?.let { viewModel.getSubjectIdLiveData().value = it }
        intent.getStringExtra("episode_count")?.let { viewModel.getEpisodeCountLiveData().value = it }
        // The download page itself is outside this program: moving on to it leaves this page.
        viewModel.getPageLiveData().observe(this) { if (it == "download_short_tv") finish() }
        // After a recreation the fragment manager restores the fragment itself, so it is added
        // only on first creation.
        if (savedInstanceState == null) {
            // commitNow adds it at once rather than on a later pass.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ShortTVDownloadReWatchADFragment.createInstance())
                .commitNow()
        }
    }
}
