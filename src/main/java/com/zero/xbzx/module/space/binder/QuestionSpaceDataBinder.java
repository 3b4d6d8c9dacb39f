/*
 * Fetches the nearby groups and the teacher's own team for the map page. requestGroups returns
 * early while loading is set or no view is attached, and can show the loading indicator. On
 * success it parses the result's "team" into groupInfo and each "groups" entry into an AoGroupChat
 * for the page's markers. On failure the page gets null. The loading flag changes only through
 * setLoading.
 */
package com.zero.xbzx.module.space.binder;

import com.google.gson.JsonElement;
import com.zero.xbzx.api.chat.model.entities.AoGroupChat;
import com.zero.xbzx.api.teacher.TeacherHomeApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.questionspace.presenter.QuestionSpaceActivity;
import com.zero.xbzx.module.space.view.QuestionSpaceViewDelegate;

import java.util.ArrayList;

/** The groups near the teacher and the teacher's team, from the server; one request at a time. */
public class QuestionSpaceDataBinder extends BasePresenter<QuestionSpaceViewDelegate, TeacherHomeApi> {
    private final QuestionSpaceActivity activity;
    private AoGroupChat groupInfo;
    /**
     * volatile, so a value written on one thread is seen by requestGroups on another.
     */
    private volatile boolean loading;

    public QuestionSpaceDataBinder(QuestionSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TeacherHomeApi createApi() {
        return RetrofitHelper.create(TeacherHomeApi.class);
    }

    /** The teacher's team, once the groups came. */
    public AoGroupChat getGroupInfo() {
        return groupInfo;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The groups whose name holds keyword; they go to the page as markers. */
    public void requestGroups(boolean showLoading, String keyword, QuestionSpaceActivity page) {
        // Both callbacks below call getView(), so the request is not made without a view. While
        // loading is true, repeat calls return at once.
        if (loading || getView() == null) {
            return;
        }
        if (showLoading) {
            getView().showLoading();
        }
        request(getApi().getSpaceGroups(keyword), answer -> {
            getView().hideLoading();
            JsonElement team = answer.result.get("team");
            // A missing or JSON-null team clears groupInfo to null instead of keeping the previous
            // team.
            groupInfo = team == null || team.isJsonNull() ? null : GsonCreator.getGson().fromJson(team, AoGroupChat.class);
            ArrayList<AoGroupChat> groups = new ArrayList<>();
            // Each array entry becomes one marker. Two entries give a list of two, and an empty
            // array gives an empty list, unlike the null sent on failure.
            for (JsonElement group : answer.result.getAsJsonArray("groups")) {
                groups.add(GsonCreator.getGson().fromJson(group, AoGroupChat.class));
            }
            page.showGroupMarkers(groups);
            return null;
        }, (message, code) -> {
            getView().hideLoading();
            // A failure passes null, while a successful empty answer passes an empty list, so the
            // page can tell the two apart.
            page.showGroupMarkers(null);
            return null;
        });
    }
}
