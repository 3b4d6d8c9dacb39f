/*
 * Shows the server's grades as a single-choice list and reports the one picked. setup must run
 * before showGrades, because it stores the current grade and finds the list. The next button is
 * enabled when the current grade is among the names, or as soon as any row is tapped. getAcademic
 * and getGrade read the checked row back from the grades list.
 */
package com.zero.xbzx.module.login.view.grade;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.GradeInfo;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.login.presenter.student.SettingGradeActivity;

import java.util.ArrayList;
import java.util.List;

/** The server's grades, one to pick; the current grade is picked to begin with. */
public class SettingGradeDelegate extends BaseActivityPresenter<SettingGradeActivity> {
    /** A note on what the grade is for, shown when the opener asks for it. */
    public View infoLayout;
    /**
     * Kept in the same order as the list rows, so a row position indexes it directly.
     */
    private final List<GradeInfo> grades = new ArrayList<>();
    private String currentGrade;
    private ListView gradeList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_grade;
    }

    public void setup(String gradeData, SettingGradeActivity activity) {
        currentGrade = gradeData;
        infoLayout = findViewById(R.id.ll_grade_info);
        gradeList = findViewById(R.id.lv_grades);
        gradeList.setOnItemClickListener((parent, view, position, id) ->
                findViewById(R.id.btn_setting_user_info_next).setEnabled(true));
    }

    public void showGrades(List<GradeInfo> list) {
        grades.clear();
        grades.addAll(list);
        List<String> names = new ArrayList<>();
        for (GradeInfo grade : grades) {
            names.add(grade.name);
        }
        gradeList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        // Grades are matched by name. A current grade that is null or not in the list leaves no
        // row checked and the button unchanged.
        int current = names.indexOf(currentGrade);
        if (current >= 0) {
            gradeList.setItemChecked(current, true);
            findViewById(R.id.btn_setting_user_info_next).setEnabled(true);
        }
    }

    private GradeInfo picked() {
        int position = gradeList.getCheckedItemPosition();
        // getCheckedItemPosition gives -1 when no row is checked. The range check turns that into
        // null.
        return position >= 0 && position < grades.size() ? grades.get(position) : null;
    }

    public String getAcademic() {
        // Both calls read the same checked position, so they return the same grade.
        return picked() == null ? null : picked().academic;
    }

    public String getGrade() {
        return picked() == null ? null : picked().name;
    }

    /** Holds nothing that outlives the screen's stop. */
    public void release() {
    }
}
