/*
 * Subclasses TabLayout so that each constructor, after the superclass has finished setting up,
 * writes a third of the display width into TabLayout's private scrollableTabMinWidth field. The
 * nested Utils object supplies that width by trying Display.getSize, then getMetrics, then the
 * plain width and height getters, stopping at the first result where both dimensions are nonzero.
 * If the field cannot be found or set, the stack trace is printed and the tab minimum width stays
 * as the superclass set it.
 */
package cz.tallaria.turistavmobilu

import android.content.Context
import android.graphics.Point
import com.google.android.material.tabs.TabLayout
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager

/** Tab Layout that uses reflection to set the minimum scrollable tab width to a third of the screen width. */
class CustomTabLayout2 : TabLayout {

    companion object {
        private const val DIVIDER_FACTOR = 3
        private const val WIDTH_INDEX = 0
        private const val SCROLLABLE_TAB_MIN_WIDTH = "scrollableTabMinWidth"
    }

    constructor(context: Context) : super(context) {
        initTabMinWidth()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initTabMinWidth()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initTabMinWidth()
    }

    private fun initTabMinWidth() {
        Utils.getScreenSize(context)[WIDTH_INDEX].also { width ->
            val minWidth = width / DIVIDER_FACTOR
            try {
                // getDeclaredField only sees fields declared on the named class itself, so the
                // lookup has to go through TabLayout rather than this subclass.
                val field = TabLayout::class.java.getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH)
                field.isAccessible = true
                field.set(this, minWidth)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    object Utils {
        private const val WIDTH_INDEX = 0
        private const val HEIGHT_INDEX = 1
        fun getScreenSize(context: Context): IntArray {
            val result = intArrayOf(0, 0)
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay

            // Try using the new method.
            val size = Point()
            display.getSize(size)
            result[WIDTH_INDEX] = size.x
            result[HEIGHT_INDEX] = size.y
            // A zero in either dimension counts as a failed read, so the next method overwrites
            // both values.
            if (isScreenSizeRetrieved(result)) return result

            // Try the older method.
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            result[WIDTH_INDEX] = metrics.widthPixels
            result[HEIGHT_INDEX] = metrics.heightPixels
            if (isScreenSizeRetrieved(result)) return result

            // Try an even older method.
            result[WIDTH_INDEX] = display.width
            result[HEIGHT_INDEX] = display.height
            // The last fallback is returned without a check, so zeros can reach the caller and
            // give a minimum width of 0.
            return result
        }

        private fun isScreenSizeRetrieved(widthHeight: IntArray): Boolean {
            return widthHeight[WIDTH_INDEX] != 0 && widthHeight[HEIGHT_INDEX] != 0
        }
    }
}
