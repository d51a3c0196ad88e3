/*
 * A timestamped action, Serializable so HistoryManager can write lists of it.
 */
package com.meltelio.app.full.control.history

import com.midelor.iisdk.control.mediainfo.IIAction
import java.io.Serializable
import java.util.Date

data class HistoryEntry(val date: Date, val action: IIAction) : Serializable
