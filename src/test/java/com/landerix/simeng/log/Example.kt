package com.landerix.simeng.log

import com.landerix.simeng.log.consts.LOG_URL

/** The screen the example's user is on; its class name becomes the logs' activityName. */
class MainScreen

/** An app's part: point LOG_URL at the log server, name the user, record logs, send what is held. */
fun main(args: Array<String>) {
    LOG_URL = args.firstOrNull() ?: "http://localhost:8189/api/log"
    LogSDK.init("example-user", cache = true, cacheLimit = 3)
    val screen = MainScreen()
    LogSDK.Activity.enter(screen)
    LogSDK.Control.click(screen, "loginButton")
    LogSDK.Event.message("newMessage", "hello")
    LogSDK.Activity.custom(screen, "shared")
    LogSDK.Event.system("lowBattery", "15%")
    LogSDK.uploadAll()
}
