package com.zero.xbzx.module.online

import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.task.Topic

/** The parts of the study feed: topics, recommended tasks and the first page of study groups. */
class TogetherStudyData {
    var topicList: MutableList<Topic>? = null
    var recommendList: MutableList<RecommendInfo>? = null
    var groupList: List<StudyGroup>? = null
}
