/*
 * Builds screens made of a single full-width button whose clicks go to a ClickHandler case. It
 * also builds the support-help screens, which additionally read the saved support phone when they
 * are created.
 */
package com.dravator.ui

import android.os.Bundle
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import unnamed.ClickHandler
import unnamed.PrefManager

/** A screen whose one button is ClickHandler's case caseIndex. */
open class ButtonActivity(private val caseIndex: Int, private val label: String) : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val button = Button(this)
        button.text = label
        // The handler gets the activity itself, so the case can act on this screen.
        button.setOnClickListener(ClickHandler(caseIndex, this))
        setContentView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}

class JodiBulkActivity : ButtonActivity(5, "Back")

class MainGaliDisawarActivity : ButtonActivity(8, "Back")

class BankDetailsActivity : ButtonActivity(1, "Bank option 2") {
    /**
     * The Close listener is attached after show() because ClickHandler needs the dialog that
     * show() returns.
     */
    fun onOptionSelected(option: Int) {
        val close = Button(this)
        close.text = "Close"
        val dialog = AlertDialog.Builder(this).setTitle("Bank option $option").setView(close).show()
        close.setOnClickListener(ClickHandler(2, dialog))
    }
}

/** Help from the saved support contact on WhatsApp. */
open class SupportHelpActivity(caseIndex: Int) : ButtonActivity(caseIndex, "Help on WhatsApp") {
    @JvmField var supportNumber = ""
    lateinit var prefManager: PrefManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefManager = PrefManager(this)
        // Read once at creation, so a contact saved later is seen only by screens created after
        // it.
        supportNumber = Contact.savedPhone
    }
}

class AddFundsActivity : SupportHelpActivity(0)

class WithdrawFundsActivity : SupportHelpActivity(16)
