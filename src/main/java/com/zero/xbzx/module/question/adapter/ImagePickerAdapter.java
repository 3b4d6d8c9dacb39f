/*
 * Shows picked images as tiles with delete icons, reading each image from its content URI, and can
 * end the grid with an add tile. The caller owns the list. When showAddButton is true, the caller
 * must put a placeholder item as its last entry, since getItemCount counts it. Each holder handles
 * taps on both its tile and its delete icon. It forwards either tap to the PickerClickListener
 * with the tapped view and the item position, or with -1 for the add tile.
 */
package com.zero.xbzx.module.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.question.ImageItem;
import com.zero.xbzx.ui.RoundImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    /**
     * Kept by reference from the constructor, so the caller's later edits reach the adapter, but
     * only show after the caller notifies it.
     */
    private List<ImageItem> items;

    private PickerClickListener itemClickListener;

    private LayoutInflater inflater;

    private boolean showAddButton;

    private Context context;

    /** items ends with the add tile's item when showAddButton is set. */
    public ImagePickerAdapter(Context context, List<ImageItem> items, boolean showAddButton) {
        this.context = context;
        this.items = items;
        this.showAddButton = showAddButton;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(final PickerClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public ImagePickerAdapter.SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImagePickerAdapter.SelectedPicViewHolder(inflater.inflate(R.layout.list_item_image,
                parent, false));
    }


    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundImageView image;
        private ImageView delIcon;
        /**
         * Position reported to the listener and refreshed on each bind: the item index, or -1 for
         * the add tile.
         */
        private int position;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_grid_image_one);
            delIcon = itemView.findViewById(R.id.item_grid_del_icon);

        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            ImageItem item = items.get(position);

            Bitmap bitmap=null;

            // With five items and the add button on, index 4 becomes the add tile and indices 0 to
            // 3 show images.
            if (showAddButton && position == getItemCount() - 1) {
                //设置列表最后一个为添加按钮
                image.setImageResource(R.drawable.icon_addpic_focused);
                this.position = -1;
                delIcon.setVisibility(View.GONE);
            } else {
                // The image is decoded again on every bind, and try-with-resources closes the
                // stream; an IOException leaves bitmap null.
                try (InputStream in = context.getContentResolver().openInputStream(item.uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // With no bitmap, the cell is left blank, still with its delete icon.
                if (bitmap!=null)
                {
                    image.setImageBitmap(bitmap);
                    delIcon.setVisibility(View.VISIBLE);
                } else {
                    image.setImageDrawable(null);
                    delIcon.setVisibility(View.VISIBLE);
                }

                this.position = position;
            }
            // The delete icon shares this holder's handler, so the listener tells icon from tile
            // by the view it receives; on the add tile the icon is gone and cannot be tapped.
            delIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }

    }

    public interface PickerClickListener {
        void onItemClick(View view,int postion);
    }
}
