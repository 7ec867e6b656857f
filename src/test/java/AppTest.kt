/*
 * Robolectric tests that drive the real screens against a StubServer in the same process. They
 * check what the user sees (adapter rows, titles, toasts, dialogs and started intents) and what
 * the server received, through its requests counters. Each test gets a fresh ServerTest instance,
 * which starts a server, points ApiProvider at it and clears the shared Contact. Background
 * fetches post back to the main looper, so checks go through waitFor, which keeps running that
 * looper until a condition holds.
 */
import android.app.*
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.*
import androidx.core.view.GravityCompat.START
import androidx.drawerlayout.widget.DrawerLayout
import com.dravator.R
import com.dravator.ui.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.PrefManager
import java.time.Duration

/** Runs the screens against the stand-in server, started in-process. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    /**
     * This is a property initializer, so it runs again for each test's new instance; clearing
     * Contact.saved keeps one test's saved contact from reaching the next test.
     */
    val server = StubServer(0).also { ApiProvider.baseUrl = it.url(); Contact.saved = null }

    @After fun stopServer() = server.stop()

    /** Runs the main thread's tasks until done() holds. */
    fun waitFor(seconds: Int = 5, done: () -> Boolean) {
        // The deadline is in nanoseconds: the default 5 seconds sets it 5_000_000_000 ns past now.
        val end = System.nanoTime() + seconds * 1_000_000_000L
        while (true) {
            // Background coroutines hand their results to the main looper, and idling the looper
            // runs them before done() is checked.
            shadowOf(getMainLooper()).idle()
            if (done()) return
            // Throws IllegalStateException with "timed out" once the deadline passes without
            // done() holding.
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the fetches that onCreate
     * starts have already begun.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent()) = Robolectric.buildActivity(type, intent).setup().get()!!
    /**
     * Clicks the first view under root whose text matches; with no match the [0] throws
     * IndexOutOfBoundsException.
     */
    fun click(root: View, text: String) = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    fun dialog() = ShadowDialog.getLatestDialog()
    /**
     * Returns the next started intent's class name, or its data URI as text when it has no
     * component (as for the help link), or null when nothing was started.
     */
    fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.run { component?.className ?: "$data" }
    fun text(activity: Activity, id: Int) = "${activity.findViewById<TextView>(id).text}"
    /**
     * Returns each list row as its toString, read through the adapter of R.id.list.
     */
    fun rows(activity: Activity) = activity.findViewById<ListView>(R.id.list).adapter.let { a -> List(a.count) { "${a.getItem(it)}" } }
}

class HomeTest : ServerTest() {
    private fun home() = launch(HomeActivity::class.java)

    @Test fun listsTheServersGamesOrSaysThereAreNone() {
        val home = home()
        // The server's game list has two entries, and the first renders as its name followed by
        // the open and close times.
        waitFor { home.gamesAdapter.count == 2 }
        assertEquals("Kalyan  10:00 - 12:00", "${home.gamesAdapter.getItem(0)}")
        assertFalse(home.findViewById<View>(R.id.tvEmpty).isShown)
        server.state["games.main"] = ""
        // A fresh HomeActivity, created after games.main is emptied, shows the empty view.
        home().findViewById<View>(R.id.tvEmpty).let { waitFor { it.isShown } }
    }

    @Test fun keepsTheSupportContactForTheOtherScreens() {
        val home = home()
        waitFor { Contact.saved != null }
        assertEquals("+91 98765-43210", home.contactInfo)
        assertEquals("+91 98765-43210", launch(LoginActivity::class.java).supportNumber)
    }

    @Test fun badgeShowsTheUnreadCountHidesZeroAndCapsAt99() {
        val home = home()
        val badge = home.tvNotificationBadge
        waitFor { badge.isShown && "${badge.text}" == "5" }
        // Called directly on the main thread, to check the badge's cap and its hiding without
        // another fetch.
        NotificationBadgeUpdate(home, 150).run()
        assertEquals("99+", "${badge.text}")
        NotificationBadgeUpdate(home, 0).run()
        assertFalse(badge.isShown)
    }

    @Test fun failedFetchesStopAfterThreeAttempts() {
        listOf("games.main", "support.phone").forEach { server.state.remove(it) }
        server.state["notifications.unread"] = "many"
        home()
        val paths = listOf("games", "contact", "notifications")
        // All three fetches fail here; the 8-second wait allows for the pauses between retries.
        waitFor(8) { paths.all { server.requests[it] == 3 } }
        // Sleeping past the 1500 ms retry pause and then checking again shows that no fourth
        // attempt was made.
        Thread.sleep(2000)
        waitFor { paths.all { server.requests[it] == 3 } }
        assertNull(Contact.saved)
    }

    @Test fun closeButtonClosesTheDrawer() {
        val home = home()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(START, false)
        click(home, "Close menu")
        // Drives the closing animation frame by frame: 100 steps of 16 ms, about 1.6 s in all,
        // each followed by computeScroll.
        repeat(100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(START))
    }

    @Test fun signOutForgetsTheUserAndOpensLogin() {
        val home = home()
        PrefManager(home).name = "Asha"
        home.findViewById<View>(R.id.btnSignOut).performClick()
        // Sign-out runs in the background, so the test waits for Login to start before it checks
        // the prefs.
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, started(home))
        assertNull(PrefManager(home).name)
    }
}

class LoginTest : ServerTest() {
    private fun login(mobile: String) = launch(LoginActivity::class.java).also {
        it.etMobile.setText(mobile)
        click(it, "Send OTP")
    }

    @Test fun otpRequestShowsTheLoginDialogThatOkDismisses() {
        server.users["9876543210"] = "Asha"
        // A saved contact is needed, or the OTP request is refused before it is sent.
        Contact("+91 1").save()
        login("9876543210")
        waitFor { dialog()?.isShowing == true }
        // The dialog's title carries the server's message.
        assertEquals("OTP sent to 9876543210", "${dialog().window!!.attributes.title}")
        click(dialog().window!!.decorView, "OK")
        assertFalse(dialog().isShowing)
    }

    @Test fun otpRequestChecksTheMobileAndTheSupportNumber() {
        // Each validation toast appears at once, and no request is made.
        login("")
        assertEquals("Please enter your mobile number first", toast())
        login("98765")
        assertEquals("Please enter a valid 10-digit mobile number", toast())
        login("9876543210")
        assertEquals("Support not available. Please try again later.", toast())
        Contact("+91 1").save()
        val login = login("9876543210")
        waitFor { toast() == "This mobile is not registered" }
        // The button is enabled again after the server refuses the mobile.
        assertTrue(login.findViewById<View>(R.id.btnLogin).isEnabled)
    }

    private fun signup(name: String, mobile: String, pin: String) = launch(SignupActivity::class.java).also {
        it.etName.setText(name)
        it.etMobile.setText(mobile)
        it.etPin.setText(pin)
        click(it, "Sign up")
    }

    @Test fun signingUpKeepsTheUserAndOpensHome() {
        val signup = signup("Asha", "9876543210", "1234")
        waitFor { signup.isFinishing }
        assertEquals("Asha" to "9876543210", signup.prefManager.name to signup.prefManager.mobile)
        assertEquals(HomeActivity::class.java.name, started(signup))
    }

    @Test fun signupShowsTheFirstFaultOrTheServersMessage() {
        // Only the first failing check is shown, in the order name, then mobile, then PIN.
        assertEquals("Enter valid name", text(signup("A", "98765", "1"), R.id.tvError))
        assertEquals("Mobile must be 10 digits", text(signup("Asha", "98765", "1"), R.id.tvError))
        assertEquals("PIN must be at least 4 characters", text(signup("Asha", "9876543210", "123"), R.id.tvError))
        server.users["9876543210"] = "Ravi"
        val signup = signup("Asha", "9876543210", "1234")
        waitFor { text(signup, R.id.tvError) == "This mobile is already registered" }
    }
}

class FundsAndChatTest : ServerTest() {
    private fun help(type: Class<out SupportHelpActivity>) = launch(type).let {
        it.prefManager.name = "Asha"
        it.prefManager.mobile = "9876543210"
        click(it, "Help on WhatsApp")
        started(it)
    }

    @Test fun depositAndWithdrawalHelpOpenWhatsAppWhenThereIsASupportNumber() {
        // With no saved contact, nothing starts and a toast explains why.
        assertNull(help(WithdrawFundsActivity::class.java))
        assertEquals("WhatsApp support is not available right now", toast())
        Contact("+1 (555) 010-2000").save()
        // The phone is reduced to its digits, so +1 (555) 010-2000 becomes 15550102000, and the
        // message names the help type, the user's name and the user's mobile.
        val url = "https://wa.me/15550102000?text=Hi%2C%20I%20need%20help%20with%20"
        assertEquals(url + "withdrawal.%0A%0AName%3A%20Asha%0AMobile%3A%209876543210", help(WithdrawFundsActivity::class.java))
        assertTrue(help(AddFundsActivity::class.java)!!.startsWith(url + "deposit.%0A%0AName%3A%20Asha"))
    }

    @Test fun optionTwoShowsADialogThatCloseDismisses() {
        click(launch(BankDetailsActivity::class.java), "Bank option 2")
        assertTrue(dialog().isShowing)
        click(dialog().window!!.decorView, "Close")
        assertFalse(dialog().isShowing)
    }

    @Test fun messageReachesTheServerAndTheListOnlyWithTextAndMobile() {
        server.users["9876543210"] = "Asha"
        val chat = launch(ChatActivity::class.java)
        chat.etMessage.setText("  ")
        click(chat, "Send")
        chat.etMessage.setText(" Hello ")
        click(chat, "Send")
        // Blank text, and text without a stored mobile, both send nothing.
        assertNull(server.requests["message"])
        chat.prefManager.mobile = "9876543210"
        click(chat, "Send")
        // The button is disabled while the send is in flight and enabled again when it ends.
        assertFalse(chat.btnSend.isEnabled)
        waitFor { rows(chat) == listOf("Hello") }
        assertTrue(chat.btnSend.isEnabled && !chat.isSending)
    }
}

class GamesTest : ServerTest() {
    private fun bid(vararg fields: String) = launch(FullSangamActivity::class.java, Intent().putExtra("game", "Kalyan")).also {
        // fields are the open panna, the close panna and the points, in that order.
        listOf(R.id.etOpenPanna, R.id.etClosePanna, R.id.etPoints).forEachIndexed { i, id -> it.findViewById<TextView>(id).text = fields[i] }
        click(it, "Submit")
    }

    @Test fun submittedBidReachesTheServer() {
        bid("123", "550", "10")
        waitFor { toast() == "Bid placed: Kalyan 123-550 for 10 points" }
    }

    @Test fun submitRefusesABadPannaOrPoints() {
        bid("012", "550", "10")
        assertEquals("Enter a valid panna", toast())
        bid("123", "550", "0")
        assertEquals("Enter the points", toast())
        // Refused bids never reach the server.
        assertNull(server.requests["bid"])
    }

    @Test fun backLeavesJodiBulkAndMainGaliDisawar() {
        for (type in listOf(JodiBulkActivity::class.java, MainGaliDisawarActivity::class.java)) {
            // Back finishes each of the two screens.
            assertTrue(launch(type).also { click(it, "Back") }.isFinishing)
        }
    }

    @Test fun closeSessionRedrawsMotorPannaAndSingleDigitBulk() {
        for (type in listOf(MotorActivity::class.java, PannaActivity::class.java, SingleDigitBulkActivity::class.java)) {
            // Setting close_open to true lets the Close session open.
            val screen = launch(type, Intent().putExtra("close_open", true))
            click(screen, "Close session")
            assertEquals("Close session", text(screen, R.id.tvTitle))
            assertTrue(rows(screen).all { it.startsWith("Close") })
        }
    }

    @Test fun closedSessionNamesTheCloseTime() {
        val screen = launch(SingleDigitBulkActivity::class.java, Intent().putExtra("close_time", "12:00"))
        click(screen, "Close session")
        // Without close_open, the toast names close_time and the session stays Open.
        assertEquals("The Close session ended at 12:00", toast())
        assertEquals("Open session", text(screen, R.id.tvTitle))
    }

    @Test fun pannasAreThe220RisingTriples() {
        assertEquals(220, PannaActivity.PANNAS.size)
        assertTrue(PannaActivity.PANNAS.containsAll(listOf("123", "190", "550", "000", "100")))
        assertFalse(listOf("012", "321", "010").any { it in PannaActivity.PANNAS })
    }
}

class DaysTest : ServerTest() {
    @Test fun nextDayListsThatDaysTransactions() {
        server.bids.add(arrayOf("2027-02-01", "Kalyan", "123-550", "10"))
        val passbook = launch(PassbookActivity::class.java)
        // Calendar months are 0-based, so 0 is January and Next day moves 31 January to
        // 2027-02-01, the day of the seeded bid.
        passbook.calendar.set(2027, 0, 31)
        click(passbook, "Next day")
        waitFor { rows(passbook) == listOf("Kalyan  123-550  10") }
        assertEquals("2027-02-01", text(passbook, R.id.tvTitle))
    }

    @Test fun pickedDateLoadsItsWinnings() {
        val winning = launch(WinningActivity::class.java)
        click(winning, "Pick a date")
        (dialog() as DatePickerDialog).apply { updateDate(2026, 11, 1) }.getButton(BUTTON_POSITIVE).performClick()
        // In updateDate, month 11 is December; pressing OK loads 2026-12-01, for which the server
        // holds two winning rows.
        waitFor { rows(winning).size == 2 }
        assertEquals("2026-12-01", text(winning, R.id.tvTitle))
    }
}

/** The README's start, not a test: the stand-in server, and HomeActivity launched as its host would. */
class StartHome : ServerTest() {
    /**
     * Only prints what the screen shows once the games and the badge have loaded; it asserts
     * nothing.
     */
    @Test fun start() {
        val home = launch(HomeActivity::class.java)
        waitFor { !home.gamesAdapter.isEmpty && home.tvNotificationBadge.isShown }
        println("Games: ${home.gamesAdapter.items}\nUnread notifications: ${home.tvNotificationBadge.text}")
    }
}
