// Stand-in for the push SDK: no push server here. The registration id is what a test sets (""
// means not registered); the badge, alias and tags it is given are kept for reading.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static String registrationId = "";
    public static int badge;
    public static String alias;
    public static final Set<String> tags = new HashSet<>();

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setBadgeNumber(Context context, int num) {
        badge = num;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /**
     * Replaces tags at once in this stub; JPush sends the operation to its server asynchronously.
     */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static void addTags(Context context, int sequence, Set<String> newTags) {
        tags.addAll(newTags);
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
    }
}
