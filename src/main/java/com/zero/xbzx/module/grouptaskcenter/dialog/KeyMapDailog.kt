/*
 * Inflates the input layout and puts the title into the field's hint. The send tap passes the
 * trimmed text to onSubmit and ignores text that is blank after trimming; the dialog neither
 * closes nor clears itself. The field is kept so that hideKeyboard can close the soft keyboard
 * later.
 */
package com.zero.xbzx.module.grouptaskcenter.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zero.xbzx.teacher.R

/** A bottom input box: the title as its hint, "发送" hands the typed text to onSubmit. */
class KeyMapDailog(private val title: String, private val onSubmit: (String) -> Unit) : DialogFragment() {
    private var input: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_key_map, container, false)
        val edit = view.findViewById<EditText>(R.id.commentEdit)
        edit.hint = title
        input = edit
        view.findViewById<TextView>(R.id.sendTv).setOnClickListener {
            val text = edit.text.toString().trim()
            if (text.isNotEmpty()) onSubmit(text)
        }
        return view
    }

    fun hideKeyboard() {
        // Before the view is created there is no field, and the call does nothing.
        val edit = input ?: return
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
    }
}
