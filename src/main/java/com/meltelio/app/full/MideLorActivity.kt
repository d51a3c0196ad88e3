/*
 * Hosts an IIFragment AR view and a MenuFragment, and fades a splash screen, the main UI and the
 * menu in and out. One flag per view guards each fade so that repeated calls do nothing, and each
 * flag changes when its fade starts. Showing the menu turns IIFragment tracking off and hiding it
 * turns tracking back on. IIFragment listener callbacks hide the main UI while video plays and
 * record triggered actions in HistoryManager. Back closes menu sub-pages first, then the menu, and
 * then offers the press to IIFragment.
 */
package com.meltelio.app.full

import android.animation.Animator
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.midelor.iisdk.Constants
import com.midelor.iisdk.control.mediainfo.IIAction
import com.midelor.iisdk.control.tracking.TrackingConfiguration
import com.midelor.iisdk.control.tracking.TrackingConfiguration_Cloud
import com.midelor.iisdk.views.IIFragment
import com.midelor.iisdk.views.IIFragmentListener
import com.meltelio.app.full.control.history.HistoryManager
import com.meltelio.app.full.databinding.ActivityMideLorBinding
import com.meltelio.app.full.views.menu.MenuFragment

class MideLorActivity : AppCompatActivity(), IIFragmentListener
{
    // Null until onCreate inflates it; the later binding!! uses assume onCreate has already run.
    private var binding : ActivityMideLorBinding? = null

    private val iiFragment = IIFragment()
    private val menuFragment = MenuFragment()

    // The splash starts as shown and the main UI as hidden, so the first videoPlayerStopped fades
    // the main UI in.
    private var visibleSplash = true
    private var visibleMainUI = false
    private var visibleMenu = false

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = ActivityMideLorBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // Initialised before any listener callback can reach actionTriggered, which adds entries.
        HistoryManager.INSTANCE.init(this)

        // License, configuration and listener are set before the transaction below attaches the
        // fragment.
        iiFragment.setTrackingLicense("YOUR_TRACKING_LICENSE_KEY")
        iiFragment.setTrackingConfiguration(TrackingConfiguration(null, null, TrackingConfiguration_Cloud("YOUR_CLOUD_ACCESS_KEY", "YOUR_CLOUD_SECRET_KEY"), null))
        iiFragment.setListener(this)

        // Both fragments are new instances per activity, and replace swaps out whatever the
        // container already holds, such as a fragment restored after recreation.
        if (!iiFragment.isAdded)
        {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentAR, iiFragment).commit()
        }

        if (!menuFragment.isAdded)
        {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentMenu, menuFragment).commit()
        }

        this.binding?.buttonMenu?.setOnClickListener()
        {
            onMenu()
        }
    }

    fun onMenu()
    {
        blendInMenu()
    }

    override fun onResume()
    {
        super.onResume()
        // Each resume shows the splash at full opacity and schedules its fade-out; returning from
        // the background shows it for 2000 ms before it fades over Constants.animationDuration.
        blendInSplash()

        // hide the splash screen after a short delay
        this.binding?.splash?.postDelayed(
            {
                this.blendOutSplash()
            },
            2000
        )
    }

    private fun blendInView(view: View)
    {
        // Fades from the view's current alpha; visibility becomes VISIBLE when the animation
        // starts, so a GONE view appears before it brightens.
        view.animate()
            .alpha(1f)
            .setDuration(Constants.animationDuration)
            .setListener(object : Animator.AnimatorListener
            {
                override fun onAnimationStart(animator: Animator)
                {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator)
                {
                }

                override fun onAnimationCancel(animator: Animator)
                {
                }

                override fun onAnimationRepeat(animator: Animator)
                {
                }
            }).start()
    }

    private fun blendOutView(view: View)
    {
        // The view is set to GONE only when the fade ends, so the fade stays visible; GONE then
        // removes it from layout and touch handling.
        view.animate()
            .alpha(0f)
            .setDuration(Constants.animationDuration)
            .setListener(object : Animator.AnimatorListener
            {
                override fun onAnimationStart(animator: Animator)
                {
                }

                override fun onAnimationEnd(animator: Animator)
                {
                    view.visibility = View.GONE
                }

                override fun onAnimationCancel(animator: Animator)
                {
                }

                override fun onAnimationRepeat(animator: Animator)
                {
                }
            }).start()
    }

    private fun blendInSplash()
    {
        if (!visibleSplash)
        {
            // No animation is used here, so the splash is opaque at once.
            visibleSplash = true
            this.binding?.splash?.visibility = View.VISIBLE
            // The fade-out left it transparent.
            this.binding?.splash?.alpha = 1f
        }
    }

    private fun blendOutSplash()
    {
        if (visibleSplash)
        {
            visibleSplash = false
            blendOutView(this.binding!!.splash)
        }
    }

    private fun blendInMainUI()
    {
        if (!visibleMainUI)
        {
            visibleMainUI = true
            blendInView(this.binding!!.viewMain)
        }
    }

    private fun blendOutMainUI()
    {
        if (visibleMainUI)
        {
            visibleMainUI = false
            blendOutView(this.binding!!.viewMain)
        }
    }

    private fun blendInMenu()
    {
        if (!visibleMenu)
        {
            visibleMenu = true
            blendInView(binding!!.fragmentMenu)
            // The menu covers the AR view, so tracking pauses until blendOutMenu turns it back on.
            iiFragment.setTrackingEnabled(false)
        }
    }

    private fun blendOutMenu()
    {
        if (visibleMenu)
        {
            visibleMenu = false
            blendOutView(binding!!.fragmentMenu)
            iiFragment.setTrackingEnabled(true)
        }
    }

    fun pushMenuFragment(fragment: Fragment?)
    {
        // Adding to the back stack lets popMenuFragment return to the previous page.
        // commitAllowingStateLoss still commits after state is saved, and a null fragment throws
        // at fragment!!.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentMenu, fragment!!)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun popMenuFragment()
    {
        // Only pushMenuFragment adds back stack entries. After two pushes, two presses pop them
        // and a third hides the menu.
        if (supportFragmentManager.backStackEntryCount > 0)
        {
            supportFragmentManager.popBackStack()
        }
        else
        {
            blendOutMenu()
        }
    }

    override fun onBackPressed()
    {
        if (visibleMenu)
        {
            popMenuFragment()
        }
        else
        {
            // Default back handling runs only when IIFragment returns false.
            if (!iiFragment.onBackPressed())
            {
                super.onBackPressed()
            }
        }
    }

    override fun videoPlayerStarted()
    {
        // Main UI fades out during video playback and back in when it stops.
        blendOutMainUI()
    }

    override fun videoPlayerStopped()
    {
        blendInMainUI()
    }

    override fun actionTriggered(action: IIAction)
    {
        // Each triggered action becomes a history entry.
        HistoryManager.INSTANCE.addHistoryEntry(this, action)
    }

    // Detected codes and AR start and stop get no reaction here.
    override fun codeDetected(code: Uri)
    {
    }

    override fun arStarted()
    {
    }

    override fun arStopped()
    {
    }
}
