/*
 * Renders a teacher ranking list in which rows 0 to 2 are styled as first, second and third place
 * and row 3 is labelled as the current user. bind sets each row's avatar ring, rank icon or rank
 * label, rating stars and total score from a TeacherSampleStatistical item. Whether the rank icon
 * is visible follows the item's rank, while the icon image and ring tint follow the row position.
 * The holder's init sizes the RatingBar to the height of the filled star bitmap before any binding
 * happens.
 */
package com.zero.xbzx.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.App
import com.zero.xbzx.teacher.R

/**
 *  老师排名列表
 */
class TeacherExcellentAdapter(context: Context) : BaseAdapter<TeacherSampleStatistical, TeacherExcellentAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.teacher_excellent_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headImage: ImageView = itemView.findViewById(R.id.headIv)
        private val rankIcon: ImageView = itemView.findViewById(R.id.rankIv)
        private val rankText: TextView = itemView.findViewById(R.id.rankTv)
        private val rankArrow: AppCompatImageView = itemView.findViewById(R.id.rankStarArrIv)
        private val nameText: TextView = itemView.findViewById(R.id.nameTv)
        private val totalScoreText: TextView = itemView.findViewById(R.id.totalScoreTv)

        //分割线
        private val divider: View = itemView.findViewById(R.id.line)
        //右侧分割线
        private val rightDivider: View = itemView.findViewById(R.id.rightLine)
        //评分
        private val ratingBar: RatingBar = itemView.findViewById(R.id.ratingBar)
        /**
         * Starts at 0 for each holder, and init replaces it with the star bitmap's pixel height.
         * It stays 0 if decoding throws.
         */
        private var iconHeight = 0//星星图标的高度

        /**
         * 评分条高度取星星图标的高度
         */
        init {
            if (iconHeight == 0) {
                try {
                    // The bitmap is decoded only to read its height in pixels.
                    iconHeight = BitmapFactory.decodeResource(App.getInstance().context.resources, R.mipmap.ic_star_filled).height
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // The cast requires the RatingBar's parent to be a ConstraintLayout. The width wraps
            // the stars while the height is forced to iconHeight.
            val layoutParams = ratingBar.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = iconHeight
            ratingBar.layoutParams = layoutParams
        }

        @SuppressLint("SetTextI18n")
        fun bind(itemData: TeacherSampleStatistical, position: Int) {
            ImageLoader.loadImage(itemData.avatar, headImage, R.mipmap.ic_avatar_1)
            //昵称
            nameText.text = itemData.nickname ?: ""
            //分割线
            if (position == 0) {
                // Only the first row hides the divider.
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
            //排名
            val rank = itemData.rank
            // Ranks 1 to 3 show the rank icon and hide the text label and arrow. Any other rank,
            // including 0 or a negative value, uses the label and arrow instead. In that case the
            // icon is INVISIBLE, so it still takes up its space in the layout.
            if (rank in 1..3) {
                rankIcon.visibility = View.VISIBLE
                rankText.visibility = View.GONE
                rankArrow.visibility = View.GONE
            } else {
                rankIcon.visibility = View.INVISIBLE
                rankText.visibility = View.VISIBLE
                rankArrow.visibility = View.VISIBLE
            }
            // Row 3 always shows 本人, overriding the nickname set above, and it is the only row
            // whose right divider is removed from the layout. Every other row keeps that divider
            // INVISIBLE.
            if (position == 3) {
                nameText.text = "本人"
                rightDivider.visibility = View.GONE
            } else {
                rightDivider.visibility = View.INVISIBLE
            }
            val padding = DensityUtils.dp2px(2f)
            // Every avatar gets 2dp of padding on each side, so the circular background set below
            // surrounds the image.
            headImage.setPadding(padding, padding, padding, padding)
            // Rank icon images are picked by position, so rows 0 to 2 get the first, second and
            // third icons whatever their rank value. The first row clears any tint its recycled
            // background may still carry.
            when (position) {
                0 -> {//第一名
                    rankIcon.setBackgroundResource(R.mipmap.ic_home_rank_1)
                    headImage.setBackgroundResource(R.drawable.bg_circle_ffffff)
                    headImage.backgroundTintList = null
                }
                1 -> {//第二名
                    rankIcon.setBackgroundResource(R.mipmap.ic_home_rank_2)
                    headImage.setBackgroundResource(R.drawable.bg_circle_ffffff)
                    headImage.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DFE8FF"))
                }
                2 -> {//第三名
                    headImage.setBackgroundResource(R.drawable.bg_circle_ffffff)
                    headImage.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFDCCD"))
                    rankIcon.setBackgroundResource(R.mipmap.ic_home_rank_3)
                }
                else -> {
                    // From row 3 on, a rank below 4 shows 已上榜 and applies the color_fd820a tint to
                    // the label and arrow. Any other rank shows 未上榜 with a different set of tints.
                    if (rank < 4) {
                        totalScoreText.text = "综合${itemData.score}分"
                        rankText.text = "已上榜"
                        //标签换颜色
                        val colorStateList = ContextCompat.getColorStateList(App.getInstance().context, R.color.color_fd820a)
                        rankText.backgroundTintList = colorStateList
                        ImageViewCompat.setImageTintList(rankArrow, colorStateList)
                        headImage.setBackgroundResource(R.drawable.bg_circle_ffffff)
                        headImage.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFE9D0"))
                    } else {
                        totalScoreText.text = "综合0分"
                        rankText.text = "未上榜"
                        //标签换颜色
                        val colorStateList = ColorStateList.valueOf(Color.parseColor("#B4B4B4"))
                        rankText.backgroundTintList = colorStateList
                        ImageViewCompat.setImageTintList(rankArrow, colorStateList)
                        headImage.setBackgroundResource(R.drawable.bg_circle_ffffff)
                        headImage.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DEDEDE"))
                    }
                }
            }
            ratingBar.rating = itemData.average.toFloat()
            //总分
            if (itemData.score <= 0) {
                // This runs after the position branches on every row, so the score text is always
                // decided here. A score of 0 or below reads 综合0分, and a score of 85 reads 综合85分.
                totalScoreText.text = "综合0分"
            } else {
                totalScoreText.text = "综合${itemData.score}分"
            }
        }
    }
}
