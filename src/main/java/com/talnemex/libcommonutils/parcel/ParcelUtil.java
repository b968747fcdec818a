package com.talnemex.libcommonutils.parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class ParcelUtil {
    /**
     * The app's class loader, for reading the app's own Parcelables out of saved state.
     */
    public static final ClassLoader mBundleClassLoader = ParcelUtil.class.getClassLoader();

    private ParcelUtil() {
    }

    public static void serialize(File file, Serializable data) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        }
    }

    /**
     * defValue when the file is missing or does not hold a readable T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deserialize(File file, T defValue) {
        if (!file.exists()) return defValue;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object data = in.readObject();
            return data != null && (defValue == null || defValue.getClass().isInstance(data)) ? (T) data : defValue;
        } catch (IOException | ClassNotFoundException e) {
            return defValue;
        }
    }
}
