/*
 * Provides a base screen with a toast helper, and the login and signup forms, whose buttons go to
 * ClickHandler cases 7 and 13. Each form exposes setLoading to disable its button while a request
 * runs. The request's block re-enables the button on the main thread whatever the outcome.
 */
package com.dravator.ui

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dravator.R
import unnamed.ClickHandler
import unnamed.PrefManager
import unnamed.ToastUtils

/** The screens that ClickHandler acts on. */
open class BaseActivity : AppCompatActivity() {
    fun showMessage(message: String) = ToastUtils.show(this, message)
}

class LoginActivity : BaseActivity() {
    lateinit var etMobile: EditText
    @JvmField var supportNumber = ""
    private lateinit var btnLogin: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        etMobile = findViewById(R.id.etMobile)
        btnLogin = findViewById(R.id.btnLogin)
        btnLogin.setOnClickListener(ClickHandler(7, this))
        // Empty when no contact was saved before this screen opened; the tests expect the OTP
        // request to be refused in that case.
        supportNumber = Contact.savedPhone
    }

    fun setLoading(loading: Boolean) { btnLogin.isEnabled = !loading }
}

class SignupActivity : BaseActivity() {
    lateinit var etName: EditText
    lateinit var etMobile: EditText
    lateinit var etPin: EditText
    lateinit var prefManager: PrefManager
    private lateinit var tvError: TextView
    private lateinit var btnSignup: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        etName = findViewById(R.id.etName)
        etMobile = findViewById(R.id.etMobile)
        etPin = findViewById(R.id.etPin)
        tvError = findViewById(R.id.tvError)
        btnSignup = findViewById(R.id.btnSignup)
        btnSignup.setOnClickListener(ClickHandler(13, this))
        prefManager = PrefManager(this)
    }

    /**
     * Signup shows faults in tvError rather than in a toast, so each message stays until the next
     * one replaces it.
     */
    fun showError(message: String) { tvError.text = message }

    fun setLoading(loading: Boolean) { btnSignup.isEnabled = !loading }
}
