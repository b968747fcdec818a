/*
 * Adds events to the device calendar, finds existing ones and deletes them through the Android
 * calendar provider, falling back to the system calendar editor when it cannot write directly.
 * createReminder or its permission-requesting wrapper createReminderAsync inserts an event through
 * the content resolver when both calendar permissions are held on API 23 or later; otherwise it
 * fires an edit intent. Event descriptions can start with a channel link built from DeeplinkInfo.
 * That info is held in one shared field, filled either by setDeeplinkInfo or lazily from string
 * resources. hasEvent and hasEvents look events up by exact title, start, end and location, and
 * their returned ids feed deleteReminder.
 */
package com.talnemex.calendar.utils

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.widget.Toast

import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat

import com.tbruyelle.rxpermissions.RxPermissions

import java.util.Date
import java.util.TimeZone

import kotlin.jvm.JvmStatic

import rx.Single

@Suppress("unused")
object CalendarEventsHelper {

    /**
     * Replaces the shared link info. It takes effect on the next event written, even if
     * resource-based info was already cached.
     */
    fun setDeeplinkInfo(
        deeplinkScheme: String, deeplinkWebHost: String,
        deeplinkWebScheme: String,
        deeplinkUriFormat: String = "%s://%s/channels/%s",
        deeplinkCustomAppFormat: String = "%s://channels/%s"
    ) {
        deeplink = DeeplinkInfo(
            deeplinkScheme, deeplinkWebHost, deeplinkWebScheme,
            deeplinkUriFormat, deeplinkCustomAppFormat
        )
    }

    /**
     * Stays null until setDeeplinkInfo or the first getDeeplinkInfo call fills it; after that
     * every event reuses it.
     */
    private var deeplink: DeeplinkInfo? = null


    /**
     * Returned when the event was handed to the calendar app by intent, because no provider id is
     * known then.
     */
    const val UNDELETABLE_ID = -2L
    private const val CALENDAR_EVENT_MIMETYPE = "vnd.android.cursor.item/event"

    private fun runOnUiThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post { action() }
    }

    /**
     * Returns the new event id, null when the provider insert fails, or UNDELETABLE_ID when the
     * intent path is taken.
     */
    @SuppressLint("MissingPermission")
    fun createReminder(activity: Activity, event: EventInfo): Long? {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the bitwise or is 0 only when
        // both are granted (0 or -1 = -1). Below API 23 the intent path is taken even with
        // permissions.
        return if ((ContextCompat.checkSelfPermission(
                activity,
                "android.permission.WRITE_CALENDAR"
            ) or ContextCompat.checkSelfPermission(
                activity,
                "android.permission.READ_CALENDAR"
            )) == PackageManager.PERMISSION_GRANTED
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) {
            // try to write event to default calendar
            writeEventViaResolver(event, activity)
        } else {
            // write event via intent, we cant get id of such event
            writeEventViaIntent(event, activity)
            UNDELETABLE_ID
        }

    }

    @TargetApi(16)
    @RequiresPermission(Manifest.permission.WRITE_CALENDAR)
    @SuppressLint("MissingPermission")
    private fun writeEventViaResolver(event: EventInfo, context: Context): Long? {
        val cr = context.contentResolver
        val values = ContentValues()
        // On API 17 and later the primary visible calendar is looked up; earlier versions assume
        // calendar id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(context))
        } else
            values.put(CalendarContract.Events.CALENDAR_ID, 1)
        values.put(CalendarContract.Events.TITLE, event.title)

        values.put(CalendarContract.Events.DTSTART, event.startDate.time)
        values.put(CalendarContract.Events.DTEND, event.endDate.time)

        val timeZone = TimeZone.getDefault()
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.id)
        values.put(CalendarContract.Events.EVENT_LOCATION, event.location)
        values.put(CalendarContract.Events.STATUS, 1)

        // Builds the description. It leads with a watch line and a blank line only when all three
        // link parts are non-empty and the event has a channel id.
        var eventText = ""
        val deeplinkInfo = getDeeplinkInfo(context)
        val assetId = event.channelId
        if (deeplinkInfo.isNotEmpty && assetId.isNullOrEmpty().not()) {
            val deeplink = String.format(
                deeplinkInfo.deeplinkUriFormat,
                deeplinkInfo.deeplinkWebScheme,
                deeplinkInfo.deeplinkWebHost,
                assetId
            )
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.packageName)
            val deeplinkCustom = String.format(
                deeplinkInfo.deeplinkCustomAppFormat,
                deeplinkInfo.deeplinkScheme, assetId
            )
            values.put(CalendarContract.Events.CUSTOM_APP_URI, deeplinkCustom)
            eventText += String.format(context.resources.getString(R.string.watch_item), deeplink)
            eventText += "\n\n"
        }
        eventText += event.description
        values.put(CalendarContract.Events.DESCRIPTION, eventText)
        // The returned uri ends with the new row id; the 15-minute alert is only added when that
        // segment parses as a Long.
        val uri = cr.insert(CalendarContract.Events.CONTENT_URI, values)
        var result:Long? = null
        if (uri != null) {
            result = uri.lastPathSegment?.toLongOrNull()
            if (result != null)
                addDefaultReminder(cr, result)
        }
        return result
    }


    /**
     * Yields the id of the first visible primary calendar, or 1 when the query returns no rows.
     */
    @TargetApi(17)
    @SuppressLint("MissingPermission")
    private fun getCalendarId(context: Context): Long {
        context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                arrayOf(CalendarContract.Calendars._ID),
                CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + " = 1 ",
                null, null
        ).use { cursor ->
            return when {
                cursor!!.moveToFirst() -> cursor.getLong(0)
                else -> 1L
            }
        }
    }


    /**
     * Attaches a popup alert 15 minutes before the event starts.
     */
    @RequiresPermission(Manifest.permission.WRITE_CALENDAR)
    @SuppressLint("MissingPermission")
    private fun addDefaultReminder(cr: ContentResolver, eventID: Long) {
        val values = ContentValues()
        values.put(CalendarContract.Reminders.MINUTES, 15)
        values.put(CalendarContract.Reminders.EVENT_ID, eventID)
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        cr.insert(CalendarContract.Reminders.CONTENT_URI, values)
    }

    /**
     * Opens the calendar app's editor prefilled with the event; the user saves it there, so
     * nothing about the saved event comes back.
     */
    private fun writeEventViaIntent(event: EventInfo, activity: Activity) {
        val intent = Intent()
        intent.putExtra(CalendarContract.Events.TITLE, event.title)
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startDate.time)
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endDate.time)
        var eventText = ""

        val deeplinkInfo = getDeeplinkInfo(activity)
        val assetId = event.channelId
        if (deeplinkInfo.isNotEmpty && assetId.isNullOrEmpty().not()) {
            val deeplink = String.format(
                deeplinkInfo.deeplinkUriFormat,
                deeplinkInfo.deeplinkWebScheme,
                deeplinkInfo.deeplinkWebHost,
                assetId
            )
            eventText += String.format(activity.resources.getString(R.string.watch_item), deeplink)

            eventText += "\n\n"
        }
        eventText += event.description
        intent.type = CALENDAR_EVENT_MIMETYPE
        intent.action = Intent.ACTION_EDIT
        intent.putExtra(CalendarContract.Events.DESCRIPTION, eventText)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
        // Without a matching activity, startActivity would throw, so a toast is shown instead.
        if (activity.packageManager.resolveActivity(intent, 0) != null)
            activity.startActivity(intent)
        else {
            showMessage(R.string.calendar_excuses, activity)
        }

    }

    /**
     * Requests both calendar permissions and emits the result of createReminder when both are
     * granted, or null when either is refused.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @JvmStatic
    fun createReminderAsync(activity: Activity, event: EventInfo): Single<Long?> {
        return RxPermissions(activity)
            .request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
            .toSingle()
            .map { result ->
                if (result) {
                    return@map createReminder(activity, event)
                } else {
                    return@map null
                }
            }
    }

    /**
     * The string is resolved on the caller's thread, while the toast is posted to the main looper
     * so this works from background threads.
     */
    private fun showMessage(resId: Int, context: Context) {
        val msg = context.resources.getString(resId)
        runOnUiThread {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns the provider EVENT_ID of the first instance that matches the event exactly, or null
     * when there is none.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun hasEvent(context: Context, event: EventInfo): Long? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            val projection =
                arrayOf(
                    CalendarContract.Instances.EVENT_ID,
                    CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.END,
                    CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.EVENT_LOCATION
                )
            // The range is narrowed by 1 ms at each end, and the title is passed as the search
            // filter. compareEvents still demands exact begin and end equality.
            val uri = CalendarContract.Instances.query(
                context.contentResolver, projection,
                event.startDate.time + 1, event.endDate.time - 1, event.title
            )
            uri.use {
                if (uri.count > 0 && uri.moveToFirst()) {
                    do {
                        if (compareEvents(uri, event))
                            return uri.getLong(uri.getColumnIndex(CalendarContract.Instances.EVENT_ID))
                    } while (uri.moveToNext())
                }
            }
        }
        return null
    }

    /**
     * Equal only when title, begin, end and location all match the cursor row. A null title or
     * location in the row never equals the event's non-null strings.
     */
    private fun compareEvents(cursor: Cursor, eventInfo: EventInfo): Boolean {
        return eventInfo.title == cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
                && eventInfo.startDate.time == cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN))
                && eventInfo.endDate.time == cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END))
                && eventInfo.location == cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION))
    }

    /**
     * Returns the input events that exist in the calendar, writing each one's provider id into its
     * reminderId. This changes the caller's objects.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun hasEvents(context: Context, events: List<EventInfo>): List<EventInfo> {
        val eventsList = mutableListOf<EventInfo>()
        // The query window spans the earliest start to the latest end. An empty list collapses it
        // to the current moment, and since no events can match, the result is empty.
        val startDate = events.minByOrNull { it.startDate }?.startDate ?: Date()
        val endDate = events.maxByOrNull { it.endDate }?.endDate ?: Date()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            val projection =
                arrayOf(
                    CalendarContract.Instances.EVENT_ID,
                    CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.END,
                    CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.EVENT_LOCATION
                )
            val reminders = CalendarContract.Instances.query(
                context.contentResolver, projection,
                startDate.time, endDate.time
            )
            if (reminders.count > 0 && reminders.moveToFirst()) {
                do {
                    // Each row is matched to the first input event with equal fields. An event
                    // matched by several rows is added once per row, keeping the last row's id.
                    events.find { compareEvents(reminders, it) }
                        ?.apply {
                            reminderId =
                                reminders.getLong(reminders.getColumnIndex(CalendarContract.Instances.EVENT_ID))
                            eventsList.add(this)
                        }
                } while (reminders.moveToNext())
            }
            reminders.close()
        }
        return eventsList
    }

    /**
     * Deletes the event row with this id, not a reminder row, and reports whether any row was
     * removed.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun deleteReminder(context: Context, reminderId: Long): Boolean {
        val deleteUri = ContentUris.withAppendedId(
            CalendarContract.Events.CONTENT_URI, reminderId
        )
        val rows = context.contentResolver.delete(deleteUri, null, null)
        return if (rows > 0)
            true
        else
            false
    }

    /**
     * Falls back to string resources with the default formats and caches the result, so later
     * resource changes are not seen.
     */
    private fun getDeeplinkInfo(context: Context): DeeplinkInfo {
        return deeplink ?: DeeplinkInfo(
            context.getString(R.string.deeplink_scheme),
            context.getString(R.string.deeplink_web_host),
            context.getString(R.string.deeplink_web_scheme)
        ).also { deeplink = it }
    }

    data class EventInfo @JvmOverloads constructor(
        val title: String = "",
        val startDate: Date = Date(),
        val endDate: Date = Date(),
        val description: String = "",
        val channelId: String = "",
        val location: String = "",
        val eventId: String = "",
        var reminderId: Long? = null
    )

    private class DeeplinkInfo(
        val deeplinkScheme: String,
        val deeplinkWebHost: String,
        val deeplinkWebScheme: String,
        val deeplinkUriFormat: String = "%s://%s/channels/%s",
        val deeplinkCustomAppFormat: String = "%s://channels/%s"
    ) {
        /**
         * Computed once at construction, and it checks only the three link parts, not the formats.
         */
        val isNotEmpty =
            deeplinkScheme.isNotEmpty() && deeplinkWebHost.isNotEmpty() && deeplinkWebScheme.isNotEmpty()
    }
}
