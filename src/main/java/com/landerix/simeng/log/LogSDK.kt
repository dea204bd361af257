/*
 * Records user activity, control and event actions for one user and passes each record to Cache.
 * The outer object keeps one user id, and every logging call stamps new records with it. Call init
 * first: until then each record carries "NOT LOGIN". init also writes the shared USE_CACHE and
 * CACHE_LIMIT settings read outside this object, and uploadAll hands the collected records on to
 * Cache.
 */
package com.landerix.simeng.log

import com.landerix.simeng.log.cache.Cache
import com.landerix.simeng.log.consts.CACHE_LIMIT
import com.landerix.simeng.log.consts.USE_CACHE
import com.landerix.simeng.log.model.ActivityActions
import com.landerix.simeng.log.model.ActivityLog
import com.landerix.simeng.log.model.ControlActions
import com.landerix.simeng.log.model.ControlLog
import com.landerix.simeng.log.model.EventLog
import com.landerix.simeng.log.model.EventTypes

object LogSDK {

    /**
     * Each record receives the value current at call time, so records made before init keep "NOT
     * LOGIN" even after init changes it.
     */
    private var userId = "NOT LOGIN"

    @JvmStatic
    fun init(uid: String, cache: Boolean = false, cacheLimit: Int = 30) {
        userId = uid
        USE_CACHE = cache
        CACHE_LIMIT = cacheLimit
    }

    object Activity {

        @JvmStatic
        fun enter(obj: Any) {
            // javaClass.name is the runtime class's full binary name, so passing this from an
            // inner class yields a name such as Outer$Inner, not the declared type.
            Cache.add(ActivityLog(userId, obj.javaClass.name, ActivityActions.ENTER))
        }

        @JvmStatic
        fun leave(obj: Any) {
            Cache.add(ActivityLog(userId, obj.javaClass.name, ActivityActions.LEAVE))
        }

        @JvmStatic
        fun scroll(obj: Any) {
            Cache.add(ActivityLog(userId, obj.javaClass.name, ActivityActions.SCROLL))
        }

        @JvmStatic
        fun swipe(obj: Any) {
            Cache.add(ActivityLog(userId, obj.javaClass.name, ActivityActions.SWIPE))
        }

        @JvmStatic
        fun click(obj: Any) {
            Cache.add(ActivityLog(userId, obj.javaClass.name, ActivityActions.CLICK))
        }

        @JvmStatic
        fun longPress(obj: Any) {
            Cache.add(ActivityLog(userId, obj.javaClass.name, ActivityActions.LONG_PRESS))
        }

        @JvmStatic
        fun custom(obj: Any, extra: String) {
            Cache.add(ActivityLog(userId, obj.javaClass.name, ActivityActions.CUSTOM, extra))
        }
    }

    object Control {

        @JvmStatic
        fun click(obj: Any, controlName: String) {
            // Unlike Activity records, these also carry controlName to tell apart controls within
            // the same screen class.
            Cache.add(ControlLog(userId, obj.javaClass.name, controlName, ControlActions.CLICK))
        }

        @JvmStatic
        fun longPress(obj: Any, controlName: String) {
            Cache.add(ControlLog(userId, obj.javaClass.name, controlName, ControlActions.LONG_PRESS))
        }

        @JvmStatic
        fun swipe(obj: Any, controlName: String) {
            Cache.add(ControlLog(userId, obj.javaClass.name, controlName, ControlActions.SWIPE))
        }

        @JvmStatic
        fun scroll(obj: Any, controlName: String) {
            Cache.add(ControlLog(userId, obj.javaClass.name, controlName, ControlActions.SCROLL))
        }

        @JvmStatic
        fun custom(obj: Any, controlName: String, extra: String) {
            Cache.add(ControlLog(userId, obj.javaClass.name, controlName, ControlActions.CUSTOM, extra))
        }
    }

    object Event {

        @JvmStatic
        fun system(eventName: String, eventData: String) {
            // Event records take no object, so no class name is stored; only custom passes extra.
            Cache.add(EventLog(userId, eventName, EventTypes.SYSTEM, eventData))
        }

        @JvmStatic
        fun message(eventName: String, eventData: String) {
            Cache.add(EventLog(userId, eventName, EventTypes.MESSAGE, eventData))
        }

        @JvmStatic
        fun notify(eventName: String, eventData: String) {
            Cache.add(EventLog(userId, eventName, EventTypes.NOTIFY, eventData))
        }

        @JvmStatic
        fun custom(eventName: String, eventData: String, extra: String) {
            Cache.add(EventLog(userId, eventName, EventTypes.CUSTOM, eventData, extra))
        }
    }

    @JvmStatic
    fun uploadAll(){
        Cache.uploadAll()
    }
}
