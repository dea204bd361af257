/*
 * Lazily builds one shared, lenient Jackson ObjectMapper and exposes extension functions that turn
 * any value into indented JSON and parse a string into a reified type. The formatters are built
 * once from the pattern strings when this file initializes. The mapper reads those formatters only
 * when it is first built, so reassigning any pattern var afterwards does not change how the mapper
 * handles dates or times. Both extensions call checkObjMapper before they touch objMapper, which
 * must not be read while it is uninitialized.
 */
package com.landerix.simeng.log.util

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.json.JsonReadFeature
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.core.util.DefaultIndenter
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer
import com.fasterxml.jackson.module.kotlin.KotlinModule
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * 全局对象映射器。
 * 首次使用时由初始化函数初始化一次。
 */
lateinit var objMapper: ObjectMapper

/**
 * 将日期转换为天的字符串形式的模式
 */
var LOCAL_DATE_PATTERN_STR = "yyyy-MM-dd"

/**
 * 将时间转换为秒级字符串形式的模式
 */
var LOCAL_TIME_PATTERN_STR = "HH:mm:ss"

/**
 * 将日期和时间转换为秒级字符串形式的模式
 */
var LOCAL_DATETIME_PATTERN_STR = "yyyy-MM-dd HH:mm:ss"

/**
 * 将日期转换为天的字符串形式的模式
 */
var LOCAL_DATE_PATTERN: DateTimeFormatter = DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_STR)

/**
 * 将时间转换为秒级字符串形式的模式
 */
var LOCAL_TIME_PATTERN: DateTimeFormatter = DateTimeFormatter.ofPattern(LOCAL_TIME_PATTERN_STR)

/**
 * 将日期和时间转换为秒级字符串形式的模式
 */
var LOCAL_DATETIME_PATTERN: DateTimeFormatter = DateTimeFormatter.ofPattern(LOCAL_DATETIME_PATTERN_STR)

/**
 * 创建并配置全局对象映射器。
 */
private fun initJacksonMapper() {
    // Dates and times are read and written only in the fixed patterns above. Unknown properties
    // are ignored. The parser also accepts single quotes, unquoted field names, Java and YAML
    // comments, trailing commas and missing values.
    val mapper = ObjectMapper()
        .registerModule(KotlinModule.Builder().build())
        .registerModule(
            JavaTimeModule()
                .addDeserializer(LocalDate::class.java, LocalDateDeserializer(LOCAL_DATE_PATTERN))
                .addSerializer(LocalDate::class.java, LocalDateSerializer(LOCAL_DATE_PATTERN))
                .addDeserializer(LocalTime::class.java, LocalTimeDeserializer(LOCAL_TIME_PATTERN))
                .addSerializer(LocalTime::class.java, LocalTimeSerializer(LOCAL_TIME_PATTERN))
                .addDeserializer(LocalDateTime::class.java, LocalDateTimeDeserializer(LOCAL_DATETIME_PATTERN))
                .addSerializer(LocalDateTime::class.java, LocalDateTimeSerializer(LOCAL_DATETIME_PATTERN))
        )
        .configure(SerializationFeature.INDENT_OUTPUT, true)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false)
        .configure(DeserializationFeature.FAIL_ON_UNRESOLVED_OBJECT_IDS, false)
        .configure(DeserializationFeature.FAIL_ON_MISSING_EXTERNAL_TYPE_ID_PROPERTY, false)
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(SerializationFeature.FAIL_ON_SELF_REFERENCES, false)
        .configure(SerializationFeature.FAIL_ON_UNWRAPPED_TYPE_IDENTIFIERS, false)
        .configure(JsonReadFeature.ALLOW_YAML_COMMENTS.mappedFeature(), true) //允许解析yaml注释
        .configure(JsonReadFeature.ALLOW_SINGLE_QUOTES.mappedFeature(), true)
        .configure(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES.mappedFeature(), true)
        .configure(JsonReadFeature.ALLOW_JAVA_COMMENTS.mappedFeature(), true)
        .configure(JsonReadFeature.ALLOW_TRAILING_COMMA.mappedFeature(), true)
        .configure(JsonReadFeature.ALLOW_MISSING_VALUES.mappedFeature(), true)
        .setDefaultLeniency(true)
        .setDefaultPrettyPrinter(
            DefaultPrettyPrinter().apply {
                // Arrays stay on one line with a single space between elements, while objects get
                // two spaces of indent per level. This printer is used because INDENT_OUTPUT is
                // enabled.
                indentArraysWith(DefaultPrettyPrinter.FixedSpaceIndenter.instance)
                indentObjectsWith(DefaultIndenter("  ", "\n"))
            },
        )
        .setSerializationInclusion(JsonInclude.Include.ALWAYS)
        .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
        .deactivateDefaultTyping()

    // Assigning only after configuration is complete means isInitialized turns true only for a
    // fully built mapper.
    objMapper = mapper
}

/**
 * Public because the public inline extensions below inline a call to it, and Kotlin forbids them
 * from referring to private declarations.
 */
fun checkObjMapper() {
    if (!::objMapper.isInitialized) {
        // The first call builds the mapper; later calls leave it as it is.
        initJacksonMapper()
    }
}

inline fun <T> T.toJson(): String {
    checkObjMapper()
    // Output is multi-line because INDENT_OUTPUT is enabled.
    return objMapper.writeValueAsString(this)
}

/**
 * Throws Jackson's exceptions if the text cannot be parsed or mapped to T.
 */
inline fun <reified T> String.toObj(): T {
    checkObjMapper()
    // The anonymous TypeReference built from reified T keeps generic arguments, so
    // "[1,2]".toObj<List<Int>>() yields Int elements rather than an untyped list.
    return objMapper.readValue(this, object : TypeReference<T>() {})
}
