/*
 * Builds the ask-question screen around a QuestionDataBinder. init wires the subject grid, the
 * picture grid and the saved grade, then asks the binder for that grade's subjects; showSubjects
 * fills the grid. imageList keeps a null-uri add tile as its last entry, and photos are inserted
 * before it and cleared around it. prepareSubmit copies the trimmed text into the binder and
 * queues a text message, and PickedPhotos turns the picked pictures into files. init must run
 * first, because the other methods use the views and adapters it sets.
 */
package com.zero.xbzx.module.question.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.question.ImageItem;
import com.zero.xbzx.api.question.SubjectInfo;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.ask.binder.QuestionDataBinder;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.question.adapter.ImagePickerAdapter;
import com.zero.xbzx.module.question.adapter.SubjectInfoAdapter;
import com.zero.xbzx.module.question.presenter.QuestionActivity;
import com.zero.xbzx.module.user.session.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/** The ask-question screen: grade, subjects, the question's text and its pictures. */
public class QuestionViewDelegate extends BaseActivityPresenter<QuestionActivity> {
    /** The uploaded pictures of the question being sent. */
    public final List<AoMessage> imageMessages = new ArrayList<>();
    /** The text message of the question being sent. */
    public final List<AoMessage> pendingMessages = new ArrayList<>();
    /** The picked pictures, then the add tile. */
    public final List<ImageItem> imageList = new ArrayList<>();
    public final PickedPhotos photoPicker = new PickedPhotos();
    public QuestionInputView questionInput;
    private QuestionDataBinder binder;
    private SubjectInfoAdapter subjectAdapter;
    private ImagePickerAdapter imageAdapter;
    private TextView submitView;
    private String gradeCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_question;
    }

    public void init(QuestionActivity activity, QuestionDataBinder binder, int entrance) {
        this.binder = binder;
        questionInput = findViewById(R.id.question_input);
        submitView = findViewById(R.id.send_question);
        ((TextView) findViewById(R.id.tv_title)).setText(entrance == 2 ? "作业批改" : "提问");
        subjectAdapter = new SubjectInfoAdapter(activity);
        RecyclerView subjects = findViewById(R.id.rv_subjects);
        subjects.setLayoutManager(new GridLayoutManager(activity, 4));
        subjects.setAdapter(subjectAdapter);
        // The add tile, with a null uri, goes in first so that every picked photo can be inserted
        // before it.
        imageList.add(new ImageItem(null));
        imageAdapter = new ImagePickerAdapter(activity, imageList, true);
        imageAdapter.setOnItemClickListener((view, position) -> {
            // Position -1 is treated as the add tile and opens the picker for up to 9 photos. A
            // tap on the delete icon at any other position removes that picture.
            if (position == -1) {
                PhotoPicker.builder().setPhotoCount(9).start(activity);
            } else if (view.getId() == R.id.item_grid_del_icon) {
                imageList.remove(position);
                imageAdapter.notifyDataSetChanged();
            }
        });
        RecyclerView photos = findViewById(R.id.rv_photos);
        photos.setLayoutManager(new GridLayoutManager(activity, 4));
        photos.setAdapter(imageAdapter);
        gradeCode = AppSettings.getSavedGrade();
        ((TextView) findViewById(R.id.tv_grade_name)).setText(Grade.getGradeName(gradeCode));
        // Runs after gradeCode is set, so the subjects match the saved grade.
        refreshGrade();
    }

    public void setClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    public SubjectInfo getSelectedProject() {
        return subjectAdapter.getSelectedSubject();
    }

    /**
     * Input that is only whitespace counts as no text.
     */
    public boolean hasQuestionText() {
        return questionInput.getText().toString().trim().length() > 0;
    }

    /** Takes the typed question for sending and puts the keyboard away. */
    public void prepareSubmit() {
        binder.content = questionInput.getText().toString().trim();
        // binder.content is set either way, but a message is queued only when the text is not
        // blank.
        if (hasQuestionText()) {
            AoMessage text = new AoMessage();
            text.setSender(UserSession.getUserId());
            text.setType(ImContentType.Text);
            text.setMessage(binder.content);
            // Added on each call, so a second call queues a second message unless the caller
            // clears pendingMessages.
            pendingMessages.add(text);
        }
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(questionInput.getWindowToken(), 0);
    }

    public void setLoading(boolean loading) {
        submitView.setEnabled(!loading);
        submitView.setText(loading ? "提交中…" : "提交问题");
    }

    public void addPhoto(String path) {
        // size() - 1 is the add tile's index. With two photos plus the tile (size 3), the new
        // photo goes to index 2 and the tile moves to 3.
        imageList.add(imageList.size() - 1, new ImageItem(Uri.fromFile(new File(path))));
        imageAdapter.notifyDataSetChanged();
    }

    public void addPhotos(ArrayList<String> paths) {
        for (String path : paths) {
            addPhoto(path);
        }
    }

    /** Drops the pictures; the caller adds the new set. */
    public void replacePhotos(ArrayList<String> paths) {
        // Clears indices 0 through size - 2, which leaves only the add tile.
        imageList.subList(0, imageList.size() - 1).clear();
        imageAdapter.notifyDataSetChanged();
    }

    public void setGrade(String gradeName, Grade grade) {
        // Changes only the code and the label. The subjects reload only when refreshGrade is
        // called.
        gradeCode = grade.getCode();
        ((TextView) findViewById(R.id.tv_grade_name)).setText(gradeName);
    }

    /** Loads the subjects of the grade shown; a subject chosen before is dropped. */
    public void refreshGrade() {
        // Clearing first drops the old grade's subjects and their selection while the new list
        // loads.
        subjectAdapter.setDataList(null);
        binder.loadSubjects(gradeCode);
    }

    public void showSubjects(List<UserLabelTreeNode> subjects) {
        subjectAdapter.setDataList(subjects);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitView.setEnabled(enabled);
    }

    /** The files of the picked pictures, as a new list for the caller to use up. */
    public class PickedPhotos {
        public List<File> getSelectedFiles() {
            List<File> files = new ArrayList<>();
            for (ImageItem item : imageList) {
                // Items without a uri, such as the add tile, are skipped. Each file comes from the
                // uri's path, which matches the file uris that addPhoto creates.
                if (item.uri != null) {
                    files.add(new File(item.uri.getPath()));
                }
            }
            return files;
        }
    }
}
