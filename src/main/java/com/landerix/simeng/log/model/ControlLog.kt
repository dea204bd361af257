package com.landerix.simeng.log.model

import java.time.LocalDateTime

/**
 * user在 control 下的 control-log
 */
data class ControlLog(
    var userId:String="",
    var activityName:String="",
    var controlName:String="",
    var controlAction:ControlActions=ControlActions.UNKNOWN,
    var extra:String="",
    var recordTime:LocalDateTime=LocalDateTime.now()
)
