/*
 * Stand-in for the JPush Android SDK's JPushInterface (cn.jpush.android.api), which no registry
 * here serves (it needs native code and Jiguang's push server). Setting the alias and tags always
 * succeeds: the callback gets code 0 with the alias and tags it was given, posted to the main
 * thread. The alias is written to System.out ("[jpush] alias <alias>"), where the push server
 * would hold it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        System.out.println("[jpush] alias " + alias);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
