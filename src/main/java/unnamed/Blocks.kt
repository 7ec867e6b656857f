/*
 * Coroutine bodies for the login, signup and sign-out flows, plus the date listener of the
 * winnings screen. Each block does its network or storage step on the dispatcher it is started on,
 * and switches to Dispatchers.Main only for view and activity work, so it is meant to be launched
 * off the main thread. A null reply from ApiProvider.fetch falls back to the UNREACHABLE message.
 */
package unnamed

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.DatePicker
import com.dravator.ui.ApiProvider
import com.dravator.ui.HomeActivity
import com.dravator.ui.LoginActivity
import com.dravator.ui.SignupActivity
import com.dravator.ui.UNREACHABLE
import com.dravator.ui.WinningActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Asks the server to send an OTP to mobile; on success shows the login dialog. */
class OtpRequestBlock(private val mobile: String, private val activity: LoginActivity, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // There is no dispatcher switch here, so the request runs on the caller's thread.
        val reply = ApiProvider.fetch { requestOtp(mobile) }
        withContext(Dispatchers.Main) {
            activity.setLoading(false)
            if (reply?.success == true) {
                val dialog = Dialog(activity)
                dialog.setTitle(reply.message)
                // The OK button's handler receives the dialog that it dismisses.
                dialog.setContentView(Button(activity).apply { text = "OK"; setOnClickListener(ClickHandler(6, dialog)) })
                dialog.show()
            } else {
                ToastUtils.show(activity, reply?.message ?: UNREACHABLE)
            }
        }
    }
}

/** Registers the user; on success keeps name and mobile and opens Home. */
class SignupBlock(
    private val name: String, private val mobile: String, private val pin: String, private val token: String?,
    private val activity: SignupActivity, completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val reply = ApiProvider.fetch { signup(name, mobile, pin, token) }
        withContext(Dispatchers.Main) {
            activity.setLoading(false)
            if (reply?.success == true) {
                // Only name and mobile are kept; the PIN is not stored here.
                activity.prefManager.name = name
                activity.prefManager.mobile = mobile
                activity.startActivity(Intent(activity, HomeActivity::class.java))
                // finish() removes signup from the back stack, so Back from Home does not return
                // to it.
                activity.finish()
            } else {
                activity.showError(reply?.message ?: UNREACHABLE)
            }
        }
    }
}

/** Signs out: forgets the user and opens Login in place of every open screen. */
class ContextBlock(private val context: Context, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // commit() writes synchronously, so the prefs are already empty when Login starts and
        // reads them.
        PrefManager(context).prefs.edit().clear().commit()
        withContext(Dispatchers.Main) {
            // NEW_TASK lets any Context start the activity. CLEAR_TASK, which needs NEW_TASK,
            // drops every screen of the task, so Back cannot reach a signed-in screen.
            context.startActivity(Intent(context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}

class DatePickListener(private val activity: WinningActivity) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // month is 0-based, as DatePicker reports it, so (2026, 11, 1) is 1 December 2026 and
        // loads as 2026-12-01.
        activity.calendar.set(year, month, dayOfMonth)
        activity.loadDay()
    }
}
