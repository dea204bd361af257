/*
 * Kinds of action an ActivityLog records; ActivityLog defaults to UNKNOWN.
 */
package com.landerix.simeng.log.model

/**
 * activity 行为集合
 */
enum class ActivityActions {
    ENTER,
    LEAVE,
    SCROLL,
    SWIPE,
    CLICK,
    LONG_PRESS,
    CUSTOM,
    UNKNOWN
}
