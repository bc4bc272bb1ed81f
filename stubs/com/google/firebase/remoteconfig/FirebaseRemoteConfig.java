// Stand-in for Firebase Remote Config (not served): holds the defaults the app sets and answers getString
// from them; a fetch completes successfully with no server values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    /** Test-only switch: false makes fetchAndActivate a fetch that never answers (its task never completes). */
    public static boolean fetchAnswers = true;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Settings are ignored here; the SDK applies their minimum fetch interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, ?> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, ?> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * No server answers here, so the fetch brings no values and activating it leaves the defaults in force. The task
     * answers whether any fetched value was activated: false here.
     */
    public Task<Boolean> fetchAndActivate() {
        if (!fetchAnswers) return new TaskCompletionSource<Boolean>().getTask();
        Map<String, String> fetched = new HashMap<>();
        activated.putAll(fetched);
        return Tasks.forResult(!fetched.isEmpty());
    }

    /** The activated value, else the default, else the empty string. */
    public String getString(String key) {
        String value = activated.get(key);
        if (value == null) value = defaults.get(key);
        return value == null ? "" : value;
    }
}
