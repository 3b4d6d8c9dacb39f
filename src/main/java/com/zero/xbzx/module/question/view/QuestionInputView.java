/*
 * Wraps one EditText in a FrameLayout at full width and at least four lines tall, with text
 * starting at the top. getText returns the live Editable, so later typing changes what a caller
 * holds unless the caller converts it to a String.
 */
package com.zero.xbzx.module.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/** The question's text box. */
public class QuestionInputView extends FrameLayout {
    private final EditText editText;

    public QuestionInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP);
        editText.setMinLines(4);
        editText.setHint("描述你的问题，老师会更快解答");
        editText.setTextSize(15);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public EditText getEditText() {
        return editText;
    }
}
