/*
 * Shows one correction submission: the student's name, description and status, the pictures in a
 * three-column grid, and the remarks so far as text lines. setup must run first, because it finds
 * the views and creates the adapter that every other method uses. showRemarksDetail then fills the
 * screen and sets state, which decides what the two buttons say and whether setSubmitEnabled has
 * any effect. Editing a picture works through currentImageUrl: a tap stores it, and setEditedImage
 * or refreshList then add or remove that picture's drawn-on copy in the adapter's hints.
 * dataChanged records that a refund was decided or a reply was sent.
 */
package com.zero.xbzx.module.studygroup.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus;
import com.zero.xbzx.common.mvp.view.ActivityPresenter;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkAdapter;
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity;
import com.zero.xbzx.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The homework correction screen (variant 1): the student's pictures (a tap edits one), the remarks so far,
 * and the submit / reply buttons, which accept or refuse the refund while one is asked for (state 4).
 */
public class TeacherHomeWorkDetailView extends ActivityPresenter {
    /** 4 while the student asks for a refund. */
    public int state;
    /**
     * Null until showRemarksDetail runs. finishRefund writes the new status back into it, so it
     * must run before any refund result arrives.
     */
    public RemarksGroup remarksGroup;
    /** The drawn-on pictures kept for the submission. */
    public final List<String> imageItems = new ArrayList<>();
    /**
     * Set by refund decisions and replies. Nothing here clears it.
     */
    public boolean dataChanged;
    /** The picture being edited (its address as the adapter has it). */
    public String currentImageUrl;
    /**
     * Kept in step with the loadingView's visibility by setLoading.
     */
    private boolean loading;
    private boolean allCorrected;
    private CorrectWorkAdapter adapter;
    private TextView submitButton;
    private TextView correctButton;
    private TextView statusView;
    private LinearLayout remarksLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_homework_detail;
    }

    public void setup(TeacherHomeWorkDetailActivity activity, boolean editable) {
        submitButton = findViewById(R.id.btn_submit);
        correctButton = findViewById(R.id.tv_correct);
        statusView = findViewById(R.id.tv_status);
        remarksLayout = findViewById(R.id.ll_remarks);
        RecyclerView images = findViewById(R.id.rv_images);
        images.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new CorrectWorkAdapter(activity);
        // When the screen is not editable there is no click listener, so pictures cannot be opened
        // for editing.
        if (editable) {
            adapter.setItemClickListener((url, position) -> {
                currentImageUrl = url;
                activity.editImage(url);
                // The listener is a Kotlin function type, so the Java lambda has to return Unit.
                return kotlin.Unit.INSTANCE;
            });
        }
        images.setAdapter(adapter);
        // state is still 0 here, so this disables the submit button.
        setSubmitEnabled(false);
    }

    public void showRemarksDetail(RemarksDetail detail) {
        remarksGroup = detail.getRemarksGroup();
        int status = remarksGroup.getStatus();
        // Every status other than the refund request maps to 0.
        state = status == Integer.parseInt(RemarksStatus.申请退款.getStatus()) ? 4 : 0;
        ((TextView) findViewById(R.id.tv_name)).setText(remarksGroup.getNickname());
        ((TextView) findViewById(R.id.tv_desc)).setText(remarksGroup.getDescription());
        // statusName gives an empty string for a status that matches no RemarksStatus.
        statusView.setText(statusName(status));
        adapter.setRemarksStatus(status);
        adapter.setDataList(remarksGroup.getImageUrls());
        // The old lines are removed first, so showing the detail again does not list the remarks
        // twice.
        remarksLayout.removeAllViews();
        for (RemarksMessage remark : detail.getRemarks()) {
            addRemark(remark);
        }
        // This runs last so that it reads the state set above.
        resetView();
    }

    /** The buttons as the state wants them. */
    public void resetView() {
        boolean refund = state == 4;
        submitButton.setText(refund ? "同意退款" : "提交批改");
        correctButton.setText(refund ? "拒绝退款" : "回复");
        // Outside refund state the button's enabled state is left as it was.
        if (refund) {
            submitButton.setEnabled(true);
        }
    }

    public void onAgreeRefundSuccess() {
        ToastUtils.show("已同意退款");
        finishRefund(RemarksStatus.已退款);
    }

    public void onDisagreeRefundSuccess(String reason) {
        ToastUtils.show("已拒绝退款");
        finishRefund(RemarksStatus.驳回退款);
    }

    private void finishRefund(RemarksStatus status) {
        // state goes back to 0 before resetView so the buttons switch back to submit and reply.
        // The status text uses the enum constant's name, the same form statusName gives.
        state = 0;
        dataChanged = true;
        remarksGroup.setStatus(Integer.parseInt(status.getStatus()));
        statusView.setText(status.name());
        resetView();
    }

    public void onReplyRemarksSuccess(RemarksMessage message) {
        addRemark(message);
        dataChanged = true;
    }

    private void addRemark(RemarksMessage remark) {
        TextView line = new TextView(remarksLayout.getContext());
        // A null picture list counts as zero. For example, a remark with 2 pictures gets the
        // suffix "（批改图片2张）", and one with 0 gets no suffix.
        int pictures = remark.getImageUrls() == null ? 0 : remark.getImageUrls().size();
        line.setText(remark.getNickname() + "：" + remark.getMessage() + (pictures > 0 ? "（批改图片" + pictures + "张）" : ""));
        remarksLayout.addView(line);
    }

    public void showImageLoading(boolean show) {
        setLoading(show);
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        findViewById(R.id.loadingView).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** The current picture has this drawn-on copy (path without ".png"). */
    public void setEditedImage(String path) {
        // Each call adds one entry, also for a picture edited earlier. refreshList removes only
        // the adapter hint, not this entry.
        imageItems.add(path);
        // The hint is keyed by the address stored on the last tap, so the adapter can match the
        // copy to its picture.
        adapter.getCorrectionHints().put(currentImageUrl, path);
        adapter.notifyDataSetChanged();
    }

    /** The drawn-on copy of the current picture was deleted. */
    public void refreshList() {
        adapter.getCorrectionHints().remove(currentImageUrl);
        adapter.notifyDataSetChanged();
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    public void setSubmitEnabled(boolean enabled) {
        // While a refund is pending, the button keeps the enabled state resetView gave it.
        if (state != 4) {
            submitButton.setEnabled(enabled);
        }
    }

    public boolean isAllCorrected() {
        return allCorrected;
    }

    public void setAllCorrected(boolean allCorrected) {
        this.allCorrected = allCorrected;
    }

    private static String statusName(int status) {
        for (RemarksStatus s : RemarksStatus.values()) {
            // Each enum's status string is parsed and compared, and the first match's name is
            // returned.
            if (Integer.parseInt(s.getStatus()) == status) {
                return s.name();
            }
        }
        return "";
    }
}
