package com.meltelio.app.full.views.menu

import androidx.fragment.app.Fragment
import com.meltelio.app.full.MideLorActivity

open class BaseMenuFragment : Fragment() {

    /**
     * Does nothing while detached, because activity is then null. The host activity must be
     * MideLorActivity.
     */
    protected fun pushMenuFragment(fragment: Fragment) {
        (activity as MideLorActivity?)?.pushMenuFragment(fragment)
    }

    protected fun popMenuFragment() {
        (activity as MideLorActivity?)?.popMenuFragment()
    }
}
