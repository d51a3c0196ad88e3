/*
 * Keeps two boolean settings and a per-install device id in a private SharedPreferences store,
 * reached through the shared PreferenceManager.INSTANCE. init must run before any getter or
 * setter, since the store is a lateinit field and earlier access throws
 * UninitializedPropertyAccessException.
 */
package com.midelor.iisdk.control

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

class PreferenceManager {
    companion object {
        val INSTANCE = PreferenceManager()
    }

    private lateinit var sharedPreferences: SharedPreferences

    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE)
    }

    /**
     * The first call creates a random UUID and stores it; later calls read that stored value back,
     * so the id stays the same from then on.
     */
    fun getDeviceId(): String {
        val id = sharedPreferences.getString("deviceId", null)
        if (id != null)
            return id

        val newId = UUID.randomUUID().toString()
        sharedPreferences.edit().putString("deviceId", newId).apply()
        return newId
    }

    /**
     * Vibration and auto-fullscreen both read as true until a setter stores false.
     */
    fun getVibration(): Boolean {
        return sharedPreferences.getBoolean("vibration", true)
    }

    fun setVibration(value: Boolean) {
        sharedPreferences.edit().putBoolean("vibration", value).apply()
    }

    fun getAutoFullscreen(): Boolean {
        return sharedPreferences.getBoolean("auto-fullscreen", true)
    }

    fun setAutoFullscreen(value: Boolean) {
        return sharedPreferences.edit().putBoolean("auto-fullscreen", value).apply()
    }

}
