// Stand-in for the JPush client's JPushInterface: the push service is not rebuilt. It keeps what the
// app hands it (alias, tags, push days and hours, silence time) and answers setAliasAndTags with
// code 0. A push reaches the app as the broadcast JPush would send to MyReceiver; a run or test sends it.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static boolean initialized;
    public static boolean debugMode;
    public static String alias;
    public static Set<String> tags;
    public static Set<Integer> pushDays;
    public static int pushStartHour;
    public static int pushEndHour;
    public static int[] silenceTime;
    public static Activity resumed;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = tags;
        }
        if (callback != null) {
            // The callback runs at once with code 0 here; the JPush client calls back later, after
            // its server answers.
            callback.gotResult(0, alias, tags);
        }
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        pushDays = weekDays;
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }
}
