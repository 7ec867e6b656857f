/*
 * Loads the game list for the activity's market type. When the call succeeds and the body reports
 * success with data, it replaces the adapter's items on the main thread and refreshes the view.
 * Each failure path waits 1500 ms and then, while attempt is below maxAttempts, asks the activity
 * to fetch again with attempt + 1 through its own nested retry class. The three failure paths are
 * an unsuccessful call or null body, a body reporting failure, and a thrown exception.
 */
package com.dravator.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FetchGamesJob(
    private val attempt: Int,
    private val maxAttempts: Int,
    private val activity: HomeActivity,
) {
    suspend fun run() {
        try {
            val api = ApiProvider.api()

            // The market type is read from the activity on each run, so a retry sends whatever
            // value it holds then.
            val response = api.fetchGames(mapOf("market_type" to activity.marketType))
            val body = response.body

            if (response.isSuccessful && body != null) {

                if (body.success && body.data != null) {
                    withContext(Dispatchers.Main) {
                        GamesUpdate(body, activity).run()
                    }
                } else if (attempt < maxAttempts) {
                    // Retry after a short pause while attempts remain
                    delay(1500)
                    withContext(Dispatchers.Main) { GamesRetryOne(activity, attempt).run() }
                }

            } else {
                if (attempt < maxAttempts) {
                    delay(1500)
                    withContext(Dispatchers.Main) { GamesRetryTwo(activity, attempt).run() }
                }
            }

        } catch (e: Exception) {
            if (attempt < maxAttempts) {
                delay(1500)
                withContext(Dispatchers.Main) { GamesRetryThree(activity, attempt).run() }
            }
        }
    }

    class GamesUpdate(private val response: GamesResponse, private val activity: HomeActivity) {
        fun run() {
            val games = response.data!!.games!!
            // Clearing before adding replaces the whole list, so an empty games list leaves the
            // adapter empty when it is notified.
            activity.gamesAdapter.items.apply { clear(); addAll(games) }
            activity.gamesAdapter.notifyDataSetChanged()
            activity.refreshGamesView()
        }
    }

    class GamesRetryOne(private val activity: HomeActivity, private val attempt: Int) {
        fun run() { activity.fetchGamesFromApi(attempt + 1) }
    }

    class GamesRetryTwo(private val activity: HomeActivity, private val attempt: Int) {
        fun run() { activity.fetchGamesFromApi(attempt + 1) }
    }

    class GamesRetryThree(private val activity: HomeActivity, private val attempt: Int) {
        fun run() { activity.fetchGamesFromApi(attempt + 1) }
    }
}
