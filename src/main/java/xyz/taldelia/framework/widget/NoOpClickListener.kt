package xyz.taldelia.framework.widget

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Consumes the click without doing anything.
    }
}
