/*
 * The home screen starts three independent background fetches for games, the support contact and
 * the unread count, each as attempt 1 of at most 3. Results arrive on Dispatchers.IO and must
 * switch to the main thread before they touch gamesAdapter, tvEmpty or the badge. All the work
 * runs in lifecycleScope, so pending attempts and delays are cancelled when the activity is
 * destroyed.
 */
package com.dravator.ui

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import com.dravator.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ClickHandler

class HomeActivity : AppCompatActivity() {
    @JvmField var marketType = "main"
    @JvmField var contactInfo = ""
    lateinit var gamesAdapter: GamesAdapter
    lateinit var tvNotificationBadge: TextView
    private lateinit var tvEmpty: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        tvNotificationBadge = findViewById(R.id.tvNotificationBadge)
        tvEmpty = findViewById(R.id.tvEmpty)
        gamesAdapter = GamesAdapter(this)
        findViewById<ListView>(R.id.lvGames).adapter = gamesAdapter
        findViewById<View>(R.id.btnCloseDrawer).setOnClickListener(ClickHandler(10, findViewById<DrawerLayout>(R.id.drawerLayout)))
        findViewById<View>(R.id.btnSignOut).setOnClickListener(ClickHandler(17, this))
        fetchGamesFromApi(1)
        fetchContactInfo(1)
        fetchNotificationCount(1)
    }

    fun refreshGamesView() {
        // Reads the adapter's backing list, so it reflects the screen only after the games have
        // been added to the adapter.
        tvEmpty.visibility = if (gamesAdapter.items.isEmpty()) View.VISIBLE else View.GONE
    }

    fun fetchGamesFromApi(attempt: Int) {
        // The 3 is the attempt limit, the same as the limit in fetchNotificationCount.
        lifecycleScope.launch(Dispatchers.IO) { FetchGamesJob(attempt, 3, this@HomeActivity).run() }
    }

    fun fetchContactInfo(attempt: Int) {
        lifecycleScope.launch(Dispatchers.IO) { FetchContactInfoJob(attempt, 3, this@HomeActivity).run() }
    }

    /** Shows the unread count; a failure tries again after a pause, three attempts in all. */
    fun fetchNotificationCount(attempt: Int) {
        lifecycleScope.launch(Dispatchers.IO) {
            val count = ApiProvider.fetch { fetchNotificationCount() }
            if (count != null) {
                withContext(Dispatchers.Main) { NotificationBadgeUpdate(this@HomeActivity, count).run() }
            } else if (attempt < 3) {
                // The pause runs on IO before switching to Main, so it never blocks the UI thread.
                delay(1500)
                withContext(Dispatchers.Main) { NotificationCountRetry(this@HomeActivity, attempt).run() }
            }
        }
    }
}
