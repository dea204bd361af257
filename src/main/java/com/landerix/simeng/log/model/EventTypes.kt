/*
 * Categories for EventLog.eventType, which defaults to UNKNOWN when unset.
 */
package com.landerix.simeng.log.model

enum class EventTypes{
    SYSTEM,
    MESSAGE,
    NOTIFY,
    CUSTOM,
    UNKNOWN
}
