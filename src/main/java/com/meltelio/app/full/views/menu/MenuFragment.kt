/*
 * Main menu screen. Its buttons push the connect, how-to and settings sub-screens onto the menu
 * stack through BaseMenuFragment, or open the shop and support pages with OSManager.openURL. Close
 * pops the menu itself.
 */
package com.meltelio.app.full.views.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.midelor.iisdk.control.OSManager
import com.meltelio.app.full.databinding.FragmentMenuBinding

class MenuFragment : BaseMenuFragment()  {

    lateinit var binding: FragmentMenuBinding

    /**
     * Inflates without attaching; the fragment manager adds the returned root to container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonClose.setOnClickListener { popMenuFragment() }

        binding.buttonConnect.setOnClickListener { onMenuConnect() }
        binding.buttonHowto.setOnClickListener { onMenuHowTo() }
        binding.buttonShop.setOnClickListener {
            OSManager.INSTANCE.openURL(requireContext(), "https://brand.example/begin/")
        }
        binding.buttonSupport.setOnClickListener {
            OSManager.INSTANCE.openURL(requireContext(), "https://support.brand.example/category/63-example-app")
        }
        binding.buttonSettings.setOnClickListener { onMenuSettings() }
    }

    /**
     * Each onMenu method builds a fresh fragment per click, so sub-screens keep no state between
     * visits.
     */
    fun onMenuConnect() {
        pushMenuFragment(MenuConnectFragment())
    }

    fun onMenuHowTo() {
        pushMenuFragment(MenuHowToFragment())
    }

    fun onMenuSettings() {
        pushMenuFragment(MenuSettingsFragment())
    }
}
