// Plain stand-in for the JPush SDK's TagAliasCallback: result of an alias/tags request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
