/*
 * Small helpers: a SharedPreferences wrapper for the user's name and mobile, trimmed EditText
 * reads and short toasts.
 */
package unnamed

import android.content.Context
import android.widget.EditText
import android.widget.Toast

/** What the app keeps about the signed-in user. */
class PrefManager(context: Context) {
    @JvmField val prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)!!

    var name: String?
        get() = prefs.getString("name", null)
        set(value) = prefs.edit().putString("name", value).apply()

    var mobile: String?
        get() = prefs.getString("mobile", null)
        set(value) = prefs.edit().putString("mobile", value).apply()
}

object EditTextUtils {
    /**
     * Input is trimmed, so " Hello " gives "Hello" and blank input gives an empty string.
     */
    @JvmStatic fun getText(editText: EditText) = editText.text.toString().trim()
}

object ToastUtils {
    @JvmStatic fun show(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
