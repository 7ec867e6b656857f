/*
 * Game screens: session lists that show every number prefixed with the current session, and a Full
 * Sangam form that checks two pannas and a points value before posting a bid. SessionActivity
 * reads close_open and close_time from the Intent, then draws the title and the list. After
 * session changes, updateSessionUi and refreshList must both run, or the title and the rows
 * disagree.
 */
package com.dravator.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.dravator.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ClickHandler
import unnamed.EditTextUtils

/** A game's bid list in its Open or Close session; the game's close time and state come in the Intent. */
open class SessionActivity(caseIndex: Int, private val numbers: Collection<String>) : ListScreenActivity(caseIndex, "Close session") {
    @JvmField var isCloseOpen = false
    @JvmField var closeTime = ""
    @JvmField var session = "Open"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCloseOpen = intent.getBooleanExtra("close_open", false)
        closeTime = intent.getStringExtra("close_time").orEmpty()
        updateSessionUi()
        refreshList()
    }

    fun updateSessionUi() { tvTitle.text = "$session session" }

    fun refreshList() {
        adapter.clear()
        // The list is cleared first, so switching session replaces the rows instead of adding to
        // them; in SingleDigitBulkActivity the Close session gives "Close  0" through "Close  9".
        adapter.addAll(numbers.map { "$session  $it" })
    }
}

class MotorActivity : SessionActivity(9, PannaActivity.PANNAS)

class SingleDigitBulkActivity : SessionActivity(14, (0..9).map { "$it" })

class PannaActivity : SessionActivity(11, PANNAS) {
    companion object {
        /** Three digits in rising order, 0 counting as the highest digit: 220 in all. */
        @JvmField val PANNAS: Set<String> = "1234567890".let { d ->
            buildSet { for (i in 0..9) for (j in i..9) for (k in j..9) add("${d[i]}${d[j]}${d[k]}") }
        }
    }
}

class FullSangamActivity : BaseActivity() {
    private lateinit var etOpenPanna: EditText
    private lateinit var etClosePanna: EditText
    private lateinit var etPoints: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_sangam)
        etOpenPanna = findViewById(R.id.etOpenPanna)
        etClosePanna = findViewById(R.id.etClosePanna)
        etPoints = findViewById(R.id.etPoints)
        findViewById<View>(R.id.btnSubmit).setOnClickListener(ClickHandler(4, this))
    }

    fun submit(view: View?) {
        val openPanna = EditTextUtils.getText(etOpenPanna)
        val closePanna = EditTextUtils.getText(etClosePanna)
        // Blank or non-numeric points become 0, which the check below refuses.
        val points = EditTextUtils.getText(etPoints).toIntOrNull() ?: 0
        // Both checks return before any request, so a refused bid never reaches the server.
        if (openPanna !in PannaActivity.PANNAS || closePanna !in PannaActivity.PANNAS) return showMessage("Enter a valid panna")
        if (points <= 0) return showMessage("Enter the points")
        val game = intent.getStringExtra("game").orEmpty()
        lifecycleScope.launch {
            val reply = withContext(Dispatchers.IO) { ApiProvider.fetch { placeBid(game, openPanna, closePanna, points) } }
            // The server's message is shown whether the bid succeeded or not.
            showMessage(reply?.message ?: UNREACHABLE)
        }
    }
}
