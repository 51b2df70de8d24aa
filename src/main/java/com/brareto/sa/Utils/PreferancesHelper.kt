/*
 * Stores and reads the app's persistent settings in one private SharedPreferences file. Typed
 * properties map each value to a key string held in the companion object, and objects such as
 * settings and user data are stored as Gson JSON strings. The companion initializer assigns every
 * key when the class loads, so keys are set before any instance opens the file. Some reads depend
 * on others: userData is returned only while loginStatus is true, and userId is derived from
 * userData.
 */
package com.brareto.sa.Utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.Settings.SettingsModel
import com.brareto.sa.data.Model.UserData.UserData
import com.alremex.sa.FCM.onGetFCMToken
import com.google.gson.Gson
import java.util.Locale

class PreferancesHelper(private val context: Context) {

    /**
     * PREFS_NAME is already assigned here because the companion's init block runs when the class
     * loads, before the constructor runs.
     */
    val settings: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * A single editor created at construction and used only by LogOut; the store methods open a
     * fresh editor for each write.
     */
    private val PrefsEditor = settings.edit()


    /**
     * The result is non-null only when the key exists or defValue is non-null; a missing key with
     * a null default makes !! throw. Every call in this class passes a non-null default.
     */
    fun onGetStringValue(key: String, defValue: String?): String {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(key, defValue)!!
    }

    fun onGetBooleanValue(key: String, defValue: Boolean): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(key, defValue)
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    fun onStoreStringValue(key: String, value: String) {
        val editor = settings.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun onStoreBoleanValue(key: String, value: Boolean) {
        val editor = settings.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * clear() removes every key in the file, including language, time zone, device id and Google
     * key, not only login data. commit() writes synchronously, so the file is empty when this
     * returns.
     */
    fun LogOut() {
        PrefsEditor.clear()
        PrefsEditor.commit()


    }

    var availabe: Boolean
        get() = onGetBooleanValue(AVALABILITY, false)
        set(state) = onStoreBoleanValue(AVALABILITY, state)

    // Accessor forms that the screens call (JVM names kept apart from the property accessors).
    @JvmName("storeUserAuthToken") fun setUserAuthToken(token: String) { userAuthToken = token }
    /**
     * Passing null stores nothing, because the userData setter ignores null and the previously
     * saved JSON is kept.
     */
    @JvmName("storeUserData") fun setUserData(data: UserData?) { userData = data }
    @JvmName("storeGoogleKey") fun setGoogleKey(key: String) { googleKey = key }
    @JvmName("storeTimeZone") fun setTimeZone(zone: String) { timeZone = zone }
    @JvmName("storeCategory") fun setCategory(category: Boolean) { isCategory = category }
    @JvmName("storeLoginStatus") fun setLoginStatus(status: Boolean) { loginStatus = status }
    @JvmName("storeLanguage") fun setLanguage(lang: String) { language = lang }
    @JvmName("readLoginStatus") fun getLoginStatus() = loginStatus
    @JvmName("readUserData") fun getUserData() = userData

    companion object {

        internal lateinit var PREFS_NAME: String
        internal lateinit var SETTINGS_NOTIFICATION: String
        internal lateinit var SETTINGS_VIBRATION: String
        internal lateinit var SETTINGS_LOGIN: String
        internal lateinit var HOMEUI: String
        internal lateinit var Settings: String
        internal lateinit var CAR: String
        internal lateinit var CODE: String
        internal lateinit var USER: String
        internal lateinit var TIMEZONE: String
        internal lateinit var TOKEN: String
        internal lateinit var AVALABILITY: String
        internal lateinit var USERTYPE: String
        internal lateinit var USER_ID: String
        internal lateinit var COUNTRY: String
        internal lateinit var UserData: String
        internal lateinit var Device_id: String

        internal lateinit var NAME: String
        internal lateinit var AVATAR: String
        internal lateinit var Lat: String
        internal lateinit var LANG: String
        internal lateinit var NOTIF: String
        internal lateinit var TYPE: String
        internal lateinit var DELEGATE: String


        internal lateinit var APP_lANGUAGE: String
        internal lateinit var APP_GOOGlE_KEY: String


        /**
         * Each key is assigned once, when the class loads. Renaming a value here loses access to
         * data already saved under the old key.
         */
        init {
            APP_lANGUAGE = "language"
            APP_GOOGlE_KEY = "APP_GOOGlE_KEY"
            PREFS_NAME = "settings"
            SETTINGS_LOGIN = "loginForFisher"
            USERTYPE = "usertype"
            COUNTRY = "COUNTRY"
            SETTINGS_NOTIFICATION = "notification"
            SETTINGS_VIBRATION = "vibration"
            USER_ID = "user_id"
            UserData = "UserData"
            Device_id = "Device_id"
            AVALABILITY = "AVALABILITY"
            HOMEUI = "HOMEUI"
            DELEGATE = "delegate"
            CODE = "code"
            CAR = "CAR"
            AVATAR = "avatar"
            TYPE = "type"
            NAME = "name"
            NOTIF = "notif"
            LANG = "lang"
            Lat = "lat"
            USER = "userModel"
            TOKEN = "TOKEN"
            TIMEZONE = "TIMEZONE"
            Settings = "Settings"
        }
    }


    /**
     * An empty stored string, which is also the default when nothing is saved, gives null;
     * otherwise the JSON is parsed into a SettingsModel.
     */
    var appSettings: SettingsModel?
        get() {
            val json: String = onGetStringValue(Settings, "")
            onPrintLog(json)
            if (json != "") {
                val gson = Gson()
                return gson.fromJson(json, SettingsModel::class.java)
            }
            return null
        }
        set(value) {
            // Assigning null leaves the stored settings untouched rather than removing them.
            if (value != null) {
                val gson = Gson()
                val json = gson.toJson(value)
                onStoreStringValue(Settings, json)
            }
        }

    /**
     * Defaults to true when nothing is stored under HOMEUI.
     */
    var isCategory: Boolean
        get() = onGetBooleanValue(HOMEUI, true)
        set(value) = onStoreBoleanValue(HOMEUI, value)


    var loginStatus: Boolean
        get() = onGetBooleanValue(SETTINGS_LOGIN, false)
        set(status) = onStoreBoleanValue(SETTINGS_LOGIN, status)


    var userData: UserData?
        get() {
            // Saved user data is hidden whenever loginStatus is false, even if JSON is still
            // stored under the UserData key.
            if (loginStatus) {
                val json: String = onGetStringValue(UserData, "")
                onPrintLog(json)
                if (json != "") {
                    val gson = Gson()
                    // The class is written in full because, inside this class, UserData resolves
                    // to the companion's String key.
                    return gson.fromJson(json, com.brareto.sa.data.Model.UserData.UserData::class.java)
                }
            }
            return null
        }
        set(data) {
            if (data != null) {
                val gson = Gson()
                val json = gson.toJson(data)
                onStoreStringValue(UserData, json)
            }
        }

    val code: String
        get() = onGetStringValue(CODE, "")


    var timeZone: String
        get() = onGetStringValue(TIMEZONE, "Africa/Cairo")
        set(value) = onStoreStringValue(TIMEZONE, value)


    val userId: Int
        get() {
            // Each userData access parses the stored JSON again, so this reads it twice. The
            // result is 0 when the user is logged out or no data is saved.
            val id = if (userData != null) {
                userData!!.id
            } else {
                0
            }
            return id
        }


    var lat: String
        get() = onGetStringValue(Lat, "24.776208")
        set(value) = onStoreStringValue(Lat, value)

    /**
     * Unrelated to language, which is stored under APP_lANGUAGE. This property holds a coordinate
     * string with its own fixed default.
     */
    var lang: String
        get() = onGetStringValue(LANG, "46.700313")
        set(value) = onStoreStringValue(LANG, value)


    /**
     * Uses a literal key that is not declared in the companion object.
     */
    var notiState: Boolean
        get() = onGetBooleanValue("notidis", false)
        set(status) = onStoreBoleanValue("notidis", status)

    // URI of the sound played on a new chat message (UserSetting.messageSound); null until stored.
    val messageSound: String?
        get() = settings.getString("messageSound", null)


    var userAuthToken: String
        get() {
            // Empty when no token is stored after the bearer prefix
            val token = Constant.AppHttp.Bearer + onGetStringValue(USER_ID, "")
            // For example, a stored "abc" gives Bearer + "abc". With nothing stored, the
            // concatenation equals Bearer alone, so "" is returned. The token is saved under the
            // USER_ID key.
            return if (token != Constant.AppHttp.Bearer) token else ""
        }
        set(value) = onStoreStringValue(USER_ID, value)


    var device_Id: String
        get() {
            // If no device id is stored, onGetFCMToken fetches and stores it first; the value read
            // afterwards is "" only when that request failed.
            if (onGetStringValue(Device_id, "") == "") {
                onGetFCMToken()
            }
            return onGetStringValue(Device_id, "")
        }
        set(value) = onStoreStringValue(Device_id, value)


    var language: String
        get() {
            // Logs the system display language only. The returned value is the stored one, or "ar"
            // when nothing is stored.
            Log.d(APP_lANGUAGE, Locale.getDefault().displayLanguage)
            return onGetStringValue(APP_lANGUAGE, "ar")
        }
        set(value) = onStoreStringValue(APP_lANGUAGE, value)

    var googleKey: String
        get() {
            Log.d(APP_lANGUAGE, Locale.getDefault().displayLanguage)
            val key = onGetStringValue(APP_GOOGlE_KEY, "YOUR_GOOGLE_API_KEY")
            // Catches a stored value that is empty or whitespace, which the read default does not
            // cover, and returns the placeholder instead. Otherwise the stored key is read again
            // and returned.
            if (key.isNullOrBlank()) {
                return "YOUR_GOOGLE_API_KEY"
            }
            return onGetStringValue(APP_GOOGlE_KEY, "YOUR_GOOGLE_API_KEY")
        }
        set(value) = onStoreStringValue(APP_GOOGlE_KEY, value)


}
