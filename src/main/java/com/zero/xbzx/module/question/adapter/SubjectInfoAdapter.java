/*
 * Lists subject label nodes as single-choice chips and records the chip the user taps. setDataList
 * copies the given nodes into the adapter's own list, and each bind styles a chip from its node's
 * select flag. A tap moves the select flag to that node and builds a SubjectInfo from its label
 * name and value. It then posts a select_project event on the app EventBus and rebinds all rows,
 * so listeners read the choice through getSelectedSubject.
 */
package com.zero.xbzx.module.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.question.SubjectInfo;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import java.util.ArrayList;
import java.util.List;

public class SubjectInfoAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter; setDataList replaces its contents, never the list object itself.
     */
    private List<UserLabelTreeNode> labelNodes = new ArrayList<>();

    private final Context context;

    public SubjectInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return labelNodes.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubjectViewHolder) {
            bindItem((SubjectViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_subject, parent, false);
        return new SubjectViewHolder(item);
    }


    /**
     * A null list clears all chips; the node objects are shared with the caller, so select flags
     * changed by taps show in the caller's nodes too.
     */
    public void setDataList(List<UserLabelTreeNode> list) {
        labelNodes.clear();
        if (list != null) {
            labelNodes.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {

        private TextView labelText;

        SubjectViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.subject_info);
        }
    }

    private void bindItem(final SubjectViewHolder viewHolder, final int position) {
        final UserLabelTreeNode node = labelNodes.get(position);
        viewHolder.labelText.setText(node.getLabelName());
        // Both branches set background and text colour because recycled holders would otherwise
        // keep the last row's styling.
        if (node.isSelect()) {
            viewHolder.labelText.setBackgroundResource(R.drawable.class_item_select_bg);
            viewHolder.labelText.setTextColor(context.getResources().getColor(R.color.common_blue_btn_normal_color));
        } else {
            viewHolder.labelText.setBackgroundResource(R.drawable.share_cambridge_subject_item);
            viewHolder.labelText.setTextColor(context.getResources().getColor(R.color.color_66));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < labelNodes.size(); i++) {
                    labelNodes.get(i).setSelect(false);
                }
                labelNodes.get(position).setSelect(true);
                UserLabelTreeNode node = labelNodes.get(position);
                // A new object is built on each tap, so a SubjectInfo returned earlier by
                // getSelectedSubject is left unchanged.
                selectedSubject = new SubjectInfo();
                selectedSubject.setName(node.getLabelName());
                selectedSubject.setValue(node.getLabelValue());
                // The event carries no data; the new selection is already stored, so receivers
                // that call getSelectedSubject see it.
                EventBus.getInstance().post(new EventMessage("select_project"));
                notifyDataSetChanged();
            }
        });

    }


    /**
     * Null until the first tap, even when a node already arrives with its select flag set.
     */
    private SubjectInfo selectedSubject;

    public SubjectInfo getSelectedSubject() {
        return selectedSubject;
    }
}
