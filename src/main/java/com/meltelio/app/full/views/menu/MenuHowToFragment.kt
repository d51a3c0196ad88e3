/*
 * How-to screen that pages through tips supplied by TipsAdapter, with a page indicator bound to
 * the same pager and a close button that pops it.
 */
package com.meltelio.app.full.views.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meltelio.app.full.databinding.FragmentMenuHowtoBinding
import com.meltelio.views.menu.tips.TipsAdapter

class MenuHowToFragment : BaseMenuFragment()  {

    lateinit var binding: FragmentMenuHowtoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMenuHowtoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonClose.setOnClickListener { popMenuFragment() }

        binding.viewPager.adapter = TipsAdapter()
        // Keeps up to three pages on each side of the current one built while off screen, so
        // nearby tips show without being rebuilt.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPagerIndicator.setViewPager(binding.viewPager)
    }
}
