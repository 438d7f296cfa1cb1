/*
 * A date input built on EditText. It is made unfocusable, so a tap opens a DatePickerDialog
 * instead of the keyboard. The date picked in the dialog goes into a lazily created Calendar. That
 * Calendar's time is shown as medium-format text and is returned through value once any date has
 * been set. An optional start drawable comes from styled attribute index 0 and is re-tinted each
 * time the text updates.
 */
package com.lorlerio.app.views

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.lorlerio.app.R
import res.Styleables
import java.util.Calendar
import java.util.Date

/**
 *
 * Custom view for date input
 *
 */
@SuppressLint("AppCompatCustomView")
class DatePickerField(context: Context?, attrs: AttributeSet?):
        EditText(context, attrs), DatePickerDialog.OnDateSetListener {

    /**
     * Created on first use. It starts at the current time until a date is assigned or picked.
     */
    private val calendar: Calendar by lazy { createCalendar() }
    /**
     * Number of years subtracted from the dialog's starting year when the stored year equals the
     * current year (see showDatePicker).
     */
    private val yearOffset = 65
    /**
     * Becomes true only in updateText, so value reads null until a date has been assigned or
     * picked, even though calendar always holds a time.
     */
    private var valueSet = false

    init {
        setUp(attrs)
    }

    private fun tintDrawables() {
        compoundDrawables.asList().forEach {
            it?.mutate()?.setColorFilter(ContextCompat.getColor(context, R.color.text_secondary),
                    PorterDuff.Mode.SRC_IN)
        }
    }

    var value: Date?
        get() = if (valueSet) {
            calendar.time
        } else null
        set(value) {
            // A null assignment is ignored; it leaves the previous date and valueSet unchanged
            // instead of clearing the field.
            if (value == null) return

            calendar.time = value
            updateText()
        }

    private fun updateText() {
        val dateString = android.text.format.DateFormat.getMediumDateFormat(context).format(calendar.time)
        // The formatted date is prefixed with three spaces before it is shown.
        setText("   " + dateString)
        valueSet = true
        // setText does not touch the compound drawables, so the tint is reapplied here after each
        // update.
        tintDrawables()
    }

    private fun setUp(attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(attrs, Styleables.DatePickerField, 0, 0)

        if (a.hasValue(0)) {
            val compoundDrawableSet = a.getResourceId(0, -1)

            setCompoundDrawablesWithIntrinsicBounds(a.getDrawable(0), null, null, null)
        }

        a.recycle()

        // Unfocusable, so a tap reaches the click listener rather than opening the soft keyboard.
        isFocusable = false

        setOnClickListener { showDatePicker(this, it) }
    }

    /**
     * Called by the dialog because the field passes itself as the listener. Only year, month and
     * day change; the time of day keeps whatever calendar held.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth

        updateText()
    }

    companion object {
        private fun createCalendar(): Calendar {
            val calendar = Calendar.getInstance()

            return calendar
        }

        private fun showDatePicker(field: DatePickerField, clickedView: View) {
            val calendar = field.calendar

            val year = calendar.get(Calendar.YEAR)

            val currentYear = Calendar.getInstance().get(Calendar.YEAR)

            // A calendar that still holds the current year Y opens the dialog at Y minus
            // yearOffset. Any other year, such as one already picked, opens as stored.
            val correctedYear = if (year == currentYear) year - field.yearOffset else year

            val datePickerDialog = DatePickerDialog(
                    field.context,
                    field,
                    correctedYear,
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH],
                    )

            val datePicker = datePickerDialog.datePicker

            // The picker cannot go past the current moment, so future dates cannot be chosen.
            datePicker.maxDate = System.currentTimeMillis()

            datePickerDialog.show()
        }
    }
}
