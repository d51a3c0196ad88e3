/*
 * Feeds a ViewPager four fixed how-to images. Each page's root view doubles as the key the pager
 * keeps: instantiateItem returns it, isViewFromObject matches it by identity and destroyItem
 * removes it.
 */
package com.meltelio.views.menu.tips

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.meltelio.app.full.R
import com.meltelio.app.full.databinding.ViewTipBinding

/**
 * The how-to pages: one ViewTipBinding page a tip, in order.
 */
class TipsAdapter : PagerAdapter() {

    private val tips = intArrayOf(R.drawable.how_to_1, R.drawable.how_to_2, R.drawable.how_to_3, R.drawable.how_to_4)

    override fun getCount(): Int = tips.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The pager expects instantiateItem to add the page itself; attaching here does that, and
        // destroyItem later removes the same view.
        val binding = ViewTipBinding.inflate(LayoutInflater.from(container.context), container, true)
        binding.image.setImageResource(tips[position])
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
