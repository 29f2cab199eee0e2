/*
 * Base class for strategies that label a module's permission rows and read or toggle the matching
 * permission bits in a held Authority.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority

/**
 * 老板权限提供的处理策略基类
 */
abstract class AuthorityStrategy(val context: Context, var authority: Authority, val isEnabled: Boolean = true) {
    open fun getLabels(): List<String> {
        return emptyList()
    }

    abstract fun hasPermission(subModuleId: Int): Boolean

    abstract fun setPermission(subModuleId: Int, checked: Boolean)
}
