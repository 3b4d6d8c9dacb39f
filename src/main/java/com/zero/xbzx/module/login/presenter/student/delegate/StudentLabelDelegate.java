/*
 * Draws the label tree into a linear layout and reads the ticks back. showLabels keeps the tree in
 * groups and adds a group title, then one checkbox per child label. Each box writes its state into
 * its own node, so getLabelConfig collects the ticked values from those same nodes. initView must
 * run first, because it finds the layout and the state line that the other methods use.
 */
package com.zero.xbzx.module.login.presenter.student.delegate;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.login.presenter.student.StudentLabelGuideActivity;

import java.util.ArrayList;
import java.util.List;

/** The label tree: each group's name over its labels, which can be ticked. */
public class StudentLabelDelegate extends BaseActivityPresenter<StudentLabelGuideActivity> {
    /**
     * These are the same node objects the checkboxes change, which is how getLabelConfig sees the
     * ticks.
     */
    private final List<UserLabelTreeNode> groups = new ArrayList<>();
    private LinearLayout groupsLayout;
    private TextView stateView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_label_guide;
    }

    /** Shows the loading line until the labels come. */
    public void initView() {
        groupsLayout = findViewById(R.id.ll_label_groups);
        stateView = findViewById(R.id.tv_label_state);
        stateView.setText(com.zero.xbzx.teacher.R.string.loading);
    }

    public void showLabels(List<UserLabelTreeNode> tree) {
        // The list and the views are cleared first, so a second load replaces the tree instead of
        // appending to it.
        groups.clear();
        groups.addAll(tree);
        groupsLayout.removeAllViews();
        // An empty tree shows the no_data text. Otherwise the state line is blanked.
        stateView.setText(tree.isEmpty() ? activity.getString(com.zero.xbzx.teacher.R.string.no_data) : "");
        for (UserLabelTreeNode group : tree) {
            TextView name = new TextView(activity);
            name.setText(group.getLabelName());
            name.setPadding(0, 24, 0, 8);
            groupsLayout.addView(name);
            for (UserLabelTreeNode label : group.getChildren()) {
                CheckBox box = new CheckBox(activity);
                box.setText(label.getLabelName());
                // Each box starts from the server's isSelect, so earlier choices show as ticked.
                box.setChecked(label.isSelect());
                box.setOnCheckedChangeListener((button, checked) -> label.setSelect(checked));
                groupsLayout.addView(box);
            }
        }
    }

    public void showLoadError(String message) {
        stateView.setText(message);
    }

    /** The ticked labels, or null when none is. */
    public LabelConfig getLabelConfig() {
        List<String> values = new ArrayList<>();
        for (UserLabelTreeNode group : groups) {
            for (UserLabelTreeNode label : group.getChildren()) {
                if (label.isSelect()) {
                    values.add(label.getLabelValue());
                }
            }
        }
        // Example: two ticked labels in the first group and one in the second give three values,
        // in tree order.
        return values.isEmpty() ? null : new LabelConfig(values);
    }
}
