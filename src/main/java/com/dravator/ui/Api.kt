/*
 * Talks to the app's server over HTTP. Every Api call posts URL-encoded form fields to baseUrl
 * plus a path, and parses the JSON of a 200 answer into a typed result. ApiProvider.fetch wraps a
 * call so that screens get only the body, or null. The parsed types (Reply, GamesResponse,
 * ContactPayload and a bare count) read with opt* getters, so missing keys become defaults rather
 * than errors. Contact.saved holds the one support contact that all screens share, and
 * GamesAdapter keeps its items list as the adapter's own backing list.
 */
package com.dravator.ui

import android.content.Context
import android.widget.ArrayAdapter
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object ApiProvider {
    /** The setting that points the app at its server (the stand-in in stubs/ when run here). */
    @JvmField var baseUrl = "http://127.0.0.1:8080/"

    /**
     * A fresh Api is built for each call, so a change to baseUrl takes effect on the next request.
     */
    fun api() = Api(baseUrl)

    /** The body of a successful answer to request, or null when it failed or the server could not be reached. */
    fun <T> fetch(request: Api.() -> ApiResponse<T>) =
        try { api().request().takeIf { it.isSuccessful }?.body } catch (e: Exception) { null }
}

const val UNREACHABLE = "Could not reach the server"

/**
 * body is null whenever isSuccessful is false.
 */
class ApiResponse<T>(val isSuccessful: Boolean, val body: T?)

/** The server's answer to a request: whether it was done, its message and any rows of data. */
class Reply(json: JSONObject) {
    val success = json.optBoolean("success")
    val message: String = json.optString("message")
    /**
     * Each row object becomes its values joined by two spaces in keys() order, so {game: Kalyan,
     * panna: 123-550, points: 10} gives "Kalyan  123-550  10"; a missing data array gives an empty
     * list.
     */
    val rows = json.optJSONArray("data").map { row -> row.keys().asSequence().joinToString("  ") { row[it].toString() } }
}

class Game(json: JSONObject) {
    val name: String = json.optString("name")
    val openTime: String = json.optString("open_time")
    val closeTime: String = json.optString("close_time")

    override fun toString() = "$name  $openTime - $closeTime"
}

class GamesResponse(json: JSONObject) {
    val success = json.optBoolean("success")
    /**
     * data is null when the answer has no data object, and games is null (not an empty list) when
     * data has no games array.
     */
    val data = json.optJSONObject("data")?.let { GamesData(it.optJSONArray("games")?.map(::Game)) }
}

class GamesData(val games: List<Game>?)

class ContactRequest(val type: String) {
    companion object {
        val DEFAULT = ContactRequest("support")
    }
}

class ContactPayload(json: JSONObject) {
    /**
     * contact is null without a contact object, and phone is null when that object has no phone
     * key.
     */
    val contact = json.optJSONObject("contact")?.let { Contact(it.optString("phone", null)) }

    fun hasContact() = contact != null
}

/** The support contact; save() keeps it where every screen reads its supportNumber. */
class Contact(val phone: String?) {
    fun save() { saved = this }

    companion object {
        /**
         * Volatile, so a save() made on one thread is visible to readers on another thread, such
         * as the main thread.
         */
        @Volatile var saved: Contact? = null
        /**
         * Gives an empty string when nothing is saved or the saved phone is null.
         */
        val savedPhone get() = saved?.phone.orEmpty()
    }
}

/**
 * items is handed to ArrayAdapter as its backing list, so changes made through the adapter show up
 * in items and HomeActivity.refreshGamesView can test it directly.
 */
class GamesAdapter(context: Context, val items: MutableList<Game> = mutableListOf()) :
    ArrayAdapter<Game>(context, android.R.layout.simple_list_item_1, items)

/**
 * A null receiver maps to an empty list; the lambda runs only when length() was read from a
 * non-null array, so the !! never fires.
 */
private fun <T> JSONArray?.map(transform: (JSONObject) -> T) = List(this?.length() ?: 0) { transform(this!!.getJSONObject(it)) }

/** The server's calls: each posts its form fields and reads the JSON answer. */
class Api(private val baseUrl: String) {
    fun fetchGames(query: Map<String, String>) = post("games", query, ::GamesResponse)
    fun fetchContactInfo(request: ContactRequest) = post("contact", mapOf("type" to request.type), ::ContactPayload)
    fun fetchNotificationCount() = post("notifications", emptyMap()) { it.getInt("count") }
    fun requestOtp(mobile: String) = post("otp", mapOf("mobile" to mobile), ::Reply)
    fun signup(name: String, mobile: String, pin: String, token: String?) =
        post("signup", mapOf("name" to name, "mobile" to mobile, "pin" to pin, "token" to token), ::Reply)
    fun sendMessage(mobile: String, text: String) = post("message", mapOf("mobile" to mobile, "text" to text), ::Reply)
    fun placeBid(game: String, openPanna: String, closePanna: String, points: Int) = post("bid",
        mapOf("game" to game, "open_panna" to openPanna, "close_panna" to closePanna, "points" to "$points"), ::Reply)
    fun fetchTransactions(date: String) = post("transactions", mapOf("date" to date), ::Reply)
    fun fetchWinnings(date: String) = post("winnings", mapOf("date" to date), ::Reply)

    /**
     * Fields with null values are left out, such as signup's token when it is absent; values are
     * UTF-8 URL-encoded but keys are not. Any status other than 200 gives a failed response
     * without reading the body, and connection and parse errors pass up to the caller.
     */
    private fun <T> post(path: String, fields: Map<String, String?>, parse: (JSONObject) -> T): ApiResponse<T> {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.doOutput = true
        val form = fields.filterValues { it != null }.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        connection.outputStream.use { it.write(form.toByteArray()) }
        val ok = connection.responseCode == HttpURLConnection.HTTP_OK
        return ApiResponse(ok, if (ok) parse(JSONObject(connection.inputStream.bufferedReader().readText())) else null)
    }
}
