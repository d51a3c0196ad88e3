/*
 * Shows the bundled opensource.html asset in a WebView over the menu background, with a close
 * button that pops the screen.
 */
package com.meltelio.app.full.views.menu

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meltelio.app.full.databinding.FragmentMenuOpenSourceBinding

class MenuOpenSource : BaseMenuFragment()  {

    lateinit var binding: FragmentMenuOpenSourceBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMenuOpenSourceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonClose.setOnClickListener { popMenuFragment() }

        binding.webView.loadUrl("file:///android_asset/opensource.html")
        // A transparent background lets the views behind show through the page.
        binding.webView.setBackgroundColor(Color.TRANSPARENT)
        // Draws with a software layer rather than a hardware one.
        binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }
}
