/*
 * Loads one page of timing room infos for a study id and sends the list or the failure to a
 * TimingListView. The view receives the page == 1 flag with each result.
 */
package com.zero.xbzx.module.correction

import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.studygroup.view.TimingListView

class TimingPresenter : BasePresenter<TimingListView, TimingApi>() {

    /**
     * page goes to getRoomInfos unchanged. The view only receives whether it equals 1, on success and
     * on failure alike.
     */
    fun loadRoomInfos(studyId: String, page: Int) {
        request(api.getRoomInfos(studyId, page), object : SuccessCallback<Any?> {
            override fun onSuccess(baseResponse: Any?) {
                val temp = baseResponse as ResultResponse<*>
                // The flag tells the view whether this is the first page, for example page 1 gives
                // true and page 3 gives false.
                view.showRooms(temp.result as List<Nothing>, page == 1)
            }
        }, object : ErrorCallback {
            override fun onError(msg: String?, errorCode: ResultCode) {
                if (!msg.isNullOrBlank()) {
                    view.showMessage(msg)
                }
                // finishLoading runs on every failure, even when the message is blank and no
                // message was shown.
                view.finishLoading(errorCode, page == 1)
            }
        }
        )
    }

    override fun createApi(): TimingApi {
        return RetrofitHelper.create(TimingApi::class.java)
    }

}
