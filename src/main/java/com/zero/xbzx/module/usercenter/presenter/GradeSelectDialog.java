/*
 * A title-less dialog that lists every Grade value as single-choice rows and pre-checks the user's
 * grade. A tap passes the tapped grade's code and the Grade itself to the listener, then
 * dismisses.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.module.login.model.UserInfo;

/** Lists the grades, the user's marked; a tap hands the grade to the listener and closes. */
public class GradeSelectDialog extends Dialog {

    public GradeSelectDialog(Activity activity, UserInfo userInfo, OnGradeSelectedListener listener, int mode) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Grade[] grades = Grade.values();
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, grades));
        // Matching is by the enum constant's name(), so the user's grade must be stored as that
        // name. If none matches, no row is checked.
        for (int i = 0; i < grades.length; i++) {
            if (grades[i].name().equals(userInfo.getGrade())) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the same grades array that the adapter was built from, so each row
            // maps to its own grade.
            listener.onGradeSelected(grades[position].getCode(), grades[position]);
            dismiss();
        });
        setContentView(list);
    }

    public interface OnGradeSelectedListener {
        void onGradeSelected(String gradeCode, Grade grade);
    }
}
