package com.landerix.simeng.log.consts

/**
 * 保存 log 的 url
 */
var LOG_URL = "http://logs.example:8189/api/log"
/**
 * 是否开启缓存功能
 */
var USE_CACHE = false
/**
 * 上传日志的数量
 */
var CACHE_LIMIT = 30
