/*
 * RecyclerView adapter that binds each AoMessage to one row layout, showing either its text or its
 * picture. A message counts as the teacher's own when its sender equals the username given at
 * construction; other senders are named from UserInfoCache. Taps go to the ImMessageListener: a
 * picture tap passes the picture's address, and a study report tap passes the message.
 */
package com.zero.xbzx.module.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.ImMessageListener;
import com.zero.xbzx.module.userinfo.cache.UserInfoCache;
import com.zero.xbzx.teacher.R;

/** A teacher's chat messages: who sent each, its text or picture; a student's text links their study report. */
public class TeacherImMessageAdapter extends BaseAdapter<AoMessage, TeacherImMessageAdapter.Holder> {
    private final String username;
    private final ImMessageListener listener;

    public TeacherImMessageAdapter(Context context, String username, ImMessageListener listener) {
        super(context);
        this.username = username;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(getLayoutInflater().inflate(R.layout.item_im_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AoMessage message = getData(position);
        // Own messages get a fixed label; others use the cached name, or the student fallback
        // label when the cache has none.
        boolean mine = TextUtils.equals(message.getSender(), username);
        String name = UserInfoCache.getInstance().getName(message.getSender(), 1);
        holder.senderView.setText(mine ? "我" : TextUtils.isEmpty(name) ? "学生" : name);
        // A picture message without picInfo is shown as text, since there is no address to load.
        boolean image = message.getType() == ImContentType.Image && message.getPicInfo() != null;
        // Every visibility is set on each bind because holders are reused, so a row that last
        // showed a picture may now show text.
        holder.textView.setVisibility(image ? View.GONE : View.VISIBLE);
        holder.imageView.setVisibility(image ? View.VISIBLE : View.GONE);
        // The report link appears only on text from someone else: a student's text shows it, while
        // the teacher's own text or any picture hides it.
        holder.reportView.setVisibility(!image && !mine ? View.VISIBLE : View.GONE);
        if (image) {
            String url = message.getPicInfo().getOriginalUrl();
            ImageLoader.loadImage(url, holder.imageView, R.drawable.ic_placeholder);
            // isText is false because this is the picture view; url is captured per bind, so a
            // reused holder opens its current picture.
            holder.imageView.setOnClickListener(v -> listener.onImageClick(holder.imageView, url, false));
        } else {
            holder.textView.setText(message.getMessage());
            // The listener is replaced on each bind, so the link reports the message now shown in
            // the row.
            holder.reportView.setOnClickListener(v -> listener.onStudyReportClick(message));
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView senderView;
        final TextView textView;
        final ImageView imageView;
        final TextView reportView;

        Holder(View view) {
            super(view);
            senderView = view.findViewById(R.id.tv_sender);
            textView = view.findViewById(R.id.tv_message);
            imageView = view.findViewById(R.id.iv_message_image);
            reportView = view.findViewById(R.id.tv_study_report);
        }
    }
}
