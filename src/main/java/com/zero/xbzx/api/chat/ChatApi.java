package com.zero.xbzx.api.chat;

import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Messages the signed-in user sends into a question group: chat messages and call signals. */
public interface ChatApi {
    @POST("xueba/chat/message")
    Observable<ResultResponse<Object>> sendMessage(@Body AoMessage message);

    @POST("xueba/chat/userMessage")
    Observable<ResultResponse<Object>> sendUserMessage(@Body RoomUser user);
}
