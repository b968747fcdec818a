/*
 * Adds a home-screen shortcut that opens a content URI in this app, with a remotely loaded logo as
 * its icon. create starts a Picasso load. When the bitmap arrives, it is drawn onto a
 * launcher-icon-sized canvas and given a corner badge on systems before Android O. The result is
 * passed to requestPinShortcut, which uses ShortcutManager from Android O and the launcher's
 * install broadcast before that. The private target field keeps the pending load's callback
 * reachable and is cleared once it finishes or fails.
 */
package com.talnemex.utils

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libcommonutils.PermissionUtil
import com.talnemex.smartphone.R
import com.talnemex.widgets.BaseImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

object Shortcut {

    val SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT"

    val isFeatureAvailable: Boolean
        get() {
            val app = ApplicationBase.getInstance()
            return when {
                // From O, this is true only if the launcher supports pin requests; from KitKat up
                // to N it depends on holding the launcher install permission; below KitKat it is
                // false.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> app.getSystemService(ShortcutManager::class.java)?.isRequestPinShortcutSupported ?: false
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> PermissionUtil.hasPermission(app, "com.android.launcher.permission.INSTALL_SHORTCUT")
                else -> false
            }
        }

    /**
     * radius sets both the logo's offset (radius / 2) and the badge circle's size; contentId
     * becomes the shortcut id on O and later.
     */
    fun create(contentId: String, logoUrl: String, contentName: String, contentUri: Uri, radius: Float) {
        val target = object : Target {
            override fun onBitmapLoaded(logo: Bitmap, lf: Picasso.LoadedFrom) {
                try {
                    val app = ApplicationBase.getInstance()
                    val resources = app.resources
                    val iconSize = resources.getDimension(android.R.dimen.app_icon_size)

                    // The canvas is a square of app_icon_size pixels in the logo's config. The
                    // logo is drawn unscaled, so a larger logo is clipped at the right and bottom
                    // edges.
                    val outBitmap = Bitmap.createBitmap(iconSize.toInt(), iconSize.toInt(), logo.config)
                    val canvas = Canvas(outBitmap)
                    val p = Paint(Paint.FILTER_BITMAP_FLAG)
                    canvas.drawBitmap(logo, radius / 2, radius / 2, p)
                    // The badge centre sits radius pixels in from the bottom-right corner.
                    // Example: with iconSize 48 and radius 8, the logo is drawn at (4, 4) and the
                    // circles are centred at (40, 40) with radius 8.
                    val x = iconSize - radius
                    val y = iconSize - radius

                    // Older launchers get an app badge drawn in the corner of the shortcut icon
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        circlePaint.color = Color.GRAY
                        circlePaint.alpha = 140
                        // The gray circle and then the white circle are drawn at the same spot, so
                        // their translucent layers blend into one tinted disc.
                        canvas.drawCircle(x, y, radius, circlePaint)

                        circlePaint.color = Color.WHITE
                        circlePaint.alpha = 120
                        canvas.drawCircle(x, y, radius, circlePaint)

                        // Continuing the example: iconRadius is about 11.31, so the app icon fills
                        // the square from 34.34 to 45.66 on both axes, centred on the circle.
                        val iconRadius = radius * 1.4142f
                        val iconX = x - iconRadius / 2
                        val iconY = y - iconRadius / 2

                        val icon = BitmapFactory.decodeResource(resources, R.drawable.icon)
                        // If the resource fails to decode, the disc is kept and the icon is left
                        // out.
                        if (icon != null) {
                            canvas.drawBitmap(icon, null,
                                    RectF(iconX, iconY, iconX + iconRadius, iconY + iconRadius), p)
                        }
                    }

                    // ACTION_VIEW on contentUri, limited to this app's package, makes the shortcut
                    // open here instead of offering other apps.
                    val launchIntent = Intent()
                    launchIntent.action = Intent.ACTION_VIEW
                    launchIntent.data = contentUri
                    launchIntent.`package` = app.packageName

                    val requested = requestPinShortcut(contentId, contentName, outBitmap, launchIntent)
                    // The toast appears only when a request was issued; on O and later, that does
                    // not mean the user accepted the pin.
                    if (requested) {
                        Toast.makeText(app, resources.getString(R.string.added_shortcut),
                                Toast.LENGTH_LONG).show()
                    }

                    // Dropping the reference after use lets the target, and the bitmaps it
                    // captured, be collected.
                    Shortcut.target = null

                } catch (e: Throwable) {
                    // Any failure while drawing or requesting is only logged, so no toast and no
                    // shortcut follow.
                    LogTv.e(e.toString())
                }
            }

            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                // A failed load clears the reference and creates no shortcut.
                Shortcut.target = null
            }

            override fun onPrepareLoad(arg0: Drawable?) {

            }
        }

        BaseImageView.getPicasso(ApplicationBase.getInstance()).load(logoUrl).into(target)
        // Only the target from the latest create call is held, since Picasso keeps targets weakly.
        this.target = target
    }


    // Strong reference keeps the Picasso target alive until loading finishes
    private var target: Target? = null

    private fun requestPinShortcut(shortcutId: String, contentName: String, bitmap: Bitmap, launchIntent: Intent): Boolean {
        val app = ApplicationBase.getInstance()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shortcutInfo = ShortcutInfo.Builder(app, shortcutId)
                    .setIcon(Icon.createWithBitmap(bitmap))
                    .setShortLabel(contentName)
                    .setIntent(launchIntent)
                    .build()

            // The result is true only when the service exists and supports pinning; it does not
            // report the user's choice.
            val shortcutManager = app.getSystemService(ShortcutManager::class.java)?.takeIf { it.isRequestPinShortcutSupported }
            shortcutManager?.requestPinShortcut(shortcutInfo, null)
            shortcutManager != null
        } else {
            val addIntent = Intent(SHORTCUT_ACTION)
            // duplicate set to false asks the launcher not to add a second copy. The broadcast
            // gets no reply, so this branch always returns true.
            addIntent.putExtra("duplicate", false)
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, contentName)
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent)
            app.sendBroadcast(addIntent)
            true
        }
    }
}
