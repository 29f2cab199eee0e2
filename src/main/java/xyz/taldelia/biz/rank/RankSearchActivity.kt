/*
 * Hosts RankFragment2 in search mode. The rank_type extra, defaulting to 1, is forwarded alongside
 * is_search set to true, and the fragment replaces the contents of fl_fragment.
 */
package xyz.taldelia.biz.rank

import android.os.Bundle
import xyz.taldelia.R
import xyz.taldelia.framework.base.BaseActivity

/**
 * 搜索界面
 */
class RankSearchActivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_fragment_wrapper)
        val type = intent.getIntExtra("rank_type", 1)

        val fragment = RankFragment2()

        val arg = Bundle()
        arg.putBoolean("is_search", true)
        arg.putInt("rank_type", type)

        fragment.arguments = arg
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_fragment, fragment)
                .commit()
    }
}
