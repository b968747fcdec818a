/*
 * Describes one device with public string fields, a constructor that fills nine of them, and
 * equals and hashCode based on field values. isCurrentDevice links a record to the running app by
 * comparing its device_id with the ID that DeviceIdUtils reports for the TvApplication instance.
 */
package com.talnemex.data;

import android.text.TextUtils;

import com.talnemex.app.TvApplication;
import com.talnemex.libdeviceutils.DeviceIdUtils;

public class DeviceData {

    /**
     * These five values are offered for the type field, but the constructor accepts any string and
     * does not check it against them.
     */
    public static final String TYPE_BROWSER = "browser";
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_SMARTTV = "smarttv";
    public static final String TYPE_TABLET = "tablet";
    public static final String TYPE_STB = "stb";

    public String id;
    public String market;
    public String device_id;
    public String type;
    public String model;
    public String os_name;
    public String os_version;
    public String push_token;
    public String vendor;
    /**
     * The constructor never sets remote_supported, so it stays false until a caller assigns the
     * public field.
     */
    public boolean remote_supported;

    /**
     * The parameters come in a different order from the field list, with device_id first and id
     * second, so positional calls must follow this signature.
     */
    public DeviceData(String device_id, String id, String market, String model, String os_name,
                      String os_version, String push_token, String type, String vendor) {
        this.device_id = device_id;
        this.id = id;
        this.market = market;
        this.model = model;
        this.os_name = os_name;
        this.os_version = os_version;
        this.push_token = push_token;
        this.type = type;
        this.vendor = vendor;

    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isCurrentDevice() {
        // This compares device_id, not id, and TextUtils.equals also returns true when both sides
        // are null.
        return TextUtils.equals(DeviceIdUtils.getDeviceId(TvApplication.Companion.getInstance()), device_id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceData)) {
            return false;
        }

        DeviceData that = (DeviceData) o;

        // Each clause is true when both fields are null or both are equal, so the records match
        // only when all nine strings do. remote_supported is left out, so two records that differ
        // only there are equal.
        return !(id != null ? !id.equals(that.id) : that.id != null) &&
                !(device_id != null ? !device_id.equals(that.device_id) : that.device_id != null) &&
                !(type != null ? !type.equals(that.type) : that.type != null) &&
                !(model != null ? !model.equals(that.model) : that.model != null) &&
                !(os_name != null ? !os_name.equals(that.os_name) : that.os_name != null) &&
                !(os_version != null ? !os_version.equals(that.os_version) : that.os_version != null) &&
                !(push_token != null ? !push_token.equals(that.push_token) : that.push_token != null) &&
                !(vendor != null ? !vendor.equals(that.vendor) : that.vendor != null) &&
                !(market != null ? !market.equals(that.market) : that.market != null);

    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields, multiplying by 31 at each step and using 0 for null, so
        // equal records always get equal hashes.
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (device_id != null ? device_id.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (os_name != null ? os_name.hashCode() : 0);
        result = 31 * result + (os_version != null ? os_version.hashCode() : 0);
        result = 31 * result + (push_token != null ? push_token.hashCode() : 0);
        result = 31 * result + (vendor != null ? vendor.hashCode() : 0);
        result = 31 * result + (market != null ? market.hashCode() : 0);
        return result;
    }
}
