package com.transsion.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.transsion.postdetail.shorttv.ShortTvAliPlayerListFragment

/**
 * The launcher: the short-TV player list, with the intent's extras (id, ep, ms, ...) as its
 * arguments.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on the first creation; after a recreation the fragment manager restores the
        // fragment, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ShortTvAliPlayerListFragment().apply { arguments = intent.extras })
                .commitNow()
        }
    }
}
