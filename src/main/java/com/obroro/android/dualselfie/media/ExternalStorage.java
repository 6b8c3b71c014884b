/*
 * Gathers storage roots into a new map under two fixed keys. The primary external storage is
 * always present. The first mounted, removable volume found directly under /storage is added when
 * there is one.
 */
package com.obroro.android.dualselfie.media;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ExternalStorage {

    private ExternalStorage() {}

    /**
     * "sdCard" is always the primary external storage. "externalSdCard" is added only when a
     * removable volume is mounted; volumes are mounted directly under /storage.
     */
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> locations = new HashMap<>();
        locations.put("sdCard", Environment.getExternalStorageDirectory());

        // listFiles returns null when /storage is missing or unreadable, and then only sdCard is
        // returned.
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                // The state is checked first: it is MEDIA_UNKNOWN for a folder that is no volume,
                // for which isExternalStorageRemovable would throw.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(volume))
                        && Environment.isExternalStorageRemovable(volume)) {
                    locations.put("externalSdCard", volume);
                    // Only the first match is kept, and listFiles gives no set order, so with two
                    // removable volumes mounted either one may be returned.
                    break;
                }
            }
        }
        return locations;
    }
}
