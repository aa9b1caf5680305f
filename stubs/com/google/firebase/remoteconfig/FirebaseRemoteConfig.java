// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig), which
// no registry here serves. Its "server" is a local setting: the Java system properties named
// "firebase.remoteconfig.<key>" (for example -Dfirebase.remoteconfig.firebase_remote_config_dialog=...).
// fetchAndActivate reads them and makes them the values getString answers; a key without a value
// answers "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    /**
     * The prefix of the system properties that hold the values.
     */
    public static final String PROPERTY_PREFIX = "firebase.remoteconfig.";

    private static FirebaseRemoteConfig instance;

    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Does nothing: reading a local setting costs nothing, so no fetch is ever held back by the
     * minimum fetch interval.
     */
    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Reads the values from the system properties and activates them. The Task is already complete;
     * its result is true when the values differ from those active before.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                values.put(name.substring(PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
        boolean changed = !values.equals(active);
        active = values;
        return Tasks.forResult(changed);
    }

    /**
     * The active value of the key, "" when it has none.
     */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }
}
