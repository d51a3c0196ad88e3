/*
 * Settings screen where the vibration and auto-fullscreen toggles read and flip values in
 * PreferenceManager. The history block shows MediaInfoCache's size and clears both that cache and
 * HistoryManager. Two more buttons open the privacy policy page and push the open-source notices
 * screen. Each toggle writes the new preference first and then redraws its icon from that same
 * value, so the icon matches what was saved.
 */
package com.meltelio.app.full.views.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.midelor.iisdk.control.OSManager
import com.midelor.iisdk.control.PreferenceManager
import com.midelor.iisdk.control.mediainfo.MediaInfoCache
import com.meltelio.app.full.R
import com.meltelio.app.full.control.history.HistoryManager
import com.meltelio.app.full.databinding.FragmentMenuSettingsBinding
import java.util.Locale

class MenuSettingsFragment : BaseMenuFragment() {

    lateinit var binding: FragmentMenuSettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMenuSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Icons are set from the stored preferences before the listeners are attached, so the
        // screen opens showing the saved state.
        updateButton(binding.buttonVibration, PreferenceManager.INSTANCE.getVibration())
        updateButton(binding.buttonAutoFullscreen, PreferenceManager.INSTANCE.getAutoFullscreen())

        updateHistorySize()

        binding.buttonClose.setOnClickListener { popMenuFragment() }
        binding.buttonVibration.setOnClickListener { onVibration() }
        binding.buttonAutoFullscreen.setOnClickListener { onAutoFullscreen() }
        binding.buttonClearHistory.setOnClickListener { onClearHistory() }
        binding.buttonPrivacyPolicy.setOnClickListener { onPrivacyPolicy() }
        binding.buttonOpenSource.setOnClickListener { onOpenSource() }
    }

    /**
     * Only the icon marks the state: button_on for true, button_off for false.
     */
    private fun updateButton(button: MaterialButton, value: Boolean) {
        button.setIconResource(if (value) R.drawable.button_on else R.drawable.button_off)
    }

    private fun updateHistorySize() {
        val size = MediaInfoCache.INSTANCE.getSize(requireContext())
        // Divides bytes by 1024 squared and shows one decimal: 1572864 bytes gives 1.5, and
        // Locale.getDefault chooses the decimal separator.
        val sizeMb = (size.toFloat()) / (1024f * 1024f)
        binding.historySize.text = String.format(Locale.getDefault(), "%.1f Mb", sizeMb)
    }

    fun onVibration() {
        val value = !PreferenceManager.INSTANCE.getVibration()
        PreferenceManager.INSTANCE.setVibration(value)
        updateButton(binding.buttonVibration, value)
    }

    fun onAutoFullscreen() {
        val value = !PreferenceManager.INSTANCE.getAutoFullscreen()
        PreferenceManager.INSTANCE.setAutoFullscreen(value)
        updateButton(binding.buttonAutoFullscreen, value)
    }

    fun onClearHistory() {
        // Both stores are emptied before the dialog appears.
        MediaInfoCache.INSTANCE.clear(requireContext())
        HistoryManager.INSTANCE.clear(requireContext())

        // The size label refreshes only when OK is pressed; dismissing the dialog any other way
        // leaves the old figure on screen.
        val dialog = AlertDialog.Builder(requireContext())
                 .setMessage("The history has been cleared")
                 .setPositiveButton("OK") { _, _ ->
                     updateHistorySize()
                 }
                 .create()
        dialog.show()
    }

    fun onPrivacyPolicy() {
        OSManager.INSTANCE.openURL(requireContext(), "https://brand.example/privacy-policy-terms-service/")
    }

    fun onOpenSource() {
        pushMenuFragment(MenuOpenSource())
    }
}
