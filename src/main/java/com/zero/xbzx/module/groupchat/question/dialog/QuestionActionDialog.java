/*
 * A dialog with no title bar that fetches a question group's current detail by id as soon as it is
 * built. It writes the built summary, the server's message or the error's message into one text
 * view. The request is kept in loading so that dismiss can cancel it. A null group leaves only the
 * close button working.
 */
package com.zero.xbzx.module.groupchat.question.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.QuestionApi;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ErrorHandler;
import com.zero.xbzx.data.MoneyFormatter;
import com.zero.xbzx.teacher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** The question's details as the server has them now. */
public class QuestionActionDialog extends Dialog {
    /**
     * Indexed by the group's method minus one, so method 1 picks the first name and method 4 picks
     * the last.
     */
    private static final String[] METHODS = {"快讲", "精讲", "视频通话", "作业助批"};
    private final TextView contentView;
    private Disposable loading;

    public QuestionActionDialog(Activity activity, AoGroup group) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_question_action);
        contentView = findViewById(R.id.tv_detail_content);
        findViewById(R.id.tv_detail_close).setOnClickListener(v -> dismiss());
        if (group == null) {
            return;
        }
        contentView.setText("加载中…");
        loading = RetrofitHelper.create(QuestionApi.class).getDetail(group.getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> contentView.setText(response.code == ResultCode.Success
                                ? describe(response.result) : response.message),
                        error -> ErrorHandler.handle(error, (message, code) -> contentView.setText(message)));
    }

    private static String describe(AoGroup group) {
        String value = group.getSubjectvalue();
        // The method arrives as a string and is parsed here. A value outside 1..4, such as 0
        // giving -1, falls back to the first name in the check below.
        int method = Integer.parseInt(group.getMethod()) - 1;
        // Statuses 3 and 4 share one label, and any other value, 0 included, gets the last label.
        String status = group.getStatus() == 1 ? "等待老师解答" : group.getStatus() == 2 ? "老师解答中"
                : group.getStatus() == 3 || group.getStatus() == 4 ? "已解决" : "未支付";
        return "问题：" + group.getGroupName()
                + "\n年级科目：" + GradeValue.getGradeName(value.substring(0, 3)) + "-" + Subject.getSubjectName(value.substring(3))
                + "\n讲解方式：" + (method >= 0 && method < METHODS.length ? METHODS[method] : METHODS[0])
                + "\n价格：" + MoneyFormatter.format(group.getMoney()) + "学豆"
                + "\n状态：" + status
                + "\n提问时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(group.getCreateTime()));
    }

    @Override
    public void dismiss() {
        // Disposing drops a response that is still pending, so it cannot write into a dialog that
        // has been dismissed.
        if (loading != null) {
            loading.dispose();
        }
        super.dismiss();
    }
}
