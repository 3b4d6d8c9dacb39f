/*
 * The main screen's "me" tab. Its rows hand off to the host activity to open the profile and the
 * wallet, and it shows the signed-in user's avatar and nickname read from UserSession.
 */
package com.zero.xbzx.module.usercenter.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.fragment_user_center.*

/** The main screen's "me" tab: the signed-in teacher, with their profile and wallet. */
class TeacherUserCenterFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_center, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes the host is NewTeacherMainActivity. Under any other host, a tap throws
        // ClassCastException.
        userInfoTv.setOnClickListener { (activity as NewTeacherMainActivity).openUserInfo() }
        walletTv.setOnClickListener { (activity as NewTeacherMainActivity).openWalletInform() }
    }

    // Re-reading on each resume means an avatar or name saved while another screen was in front
    // shows on return.
    override fun onResume() {
        super.onResume()
        ImageLoader.loadImage(UserSession.getAvatar(), headIv, R.mipmap.default_avatar)
        // A missing nickname shows empty text.
        nameTv.text = UserSession.nickname() ?: ""
    }
}
