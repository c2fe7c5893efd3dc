package com.transsion.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/** The laboratory page (route "/profile/laboratory"): its title, and nothing more. */
class LaboratoryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar is the whole content view and shows the activity's title, which is its label
        // unless one is set.
        setContentView(Toolbar(this).apply { title = this@LaboratoryActivity.title })
    }
}
