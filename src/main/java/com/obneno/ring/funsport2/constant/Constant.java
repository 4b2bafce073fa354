/*
 * Gathers the app's shared constants: lookup keys, default numbers, logging flags, server base
 * addresses and broadcast action names, with no methods or mutable state. Every field is static
 * final with a literal or constant-expression value, so Java copies each value into any class that
 * reads it, and changing one means recompiling those readers too. Most action strings are built by
 * putting PACKAGE_NAME in front of a suffix. The OTA actions use their own fixed prefix instead.
 */
package com.obneno.ring.funsport2.constant;

public class Constant {
    public static final String NEW_FORMULA="new_formula";
    public static final String MS1001 = "MS1001";
    /**
     * The three base addresses each end in a slash, so a relative path can be appended to them
     * directly. IMAGE_URL is a subpath on the same host as BASE_URL.
     */
    public static final String BASE_URL = "http://203.0.113.10/";
    public static final String SMS_BASE_URL="http://203.0.113.20:8080/";
    public static final String IMAGE_URL = "http://203.0.113.10/edimage/";
    // 包名
    public static final String PACKAGE_NAME = "com.obneno.ring.funsport2";


    // 设备方向
    public static final String BAND_LOCATION = "band_location";
    // 后台更新目标信息
    public static final String UPDATE_VERSION = "update_version";
    public static final String UPDATE_STEPS = "update_steps";
    // device type
    public static final String DEV_TYPE = "device_type";
    // user info
    public static final String USER_KEY = "user_key";
    /**
     * The user profile keys below follow the same lowercase snake_case pattern as USER_KEY; each
     * value is distinct, so no two of them can overwrite one another's entry.
     */
    public static final String USER_HEIGHT = "user_height";
    public static final String USER_WEIGHT = "user_weight";
    public static final String USER_AGE = "user_age";
    public static final String USER_NICK = "user_nick";
    public static final String USER_SEX = "user_sex";
    // current device info
    public static final String DEV_INFO_ADDR = "dev_info_addr";
    public static final String DEV_INFO_NAME = "dev_info_name";
    // daily target
    public static final String TARGET_STEPS = "target_steps";
    public static final String TARGET_ADDRESS = "target_address";
    public static final String TARGET_SLEEP = "target_sleep";
    /**
     * DEFAULT_STEPS (8000) and DEFAULT_SLEEP (8) are ints, unlike the string keys around them, so
     * they hold values rather than naming entries.
     */
    public static final int DEFAULT_STEPS = 8000;
    public static final int DEFAULT_SLEEP = 8;
    // display
    public static final String DISPLAY_HR = "display_hr";
    public static final String DISPLAY_HR_ASSIST = "display_hr_assist";
    public static final String DISPLAY_BATT = "display_batt";
    public static final String DISPLAY_LIFT_TO_VIEW = "display_lift_to_view";
    public static final String DISPLAY_STEPS = "display_steps";
    public static final String DISPLAY_DISTANCE = "display_distance";
    public static final String DISPLAY_CALORIES = "display_calories";
    public static final String DISPLAY_LANGUAGE = "display_language";
    public static final String DISPLAY_ROTATE_TO_SWITCH = "display_rotate_to_switch";
    public static final String DISPLAY_TIMEFORMAT = "display_time_format";
    // set
    public static final String PROTECT_DEVICE = "protect_device";

    public static final String DISPLAY_BLOOD_PRESSURE = "display_blood_pressure";

    public static final String CHK_DISPLAY_UI = "chk_display_ui";
    public static final String ENABLE_GOOGLE_FIT = "enable_google_fit";
    /**
     * HEARTRATE ("heartrate") and HEART_RATE ("heart_rate") are different strings and so name
     * separate entries; use the one whose value matches what was written.
     */
    public static final String HEARTRATE = "heartrate";
    public static final String STEPS = "steps";
    public static final String UNIT = "unit";
    public static final String DIASTOLIC = "diastolic";
    public static final String SYSTOLIC = "systolic";
    public static final String BLOOD_PRESSURE_TEST = "blood_pressure_test";
    public static final String HEART_RATE = "heart_rate";
    public static final String HEART_RATE_TEST = "heart_rate_test";
    public static final String LONG_SIT = "long_sit";
    public static final String LONG_SIT_TIME = "long_sit_time";
    public static final String MESSAGE_NOTIFICATION = "message_notification";
    public static final String QQ_NOTIFICATION = "qq_notification";
    public static final String WECHAT_NOTIFICATION = "wechat_notification";
    /**
     * The value is "message_shock", not the constant's name, so anything stored under this key can
     * only be read back with that exact string.
     */
    public static final String VIBRATE = "message_shock";
    public static final String CALL_NOTIFICATION = "call_notification";
    public static final String EXCEPTIONS_PROMPT = "exceptions_prompt";
    public static final String BATTERY = "battery";
    public static final String SELFIE = "selfie";
    public static final String FIND_BAND = "find_band";
    /**
     * DEFAULT_LONG_SIT is the int 30, a number rather than a key like LONG_SIT_TIME beside it.
     */
    public static final int DEFAULT_LONG_SIT = 30;
    public static final String AUTO_CONNECT = "auto_connect";
    public static final String AUTO_SYNCED = "auto_synced";
    public static final String CONNECTION_STATE = "conn_state";
    public static final String MI = "mi";
    public static final String KM = "km";
    public static final String STATE = "state";
    public static final String DATA_ADDRESS = "data_address";
    /**
     * The value "last_autosync_time" differs from the constant's name and from
     * LAST_SYNC_TIME_LONG's "last_sync_time_long", so the two never share an entry.
     */
    public static final String LAST_SYNC_TIME = "last_autosync_time";
    public static final String LAST_SYNC_TIME_LONG = "last_sync_time_long";
    public static final String MILES = "miles";
    public static final String KILOMETERS = "kilometers";
    // date
    public static final int MAX_MONTH = 24;
    public static final int MAX_WEEK = 48;
    public static final int MAX_DAY = 365;
    // request code
    public static final int REQUEST_CODE_RECONNECT = 1;
    public static final int REQUEST_CODE_AUTO_SYNC = 2;
    // cyclic
    public static final String BATT_PERCENTAGE = "batt_percentage";
    public static final String BATT_STATUS = "batt_status";
    public static final String FIRMWARE_VERSION = "firmware_version";
    public static final String TOKEN = "token";
    public static final String INCOMING_NUMBER = "incoming_number";
    /**
     * REQUEST_SUCCESS is the four-character string "0000", so matching it needs String.equals, and
     * the number 0 or the string "0" will not match.
     */
    public static final String REQUEST_SUCCESS = "0000";
    // other
    public static final boolean ENABLE_RAW_LOG = false;
    public static final boolean ENABLE_SLEEP_LOG = false;
    public static final boolean ENABLE_SYNC_LOG = false;
    public static final boolean ENABLE_DB_LOG = false;
    public static final boolean CHANGE_PACKAGE = true;
    /**
     * This value is camelCase ("forceSetTimeFormat") rather than snake_case like the other keys;
     * lookups must use the exact spelling and case.
     */
    public static final String FORCE_SET_TIME_FORMAT = "forceSetTimeFormat";
    // My Action
    public static final String ACTION_GATT_CONNECTED = PACKAGE_NAME + ".ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = PACKAGE_NAME + ".ACTION_GATT_DISCONNECTED";
    public static final String ACTION_START_MANUAL_SYNC = PACKAGE_NAME + ".ACTION_START_MANUAL_SYNC";
    public static final String ACTION_SYNC_END = PACKAGE_NAME + ".ACTION_SYNC_END";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = PACKAGE_NAME + ".ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_START_AUTO_SYNC = PACKAGE_NAME + ".ACTION_START_AUTO_SYNC";
    public static final String ACTION_READ_BATTERY = PACKAGE_NAME + ".ACTION_READ_BATTERY";
    public static final String ACTION_READ_FIRMWARE_VERSION = PACKAGE_NAME + ".ACTION_READ_FIRMWARE_VERSION";
    public static final String ACTION_FIND_WRISTBAND_SUCCESSFUL = PACKAGE_NAME + ".ACTION_FIND_WRISTBAND_SUCCESSFUL";
    // ui
    public static final String ACTION_CHK_DISPLAY = PACKAGE_NAME + ".ACTION_CHK_DISPLAY";
    // reconnect
    public static final String ACTION_REQUEST_RECONNECT = PACKAGE_NAME + ".ACTION_REQUEST_RECONNECT";
    // yes or no
    public static final String ACTION_SET_VIBRATE = PACKAGE_NAME + ".ACTION_SET_VIBRATE";
    public static final String ACTION_SET_SMART_ALARM = PACKAGE_NAME + ".ACTION_SET_SMART_ALARM";
    public static final String ACTION_SET_SELFIE = PACKAGE_NAME + ".ACTION_SET_SELFIE";
    public static final String ACTION_SET_PROTECT = PACKAGE_NAME + ".ACTION_SET_PROTECT";
    public static final String ACTION_SET_LONGSIT = PACKAGE_NAME + ".ACTION_SET_LONGSIT";
    public static final String ACTION_SET_DISPLAY = PACKAGE_NAME + ".ACTION_SET_DISPLAY";
    // display
    public static final String ACTION_TARGET_STEPS_CHANGED = PACKAGE_NAME + ".ACTION_TARGET_STEPS_CHANGED";
    public static final String ACTION_TARGET_SLEEP_CHANGED = PACKAGE_NAME + ".ACTION_TARGET_SLEEP_CHANGED";
    public static final String ACTION_HEART_RATE_CHANGED = PACKAGE_NAME + ".ACTION_HEART_RATE_CHANGED";
    public static final String ACTION_BLOOD_PRESSURE_CHANGED = PACKAGE_NAME + ".ACTION_BLOOD_PRESSURE_CHANGED";
    public static final String ACTION_SET_HEART_RATE_TEST = PACKAGE_NAME + ".ACTION_SET_HEART_RATE_TEST";
    public static final String ACTION_SET_BLOOD_PRESSURE_TEST = PACKAGE_NAME + ".ACTION_SET_BLOOD_PRESSURE_TEST";
    /**
     * This one is built as PACKAGE_NAME + "ACTION_SET_PROFILE" with no dot, giving
     * com.obneno.ring.funsport2ACTION_SET_PROFILE. Sender and receiver must both use this constant
     * rather than retyping the string.
     */
    public static final String ACTION_SET_PROFILE = PACKAGE_NAME+"ACTION_SET_PROFILE";
    // default unit
    public static final String ACTION_UNIT_CHANGED = PACKAGE_NAME + ".ACTION_UNIT_CHANGED";
    public static final String ACTION_LONGSIT_DETECTED = PACKAGE_NAME + ".ACTION_LONGSIT_DETECTED";
    public static final String ACTION_INCOMING_RINGING = PACKAGE_NAME + ".ACTION_INCOMING_RINGING";
    public static final String ACTION_INCOMING_OFFHOOK = PACKAGE_NAME + ".ACTION_INCOMING_OFFHOOK";
    public static final String ACTION_INCOMING_IDLE = PACKAGE_NAME + ".ACTION_INCOMING_IDLE";
    public static final String ACTION_RECV_SMS = PACKAGE_NAME + ".ACTION_RECV_SMS";
    public static final String ACTION_ACTION_CHANGED = PACKAGE_NAME + ".ACTION_ACTION_CHANGED";
    public static final String ACTION_WECHAT_NOTIFICATION = PACKAGE_NAME + ".ACTION_WECHAT_NOTIFICATION";
    public static final String ACTION_QQ_NOTIFICATION = PACKAGE_NAME + ".ACTION_QQ_NOTIFICATION";
    /**
     * 自拍
     */
    public static final String ACTION_SELFIE_DETECTED = PACKAGE_NAME + ".ACTION_SELFIE_DETECTED";

    /**
     * 更新固件信息
     */
    public final static String ACTION_OTA_FINISH = "com.yoho.ring.bluetooth.le.ACTION_OTA_FINISH";
    /**
     * Like ACTION_OTA_FINISH above, these OTA action values are literals with a fixed prefix that
     * does not come from PACKAGE_NAME, so changing PACKAGE_NAME leaves them unchanged.
     */
    public final static String ACTION_OTA_FAIL = "com.yoho.ring.bluetooth.le.ACTION_OTA_FAIL";
    public final static String ACTION_OTA_PROGRESS = "com.yoho.ring.bluetooth.le.ACTION_OTA_PROGRESS";
    /**
     * The two KEY_OTA_ values are short lowercase keys without any prefix, unlike the action
     * strings around them.
     */
    public static final String KEY_OTA_FILENAME = "ota_filename";
    public static final String KEY_OTA_DEV_TYPE = "ota_dev_type";

    /**
     * ACTION_OTA_STOP and ACTION_OTA_CONFIRMED share the same fixed prefix as the other OTA
     * actions, so the OTA action names all change together only if each literal is edited.
     */
    public static final String ACTION_OTA_STOP = "com.yoho.ring.bluetooth.le.ACTION_OTA_STOP";
    public static final String ACTION_OTA_CONFIRMED = "com.yoho.ring.bluetooth.le.ACTION_OTA_CONFIRMED";
}
