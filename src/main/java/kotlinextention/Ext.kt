/*
 * Gathers top-level helpers for logging under one tag, setting click listeners, converting dp,
 * reading the screen width, and showing or hiding the soft keyboard.
 */
package kotlinextention

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun log(msg: String) {
    Log.d("baicai11", msg)
}

fun View.click(block: () -> Unit) = setOnClickListener { block() }

fun View.onClick(block: () -> Unit) = setOnClickListener { block() }

/** dp to px by the system display density; needs no Context. */
fun dip(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels

fun openKeyboard(activity: Activity, editText: EditText) {
    // Focus comes first, since the input method shows for the focused view.
    editText.requestFocus()
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}

fun closeKeyboard(activity: Activity, editText: EditText) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hiding needs the field's window token, so the field must be attached to a window.
    imm.hideSoftInputFromWindow(editText.windowToken, 0)
}
