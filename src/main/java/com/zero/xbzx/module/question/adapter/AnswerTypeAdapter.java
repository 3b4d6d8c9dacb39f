/*
 * Shows a list of answer methods as selectable cards and tracks which one the user picked.
 * onBindViewHolder fills each card from an AnswerMethods item, and the item's check flag and value
 * code choose its icon, background and badge visibility. It also attaches a click handler. A click
 * makes the tapped item the only checked one in the data list and records it as selectedAnswer. It
 * then notifies the optional ItemClickListener and the AnswerSelectCallback, and rebinds every row
 * so the styling follows the new check flags. selectedAnswer starts as the first item once any row
 * has been bound.
 */
package com.zero.xbzx.module.question.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.question.AnswerMethods;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.question.view.AnswerSelectCallback;

import java.text.DecimalFormat;

/**
 * 问题答案类型选择
 */
public class AnswerTypeAdapter extends BaseAdapter<AnswerMethods, AnswerTypeAdapter.MyHolder> {

    /**
     * Told of every click with false as the second argument; it is called without a null check, so
     * the constructor needs a non-null callback.
     */
    private AnswerSelectCallback selectCallback;

    /**
     * When true, checked items whose value is neither 3 nor 4 show the first-free and off-money
     * labels.
     */
    private boolean showFirstFree;

    public AnswerTypeAdapter(Context context, AnswerSelectCallback answerSelectCallback, boolean showFirstFree) {
        super(context);
        this.showFirstFree = showFirstFree;
        this.selectCallback = answerSelectCallback;
    }

    /**
     * Optional and may stay null; when set it is called before selectCallback on each click.
     */
    private ItemClickListener itemClickListener;

    /**
     * Becomes true once selectedAnswer has been seeded from item 0, so that seeding happens only
     * on the first bind.
     */
    private boolean defaultSelected = false;

    /**
     * Holds the item last clicked, or item 0 after the first bind, or whatever setSelectedAnswer
     * last stored.
     */
    private AnswerMethods selectedAnswer;


    public void setOnItemClickListener(final ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(getLayoutInflater().inflate(R.layout.question_answer_type_item, parent, false));
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final AnswerMethods answer = getData(position);
        if (answer != null) {
            holder.contentText.setText(answer.getDesc());
            holder.typeText.setText(answer.getName());
            // Prices are stored in hundredths and shown with one decimal, so a price of 150 gives
            // 1.5 and a price of 100 gives 1.0.
            String price = "" + (new DecimalFormat("0.0").format((double) answer.getPrice() * 1.0 / 100));
            holder.moneyText.setText(price);
            holder.rightText.setText("学豆");
            holder.useTimeText.setText("预计" + answer.getMinute() + "分钟内");
            // The original-price row appears only when a positive original price exceeds the
            // current price: 300 over 150 shows 原价3.0学豆. Otherwise the row is hidden, so a
            // recycled view does not keep an earlier row's original price.
            if (answer.getOrgPrice() > 0 && answer.getOrgPrice() > answer.getPrice()) {
                holder.priceOrgLayout.setVisibility(View.VISIBLE);
                String oriPrice = "" + (new DecimalFormat("0.0").format((double) answer.getOrgPrice() * 1.0 / 100));
                holder.orgMoneyText.setText("原价" + oriPrice + "学豆");
            } else {
                holder.priceOrgLayout.setVisibility(View.GONE);
            }
            // Checked items take a value-specific checked icon and background; values 2, 3 and 4
            // each have their own pair, and any other value falls through to the quick pair.
            if (answer.isCheck()) {
                if (answer.getValue() == 2) {
                    holder.typeText.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getContext().getDrawable(R.drawable.answer_more_type_checked), null, null, null);
                    holder.itemLayout.setBackgroundResource(R.drawable.answer_type_more_bg);
                } else if (answer.getValue() == 3) {
                    holder.typeText.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getContext().getDrawable(R.drawable.icon_answer_video_check), null, null, null);
                    holder.itemLayout.setBackgroundResource(R.drawable.answer_type_video_bg);
                } else if (answer.getValue() == 4) {
                    holder.typeText.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getContext().getDrawable(R.drawable.answer_correct_checked), null, null, null);
                    holder.itemLayout.setBackgroundResource(R.drawable.answer_correct_bg);
                } else {
                    holder.typeText.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getContext().getDrawable(R.drawable.answer_quickly_checked), null, null, null);
                    holder.itemLayout.setBackgroundResource(R.drawable.answer_type_quick_bg);
                }

                // Both labels are set in every branch because holders are recycled and would
                // otherwise keep another row's visibility.
                if (showFirstFree && (answer.getValue() != 3 && answer.getValue() != 4)) {
                    holder.firstFreeText.setVisibility(View.VISIBLE);
                    holder.offMoneyText.setVisibility(View.VISIBLE);
                } else {
                    holder.firstFreeText.setVisibility(View.GONE);
                    holder.offMoneyText.setVisibility(View.GONE);
                }
            } else {
                // Unchecked items keep a value-specific unchecked icon but share one normal
                // background, and they never show the first-free labels.
                if (answer.getValue() == 2) {
                    holder.typeText.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getContext().getDrawable(R.drawable.answer_more_type), null, null, null);
                } else if (answer.getValue() == 3) {
                    holder.typeText.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getContext().getDrawable(R.drawable.icon_answer_video), null, null, null);
                } else if (answer.getValue() == 4) {
                    holder.typeText.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getContext().getDrawable(R.drawable.answer_correct_nor), null, null, null);
                } else {
                    holder.typeText.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getContext().getDrawable(R.drawable.answer_quickly), null, null, null);
                }
                holder.itemLayout.setBackgroundResource(R.drawable.answer_type_normal_bg);
                holder.firstFreeText.setVisibility(View.GONE);
                holder.offMoneyText.setVisibility(View.GONE);
            }
            // Runs on whichever row happens to be bound first, yet always takes item 0, whatever
            // its check flag.
            if (!defaultSelected) {
                selectedAnswer = getData(0);
                defaultSelected = true;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All items are unchecked first, so exactly one item in the data list carries
                    // the check flag after the click.
                    selectedAnswer = answer;
                    for (AnswerMethods method : getDataList()) {
                        method.setCheck(false);
                    }
                    answer.setCheck(true);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(answer, position);
                    }
                    // Both callbacks run before the rebind, so they see the updated check flags
                    // while the rows still show the old styling.
                    selectCallback.onSelect(answer, false);
                    // A full rebind is needed because the previously checked row, wherever it
                    // sits, must drop its checked styling.
                    notifyDataSetChanged();
                }
            });
        }

    }

    public interface ItemClickListener {
        /**
         * 回调
         */
        void onItemClick(AnswerMethods answer, int position);
    }

    /**
     * Null until the first bind or a setSelectedAnswer call.
     */
    public AnswerMethods getSelectedAnswer() {
        return selectedAnswer;
    }


    /**
     * Changes only the recorded selection; it does not touch check flags or refresh rows, so the
     * highlighted card can differ from this value.
     */
    public void setSelectedAnswer(AnswerMethods selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    /**
     * Looks up the card's views once per inflated layout, so binding only sets their contents.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView typeText;
        private TextView firstFreeText;
        private TextView contentText;
        private TextView moneyText;
        private TextView offMoneyText;
        private TextView rightText;
        private TextView useTimeText;

        private ConstraintLayout priceOrgLayout;
        private TextView orgMoneyText;

        private RelativeLayout itemLayout;

        MyHolder(View view) {
            super(view);
            typeText = view.findViewById(R.id.tv_answer_type);
            firstFreeText = view.findViewById(R.id.tv_first_free);
            contentText = view.findViewById(R.id.tv_answer_content);
            moneyText = view.findViewById(R.id.tv_money);
            offMoneyText = view.findViewById(R.id.tv_off_money);
            rightText = view.findViewById(R.id.tv_right);
            useTimeText = view.findViewById(R.id.tv_use_time);
            itemLayout = view.findViewById(R.id.item_layout);
            priceOrgLayout = view.findViewById(R.id.priceOrgLayout);
            orgMoneyText = view.findViewById(R.id.tv_org_money);
        }

    }

}
