/*
 * Hosts the teacher home screen by placing either TeacherUnAuthFragment or
 * TeacherGroupListFragment into fl_content. The choice is made once the view exists and again on
 * each certification-finish or test-result event, whose listeners are registered in onCreate and
 * unregistered in onDestroy. Each choice replaces the current child with a new instance.
 */
package com.zero.xbzx.module.home.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.settings.prefs.TeacherPrefs;
import com.zero.xbzx.module.user.session.UserSession;

public class TeacherHomeFragment extends AppBaseFragment {

    /**
     * Ignores the event's content and chooses the child fragment again.
     */
    private EventListener certificationListener = new EventListener() {
        @Override
        public String getEventName() {
            return "certification_finish";
        }

        @Override
        public void onEvent(EventMessage event) {
            loadChildFragment();
        }
    };

    /**
     * The group list listens to the same event name, so one post both updates that list and makes
     * this container replace it with a new instance.
     */
    private EventListener receiveTestListener = new EventListener() {
        @Override
        public String getEventName() {
            return "receive_test_result";
        }

        @Override
        public void onEvent(EventMessage event) {
            loadChildFragment();
        }
    };

    private void loadChildFragment() {
        Class clz;
        if (!UserSession.isCertified()) {
            // Only a teacher not yet certified, with status 2 and an unseen guide, gets the
            // unauthorized page. Every other case gets the list.
            if (UserSession.certifyStatus() == 2 && !TeacherPrefs.isGuideShown()) {
                clz = TeacherUnAuthFragment.class;
            } else {
                clz = TeacherGroupListFragment.class;
            }
        } else {
            clz = TeacherGroupListFragment.class;
        }

        // commitAllowingStateLoss lets the replace run from event callbacks after state has been
        // saved, at the cost of losing that change if the activity state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_content,
                Fragment.instantiate(getContext(), clz.getName())).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(certificationListener);
        EventBus.getInstance().register(receiveTestListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(certificationListener);
        EventBus.getInstance().unregister(receiveTestListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppSettings.setHomeShown(true); // 首页展示了,标识
        // The first choice is made here rather than in onCreate, so that the child is placed once
        // this fragment's view exists.
        loadChildFragment();
    }
}
