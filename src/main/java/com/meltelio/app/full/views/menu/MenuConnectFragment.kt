/*
 * Menu screen of links to outside social pages. Each button hands a fixed target to OSManager
 * along with the fragment's context, and the close button pops this screen off the menu stack.
 */
package com.meltelio.app.full.views.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.midelor.iisdk.control.OSManager
import com.meltelio.app.full.databinding.FragmentMenuConnectBinding

class MenuConnectFragment : BaseMenuFragment() {

    /**
     * Assigned in onCreateView; being lateinit, reading it before then throws.
     */
    lateinit var binding: FragmentMenuConnectBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMenuConnectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonClose.setOnClickListener { popMenuFragment() }

        binding.buttonConnectFb.setOnClickListener {
            // Goes through a dedicated OSManager call with a page identifier rather than through
            // openURL with a web address.
            OSManager.INSTANCE.openFacebook(requireContext(), "FACEBOOK_PAGE_ID")
        }

        binding.buttonConnectTwitter.setOnClickListener {
            OSManager.INSTANCE.openURL(requireContext(), "https://twitter.com/examplebrand")
        }

        binding.buttonConnectGoogleplus.setOnClickListener {
            OSManager.INSTANCE.openURL(requireContext(), "https://plus.google.com/+Examplebrand")
        }

        binding.buttonConnectPinterest.setOnClickListener {
            OSManager.INSTANCE.openURL(requireContext(), "https://www.pinterest.com/examplebrand/")
        }

        binding.buttonConnectInstagram.setOnClickListener {
            OSManager.INSTANCE.openURL(requireContext(), "https://www.instagram.com/example_brand/")
        }

        binding.buttonConnectLinkedin.setOnClickListener {
            // The address keeps its percent-encoded bytes, so it is handed on already escaped.
            OSManager.INSTANCE.openURL(requireContext(), "https://www.linkedin.com/company/example-brand%E2%84%A2/")
        }
    }
}
