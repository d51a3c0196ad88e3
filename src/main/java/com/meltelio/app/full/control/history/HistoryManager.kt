/*
 * Keeps a newest-first list of timestamped actions and mirrors it to the private app file
 * "history" through Java serialization. init loads a saved list over the empty default.
 * addHistoryEntry and clear change the list under the instance lock, then rewrite the whole file.
 */
package com.meltelio.app.full.control.history

import android.content.Context
import com.midelor.iisdk.control.mediainfo.IIAction
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Date

class HistoryManager {

    companion object {
        var INSTANCE = HistoryManager()
    }

    private var entries = mutableListOf<HistoryEntry>()

    fun init(context: Context) {
        try {
            val inputStream = ObjectInputStream(context.openFileInput("history"))
            entries = inputStream.use { it.readObject() } as MutableList<HistoryEntry>
        } catch (e: Exception) {
            // No readable saved history; keep the current list
        }
    }

    val history: List<HistoryEntry>
        get() = entries

    fun addHistoryEntry(context: Context, action: IIAction) {
        synchronized(this) {
            val entry = HistoryEntry(Date(), action)
            // Index 0 puts the newest action first in history.
            entries.add(0, entry)
            save(context)
        }
    }

    fun clear(context: Context) {
        synchronized(this) {
            entries.clear()
            save(context)
        }
    }

    private fun save(context: Context) {
        try {
            // Without MODE_APPEND the file is truncated, so each save replaces the prior list.
            val outputStream = ObjectOutputStream(context.openFileOutput("history", Context.MODE_PRIVATE))
            outputStream.use { it.writeObject(entries) }
        } catch (e: IOException) {
            // Saving is best effort
        }
    }
}
