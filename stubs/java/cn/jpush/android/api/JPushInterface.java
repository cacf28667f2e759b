// Plain stand-in for the JPush SDK's JPushInterface: keeps init/stopped state, alias and tags in
// memory (static) and answers every callback at once: code 0 once init has run; before it, a
// non-zero code and nothing is stored. No push service is contacted.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps push state in static fields and answers alias and tag requests synchronously: the callback
 * runs on the caller's thread before setAlias, setTags or setAliasAndTags returns, whereas the
 * JPush SDK reports these results later, after contacting its server. stopPush and resumePush only
 * flip the flag that isPushStopped returns.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final int NOT_INITIALIZED = -1;
    private static boolean initialized;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();

    public static synchronized void init(Context context) {
        initialized = true;
        Log.d(TAG, "init");
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
        Log.d(TAG, "stopPush");
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
        Log.d(TAG, "resumePush");
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        if (!isInitialized()) {
            refuse(callback);
            return;
        }
        synchronized (JPushInterface.class) {
            alias = newAlias;
        }
        answer(callback);
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        if (!isInitialized()) {
            refuse(callback);
            return;
        }
        synchronized (JPushInterface.class) {
            tags = newTags == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(newTags);
        }
        answer(callback);
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
                                       TagAliasCallback callback) {
        if (!isInitialized()) {
            refuse(callback);
            return;
        }
        synchronized (JPushInterface.class) {
            alias = newAlias;
            tags = newTags == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(newTags);
        }
        answer(callback);
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
    }

    private static void refuse(TagAliasCallback callback) {
        Log.w(TAG, "not initialized: alias and tags not set");
        if (callback != null) {
            callback.gotResult(NOT_INITIALIZED, null, null);
        }
    }

    private static void answer(TagAliasCallback callback) {
        String a;
        Set<String> t;
        synchronized (JPushInterface.class) {
            a = alias;
            t = new LinkedHashSet<String>(tags);
        }
        Log.d(TAG, "alias=" + a + " tags=" + t);
        if (callback != null) {
            callback.gotResult(0, a, t);
        }
    }
}
