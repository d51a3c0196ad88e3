/*
 * Turns back-end button actions into Android intents and shows simple dialogs, through one shared
 * instance reached as OSManager.INSTANCE. clickButton picks a launcher by the action's type string
 * and passes the action's value on, and most launchers build an ACTION_VIEW intent and hand it to
 * openURL. The Instagram, YouTube and maps launchers first try an app-specific URI and, when no
 * activity can handle it, retry with a web address. Every method takes the Context it needs to
 * start activities, reach system services or show dialogs, and the class keeps no state of its
 * own.
 */
package com.midelor.iisdk.control

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.midelor.iisdk.Constants
import com.midelor.iisdk.control.mediainfo.IIAction

class OSManager {
    companion object {
        val INSTANCE = OSManager()
    }

    /**
     * Vibrates for Constants.vibrationDuration milliseconds, 300 as set, and does nothing on
     * devices without a vibrator.
     */
    fun vibrate(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) { // Vibrator availability checking
            vibrator.vibrate(
                Constants.vibrationDuration.toLong()
            )
        }
    }

    /**
     * Any type not listed here falls through to openURL with the raw value, so for those types the
     * value has to be a full address; linkedin and twitter go the same way.
     */
    fun clickButton(context: Context, action: IIAction) {
        when (action.type) {
            "url" -> openURL(context, action.value)
            "facebook" -> openFacebook(context, action.value)
            "linkedin" -> openURL(context, action.value)
            "twitter" -> openURL(context, action.value)
            "instagram" -> openInstagram(context, action.value)
            "maps" -> openMaps(context, action.value)
            "email" -> sendEmail(context, action.value)
            "phone" -> dialNumber(context, action.value)
            "youtube" -> openYouTube(context, action.value)
            "text" -> openText(context, action.value)
            else -> openURL(context, action.value)
        }
    }

    fun dialNumber(context: Context, number: String) {
        // ACTION_DIAL only opens the dialer with the number filled in, which needs no permission.
        val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        context.startActivity(phoneIntent)

    }

    fun sendEmail(context: Context, email: String?) {
        val emailIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", email, null)

        )
        context.startActivity(Intent.createChooser(emailIntent, "Send email"))
    }

    fun openURL(context: Context, url: String?) {
        val viewIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )
        context.startActivity(viewIntent)
    }

    fun openFacebook(context: Context, id: String) {
        val fbUrl = "https://m.facebook.com/profile.php?id=$id"
        openURL(context, fbUrl)
    }


    fun openInstagram(context: Context, id: String) {
        val instUrl = "https://www.instagram.com/$id"
        try {
            openURL(context, "instagram://user?username=$id")
        } catch (ex: ActivityNotFoundException) {
            openURL(context, instUrl)
        }

    }

    fun openYouTube(context: Context, id: String) {
        val viewIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("vnd.youtube:$id")
        )

        try {
            context.startActivity(viewIntent)
        } catch (ex: ActivityNotFoundException) {
            val youTubeUrl = "https://youtube.com/watch?v="
            openURL(context, youTubeUrl + id)
        }
    }


    private fun openText(
        context: Context,
        id: String
    ) {
        val uri = "smsto:%s".format(id)
        openURL(context, uri)
    }

    /**
     * geo:0,0 with a q= part asks a maps app to search for the text rather than show a fixed
     * point; with no such app, the same text is appended to a web search address.
     */
    private fun openMaps(
        context: Context,
        id: String
    ) {
        val viewIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("geo:0,0?q=$id")
        )

        try {
            context.startActivity(viewIntent)
        } catch (ex: ActivityNotFoundException) {
            val mapsUrl = "https://www.google.com/maps/search/?api=1&query="
            openURL(context, mapsUrl + id)
        }
    }


    /**
     * Returns the dialog already shown and without buttons, so the caller has to dismiss it when
     * the wait is over.
     */
    fun showWait(context: Context, message: String): AlertDialog {
        return AlertDialog
            .Builder(context)
            .setMessage(message)
            .create()
            .apply {
                show()
            }
    }

    fun showMessage(context: Context, message: String, listener: DialogListener?) {
        AlertDialog
            .Builder(context)
            .setMessage(message)
            .setPositiveButton("OK") { _, _ -> listener?.onButtonClick() }
            .create()
            .show()
    }

    fun showErrorMessage(context: Context, message: String, listener: (() -> Unit)?) {
        AlertDialog
            .Builder(context)
            .setTitle("Error")
            .setMessage(message)
            .setPositiveButton("OK") { _, _ -> listener?.invoke() }
            .create()
            .show()
    }


    interface DialogListener {
        fun onButtonClick()
    }


    /**
     * Logs under the tag LP the exception message, else the exception class name, else ERROR when
     * e is null.
     */
    fun printError(e: Throwable?) {
        Log.e("LP", e?.message ?: e?.javaClass?.name ?: "ERROR")
    }


}
