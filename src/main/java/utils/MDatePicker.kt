package utils

import android.app.Activity
import android.app.DatePickerDialog
import java.util.Calendar
import java.util.Locale

/**
 * Shows a date picker on today's date at once; a picked date goes to the listener as "yyyy-MM-dd".
 */
class MDatePicker(activity: Activity, listener: ChooseListener) {

    interface ChooseListener {
        fun choose(date: String)
    }

    init {
        val calendar = Calendar.getInstance()
        DatePickerDialog(activity, DatePickerDialog.OnDateSetListener { _, year, month, day ->
            listener.choose(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
