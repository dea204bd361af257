/*
 * Actions a ControlLog records for a control; ControlLog defaults to UNKNOWN.
 */
package com.landerix.simeng.log.model

/**
 * 控件可能实现的功能集合
 */
enum class ControlActions{
    CLICK,
    LONG_PRESS,
    SWIPE,
    SCROLL,
    CUSTOM,
    UNKNOWN
}
