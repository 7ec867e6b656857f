/*
 * Holds a chat screen whose Send button goes to ClickHandler case 3, and the coroutine body that
 * posts a message and then updates the screen. isSending and a disabled btnSend mark a send in
 * progress. SendMessageBlock clears both when the post ends, whether it succeeded or not, and
 * appends the text to the list only when the server reports success.
 */
package com.dravator.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import com.dravator.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ClickHandler
import unnamed.PrefManager
import kotlin.coroutines.Continuation

class ChatActivity : BaseActivity() {
    @JvmField var isSending = false
    lateinit var etMessage: EditText
    lateinit var btnSend: Button
    lateinit var prefManager: PrefManager
    lateinit var messages: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        etMessage = findViewById(R.id.etMessage)
        btnSend = findViewById(R.id.btnSend)
        btnSend.setOnClickListener(ClickHandler(3, this))
        prefManager = PrefManager(this)
        messages = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.list).adapter = messages
    }
}

/** Posts text to the server from mobile, then lets the screen send again. */
class SendMessageBlock(
    private val mobile: String, private val text: String, private val activity: ChatActivity, completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the network call runs on IO; the rest of invoke touches views, so it must run on
        // the main thread.
        val reply = withContext(Dispatchers.IO) { ApiProvider.fetch { sendMessage(mobile, text) } }
        activity.isSending = false
        activity.btnSend.isEnabled = true
        // A null reply means the server could not be reached or answered with an error status.
        if (reply?.success == true) activity.messages.add(text) else activity.showMessage(reply?.message ?: UNREACHABLE)
    }
}
