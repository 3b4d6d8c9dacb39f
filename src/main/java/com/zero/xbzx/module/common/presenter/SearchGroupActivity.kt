/*
 * Hosts a TeacherGroupListPresenter fragment and reruns its search on each text change, each time
 * with a new TeacherGroupSearch and the field's trimmed text.
 */
package com.zero.xbzx.module.common.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import com.zero.xbzx.module.search.data.TeacherGroupSearch
import com.zero.xbzx.module.search.ui.TeacherGroupListPresenter
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_search_group.*

/** Search of the teacher's answered questions by name; the list changes as the field does. */
class SearchGroupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_group)
        titleView.leftIconView.setOnClickListener { finish() }
        val list = TeacherGroupListPresenter()
        // commitNow attaches the fragment before this method goes on, so it is already attached
        // when search is first called.
        supportFragmentManager.beginTransaction().replace(R.id.listLayout, list).commitNow()
        // An empty query fills the list before anything is typed.
        list.search(TeacherGroupSearch(), "")
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Trimming makes a query of only spaces the same as the empty one; for example, "
                // ab " searches "ab".
                list.search(TeacherGroupSearch(), s.toString().trim())
            }
        })
    }
}
