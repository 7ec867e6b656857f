/*
 * List screens built on one layout: a title, an action button and a list whose empty view shows
 * when the adapter has no rows. DayListActivity adds a calendar day. loadDay writes the date into
 * the title, fetches that day's rows off the main thread and fills the list, so callers change
 * calendar first and then call loadDay.
 */
package com.dravator.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dravator.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ClickHandler
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A screen of a title, one button that is ClickHandler's case caseIndex, and a list. */
open class ListScreenActivity(private val caseIndex: Int, private val label: String) : BaseActivity() {
    lateinit var tvTitle: TextView
    lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        tvTitle = findViewById(R.id.tvTitle)
        val button = findViewById<Button>(R.id.btnAction)
        button.text = label
        button.setOnClickListener(ClickHandler(caseIndex, this))
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        val list = findViewById<ListView>(R.id.list)
        list.adapter = adapter
        list.emptyView = findViewById(R.id.tvEmpty)
    }
}

/** One day's rows from the server, that day shown above them; the day starts at today. */
open class DayListActivity(caseIndex: Int, label: String, private val request: Api.(String) -> ApiResponse<Reply>) :
    ListScreenActivity(caseIndex, label) {
    @JvmField val calendar: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDay()
    }

    fun loadDay() {
        // Locale.US keeps the digits and the format fixed whatever the device locale, so 1
        // February 2027 is always 2027-02-01.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
        tvTitle.text = date
        lifecycleScope.launch {
            val reply = withContext(Dispatchers.IO) { ApiProvider.fetch { request(date) } }
            // The title acts as the key of the current request. If the user moves from 2027-02-01
            // to 2027-02-02 before the first answer arrives, that first answer's rows are dropped.
            if (tvTitle.text.toString() != date) return@launch // a later day is loading
            adapter.clear()
            // A failed fetch clears the list, which leaves the empty view showing.
            adapter.addAll(reply?.rows.orEmpty())
        }
    }
}

class PassbookActivity : DayListActivity(12, "Next day", Api::fetchTransactions) {
    fun loadTransactions() = loadDay()
}

class WinningActivity : DayListActivity(15, "Pick a date", Api::fetchWinnings)
