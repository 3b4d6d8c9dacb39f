package com.zero.xbzx.api.studygroup;

import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The signed-in user's timing rooms. */
public interface TimingApi {
    /** The room the user is timing in now, or null. */
    @GET("xueba/timing/running")
    Observable<ResultResponse<TimingRoom>> getRunningRoom();
}
