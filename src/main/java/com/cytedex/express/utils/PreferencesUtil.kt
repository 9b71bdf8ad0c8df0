/*
 * Gives typed access to a single SharedPreferences file named config, opened lazily from the App
 * singleton on first use. Reads and writes pick their SharedPreferences call from the runtime type
 * of the default or the value, covering Int, String, Long, Float and Boolean; any other type
 * throws IllegalArgumentException. The typed getters wrap getValue and cast its result back.
 * Writes and removals use apply(), so they return before the change reaches disk.
 */
package com.cytedex.express.utils

import android.content.Context
import android.content.SharedPreferences

import com.cytedex.express.App

object PreferencesUtil {

    private const val name = "config"
    /**
     * Because the value is lazy, App.instance must be set before the first read or write, or the
     * !! throws.
     */
    private val prefs: SharedPreferences by lazy {
        App.instance!!.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * The type of the default chooses the getter; for example getValue("count", 0) reads an Int
     * and returns 0 when the key is absent. If the key holds a different type, SharedPreferences
     * throws ClassCastException.
     */
    fun getValue(key: String, default: Any): Any {
        return when (default) {
            is Int -> prefs.getInt(key, default)
            is String -> prefs.getString(key, default)!!
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            else -> throw  IllegalArgumentException("SharedPreferences 类型错误")
        }
    }

    fun getString(key: String, default: String = "") = getValue(key, default) as String
    fun getInt(key: String, default: Int = 0) = getValue(key, default) as Int
    fun getLong(key: String, default: Long = 0) = getValue(key, default) as Long
    fun getBoolean(key: String, default: Boolean = false) = getValue(key, default) as Boolean
    fun getFloat(key: String, default: Float = 0f) = getValue(key, default) as Float


    /**
     * Each branch opens its own Editor and the when expression yields it, so the single apply()
     * commits just that one put.
     */
    fun saveValue(key: String, value: Any) {
        when (value) {
            is Int -> prefs.edit().putInt(key, value)
            is String -> prefs.edit().putString(key, value)
            is Long -> prefs.edit().putLong(key, value)
            is Float -> prefs.edit().putFloat(key, value)
            is Boolean -> prefs.edit().putBoolean(key, value)
            else -> throw  IllegalArgumentException("SharedPreferences 类型错误")
        }.apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

}
