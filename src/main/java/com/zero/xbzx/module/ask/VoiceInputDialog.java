/*
 * Runs Android speech recognition in Mandarin and hands the most likely text to the app over the
 * event bus. show opens the dialog and starts listen once RECORD_AUDIO is granted, either at once
 * or through the host activity's permission request. listen creates the recognizer with this
 * dialog as its listener, so end of speech, results and errors come back to the callbacks below
 * and update the state text. The recognizer is destroyed when the dialog is dismissed, whether by
 * a result or by the user.
 */
package com.zero.xbzx.module.ask;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Window;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;

import java.util.ArrayList;

/** Listens to the asker and posts what they said as event "voice_end" (params[0] the text). */
public class VoiceInputDialog extends Dialog implements RecognitionListener {
    private final AppBaseActivity<?, ?> activity;
    private final TextView stateView;
    private SpeechRecognizer recognizer;

    public VoiceInputDialog(Activity activity) {
        super(activity);
        // The cast requires the host to be an AppBaseActivity, because permission checks and
        // requests go through it; any other Activity throws ClassCastException here.
        this.activity = (AppBaseActivity<?, ?>) activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_voice_input);
        stateView = findViewById(R.id.tv_voice_state);
        // The done button only stops listening, so the recognizer then answers through onResults
        // or onError; the dialog stays open until a result arrives.
        findViewById(R.id.tv_voice_done).setOnClickListener(v -> {
            if (recognizer != null) {
                recognizer.stopListening();
            }
        });
        // Nulling the field after destroy keeps the done button from calling a released
        // recognizer.
        setOnDismissListener(dialog -> {
            if (recognizer != null) {
                recognizer.destroy();
                recognizer = null;
            }
        });
    }

    /** Listens once the microphone may be used, asking the user for it first. */
    @Override
    public void show() {
        super.show();
        if (activity.checkPermission(Manifest.permission.RECORD_AUDIO)) {
            listen();
            return;
        }
        // If the user denies the permission, the dialog stays open showing the settings hint, and
        // nothing is recorded.
        activity.requestPermission("语音输入需要开通录音权限", new String[]{Manifest.permission.RECORD_AUDIO},
                new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        listen();
                    }

                    @Override
                    public void onPermissionDenied() {
                        stateView.setText("没有录音权限，请到设置中打开");
                    }
                });
    }

    private void listen() {
        stateView.setText("请说出你的问题…");
        // Each call to listen creates a new recognizer and sets this dialog as its listener before
        // it starts.
        recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
        recognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        // The recognizer API orders this list by falling confidence, so only the first text is
        // posted.
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty()) {
            stateView.setText("没有听清，请再说一次");
            return;
        }
        EventBus.getInstance().post(new EventMessage("voice_end", texts.get(0)));
        dismiss();
    }

    @Override
    public void onError(int error) {
        // Every error code gets the same retry text as an empty result.
        stateView.setText("没有听清，请再说一次");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        // This text shows between the end of speech and the arrival of onResults or onError.
        stateView.setText("识别中…");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
