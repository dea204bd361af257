package com.landerix.simeng.log.model

import java.time.LocalDateTime

/**
 * user 在 activity 对应的 activity-action-log
 */
data class ActivityLog(
    var userId: String="",
    var activityName:String="",
    var activityAction:ActivityActions=ActivityActions.UNKNOWN,
    var extra:String="",
    var recordTime:LocalDateTime=LocalDateTime.now()
)
