// Stand-in for Firebase Remote Config (not served): the values are those that the file
// stubs/remote-config.properties lists; see README.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String VALUES_FILE = "stubs/remote-config.properties";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Properties values = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the values file; the task fails when it can't be read. */
    public Task<Boolean> fetchAndActivate() {
        try (InputStream in = new FileInputStream(VALUES_FILE)) {
            values.clear();
            values.load(in);
            return Tasks.forResult(true);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** The value listed for the key, or "" when none is. */
    public String getString(String key) {
        return values.getProperty(key, "");
    }
}
