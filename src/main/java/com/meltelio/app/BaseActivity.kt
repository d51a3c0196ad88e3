/*
 * Sends the user on to an activity in one of two feature modules. Instant-app runs on API 26+ go
 * to the instant module and all other runs go to the full module. A launch happens only if the
 * split install manager lists that module as installed, and any failure to start it is swallowed,
 * so this activity stays on screen.
 */
package com.meltelio.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory

class BaseActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // isInstantApp exists only from API 26, so the && short-circuit stops older devices from
        // calling it and sends them to the full path.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && packageManager.isInstantApp)
        {
            launchInstantApplication()
        }
        else
        {
            launchFullApplication()
        }
    }

    private fun launchFullApplication()
    {
        val splitInstallManager = SplitInstallManagerFactory.create(applicationContext)
        if (splitInstallManager.installedModules.contains("full"))
        {
            try
            {
                val intent = Intent()
                intent.setClassName("com.meltelio.app", "com.meltelio.app.full.MideLorActivity")
                // CLEAR_TASK with NEW_TASK makes the target the root of a fresh task, so Back
                // never returns here.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            catch (e: Throwable)
            {
            }
        }
    }

    private fun launchInstantApplication()
    {
        val splitInstallManager = SplitInstallManagerFactory.create(applicationContext)
        if (splitInstallManager.installedModules.contains("instant"))
        {
            try
            {
                val intent = Intent()
                intent.setClassName("com.meltelio.app", "com.meltelio.app.instant.MideLorInstantActivity")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            catch (e: Throwable)
            {
            }
        }
    }
}
