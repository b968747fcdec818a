package com.talnemex.libcommonutils.managers;

import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.talnemex.libapplication.ApplicationBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's storage directories on the volumes that are mounted now (internal, SD card, USB).
 */
public final class StorageMountManager {
    private static StorageMountManager sInstance;

    private StorageMountManager() {
    }

    public static synchronized StorageMountManager getInstance() {
        if (sInstance == null) {
            sInstance = new StorageMountManager();
        }
        return sInstance;
    }

    public List<String> getStorages() {
        List<String> storages = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(ApplicationBase.getInstance(), null)) {
            // A volume that is not mounted gives a null entry.
            if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                storages.add(dir.getAbsolutePath());
            }
        }
        return storages;
    }
}
