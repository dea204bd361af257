package com.landerix.simeng.log.model

import java.time.LocalDateTime

/**
 * user 关于 event 的 eventLog
 */
data class EventLog(
    var userId:String="",
    var eventName:String="",
    var eventType:EventTypes=EventTypes.UNKNOWN,
    var eventData:String="",
    var extra:String="",
    var recordTime:LocalDateTime=LocalDateTime.now()
)
