// Stand-in for the image editor of kareluo's "Imaging" library (me.kareluo.imaging.IMGEditActivity),
// which no package registry serves. It opens the picture at extra IMAGE_URI, draws the finger's strokes
// on it, saves it as PNG to extra IMAGE_SAVE_PATH and returns RESULT_OK with the extras its callers
// read: "isResetEdit" (true when the user resets an edit opened with isResetEdit) and "isHaveLike"
// (the like switch, shown when "likeSHow" is true, starting at "isHaveLike").
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IMGEditActivity extends Activity {
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private DrawView drawView;
    private CheckBox likeBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        drawView = new DrawView(this, load(intent.getParcelableExtra(EXTRA_IMAGE_URI)));
        LinearLayout bar = new LinearLayout(this);
        likeBox = new CheckBox(this);
        likeBox.setText("点赞");
        likeBox.setChecked(intent.getBooleanExtra("isHaveLike", false));
        likeBox.setVisibility(intent.getBooleanExtra("likeSHow", false) ? View.VISIBLE : View.GONE);
        bar.addView(likeBox);
        if (intent.getBooleanExtra("isResetEdit", false)) {
            bar.addView(button("重置", v -> finishWith(true)));
        }
        bar.addView(button("完成", v -> save()));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(drawView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private Bitmap load(Uri uri) {
        Bitmap bitmap = null;
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void save() {
        String path = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                drawView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        finishWith(false);
    }

    private void finishWith(boolean reset) {
        Intent data = new Intent();
        data.putExtra("isResetEdit", reset);
        data.putExtra("isHaveLike", likeBox.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }

    /** The picture, with the finger's strokes drawn into it in red. */
    static final class DrawView extends View {
        final Bitmap bitmap;
        private final Canvas canvas;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        DrawView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.canvas = new Canvas(bitmap);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        /**
         * Only red 6-pixel strokes can be drawn, unlike the library's editor, which also offers
         * other colours, mosaic, text and cropping.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() * bitmap.getWidth() / Math.max(getWidth(), 1);
            float y = event.getY() * bitmap.getHeight() / Math.max(getHeight(), 1);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                default:
                    path.lineTo(x, y);
                    canvas.drawPath(path, paint);
                    path.reset();
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas c) {
            c.save();
            c.scale((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            c.drawBitmap(bitmap, 0, 0, null);
            c.drawPath(path, paint);
            c.restore();
        }
    }
}
