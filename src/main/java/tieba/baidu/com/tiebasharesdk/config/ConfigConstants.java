/*
 * Plain int constants shared by the config classes: error and result codes, three groups of
 * timeout values, retry counts, unit multipliers and a table of retry intervals.
 */
package tieba.baidu.com.tiebasharesdk.config;

public interface ConfigConstants {
    /**
     * The three error codes and the result codes below are compared only as fixed values.
     */
    int ERROR_CODE_PRIMARY = -1001000;
    int ERROR_CODE_SECONDARY = -2001000;
    int ERROR_CODE_TERTIARY = -3001000;
    /**
     * NetworkConfig builds its primary Timeouts from these three in connect, read, write order.
     */
    int DEFAULT_TIMEOUT_LONG = 28000;
    int DEFAULT_TIMEOUT_MEDIUM = 18000;
    int DEFAULT_TIMEOUT_SHORT = 10000;
    /**
     * NetworkConfig's fallback Timeouts use these three in the same connect, read, write order.
     */
    int FALLBACK_TIMEOUT_MEDIUM = 18000;
    int FALLBACK_TIMEOUT_SHORT = 10000;
    int FALLBACK_TIMEOUT_MIN = 5000;
    int DEFAULT_RETRY_COUNT = 5;
    /**
     * SafeConfig builds its Timeouts from these three in connect, read, write order.
     */
    int PROFILE_TIMEOUT_LONG = 20000;
    int PROFILE_TIMEOUT_SHORT = 10000;
    int PROFILE_TIMEOUT_MIN = 5000;
    /**
     * SafeConfig.setTimeouts raises any lower value to this floor.
     */
    int MIN_TIMEOUT_FLOOR = 3000;
    int MAX_RETRY_COUNT = 3;
    int PROFILE_RETRY_COUNT = 3;
    int UNIT_SECOND_MS = 1000;
    int UNIT_MILLION = 1000000;
    int UNIT_THOUSAND = 1000;
    int RESULT_CODE_ONE = 1001000;
    int RESULT_CODE_TWO = 2001000;
    int RESULT_CODE_THREE = 2000999;
    int RESULT_CODE_FOUR = 2000998;
    int RESULT_CODE_FIVE = 2000997;
    int RESULT_CODE_SIX = 2000996;
    int RESULT_CODE_SEVEN = 2000995;
    int RESULT_CODE_EIGHT = 2000994;
    int RESULT_CODE_NINE = 2000993;
    int RESULT_CODE_TEN = 2000992;
    int RESULT_CODE_ELEVEN = 2000991;
    int RESULT_CODE_TWELVE = 2000990;
    int RESULT_CODE_THIRTEEN = 2000989;
    int RESULT_CODE_FOURTEEN = 2000988;
    int RESULT_CODE_FIFTEEN = 2000987;
    int RESULT_CODE_SIXTEEN = 2000986;
    /**
     * These three names share the value -1000, so a code equal to one equals all three.
     */
    int UNKNOWN_ERROR = -1000;
    int UNKNOWN_ERROR_ALT = -1000;
    int UNKNOWN_ERROR_LEGACY = -1000;
    int ERROR_ABORTED = -1001;
    int ERROR_TIMEOUT_CODE = -1002;
    int ERROR_REFUSED = -1003;
    int ERROR_IO = -1004;
    /**
     * The last entry is 4 * 60 * 60 = 14400, so the table runs from 30 to 14400.
     */
    int[] RETRY_INTERVALS_SECONDS = new int[]{30, 60, 300, 600, 1800, 3600, 7200,
            4 * 60 * 60};
}
