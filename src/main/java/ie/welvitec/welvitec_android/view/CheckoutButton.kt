/*
 * Builds a horizontal bar in code with two bold white labels. The start label stretches to fill
 * the width, which pushes the end label to the far edge. Callers set both texts, and disabling the
 * button dims the whole bar.
 */
package ie.welvitec.welvitec_android.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ie.welvitec.welvitec_android.R

/** The checkout button: a label at the start, the total at the end; dimmed while disabled. */
class CheckoutButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val textStart = label()
    private val textEnd = label()

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
        val padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        setPadding(padding, 0, padding, 0)
        // Width 0 with weight 1 gives the start label all the space the end label leaves free.
        addView(textStart, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(textEnd)
    }

    private fun label() = TextView(context).apply {
        setTextColor(Color.WHITE)
        // Keeps the TextView's current font family and only adds bold.
        setTypeface(typeface, Typeface.BOLD)
    }

    fun setTextStart(text: String) {
        textStart.text = text
    }

    fun setTextEnd(text: String) {
        textEnd.text = text
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Half opacity while disabled; the background colour itself stays the same.
        alpha = if (enabled) 1f else 0.5f
    }
}
