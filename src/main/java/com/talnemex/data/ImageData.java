/*
 * Holds an image's original URL and size plus a URI template, and turns the template into a sized
 * URL for a given width, height and scale type. getImageUrl expands the template through
 * UriTemplate and falls back to original_url when there is no template. It keeps the last result
 * in a transient UrlData, so asking again for the same size skips expansion. equals and hashCode
 * cover only the five stored fields and leave that cache out.
 */
package com.talnemex.data;

import android.text.TextUtils;
import android.widget.ImageView;

import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.talnemex.utils.LogTv;
import com.talnemex.widgets.IImageBase;

import java.io.Serializable;

public class ImageData implements IImageBase, Serializable {
    String type;
    String original_url;
    String url_template;
    int original_width;
    int original_height;

    /**
     * Holds one entry only, so a request with any other size or scale type replaces it. Because it
     * is transient, it is not serialized and starts as null after deserialization.
     */
    private transient UrlData mUrlData;

    private static class UrlData {
        int width;
        int height;
        ImageView.ScaleType scaleType;
        String requestedUrl;
        UrlData(int width, int height, ImageView.ScaleType scaleType, String requestedUrl) {
            this.width = width;
            this.height = height;
            this.scaleType = scaleType;
            this.requestedUrl = requestedUrl;
        }

        /**
         * Returns the cached URL only when width, height and scale type all match. Any mismatch
         * gives null, which makes the caller expand the template again.
         */
        String getUrl(int width, int height, ImageView.ScaleType scaleType) {
            if (this.width == width && this.height == height && this.scaleType.equals(scaleType)) {
                return this.requestedUrl;
            }
            return null;
        }
    }

    public ImageData(String url_template) {
        this.url_template = url_template;
    }

    /**
     * sized_url is stored as url_template, so getSizedUrl returns the unexpanded template, not a
     * URL for a particular size.
     */
    public ImageData(String type, String original_url, String sized_url, int original_width, int original_height) {
        this.type = type;
        this.original_url = original_url;
        this.url_template = sized_url;
        this.original_width = original_width;
        this.original_height = original_height;
    }

    public String getImageType() {
        return type;
    }

    public String getOriginalUrl() {
        return original_url;
    }

    public String getSizedUrl() {
        return url_template;
    }

    public int getOriginalWidth() {
        return original_width;
    }

    public int getOriginalHeight() {
        return original_height;
    }

    @Override
    public String toString() {
        return "Image{" +
                "original_url='" + original_url + '\'' +
                ", type='" + type + '\'' +
                ", sized_url='" + url_template + '\'' +
                ", original_width=" + original_width +
                ", original_height=" + original_height +
                '}';
    }

    @Override
    public String getImageUrl() {
        return original_url;
    }

    @Override
    public String getImageUrl(int width, int height) {
        // Using CENTER_INSIDE as the default means the crop variable expands to an empty string.
        return getImageUrl(width, height, ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public String getImageUrl(int width, int height, ImageView.ScaleType scaleType) {
        if (TextUtils.isEmpty(url_template)) {
            return original_url;
        }

        if (mUrlData != null) {
            String url = mUrlData.getUrl(width, height, scaleType);
            // An empty cached URL, left there after a failed expansion, does not count as a hit,
            // so the template is tried again on the next call.
            if (url != null && !url.isEmpty()) {
                return url;
            }
        }

        // Only CENTER_CROP sets crop to "c". Example: the template "img/{width}x{height}{crop}"
        // with 300, 200 and CENTER_CROP expands to "img/300x200c", and with FIT_XY it expands to
        // "img/300x200".
        final String crop = scaleType == ImageView.ScaleType.CENTER_CROP ? "c" : "";
        String url = null;
        try {
            final UriTemplate template = UriTemplate.fromTemplate(url_template)
                    .set("width", width)
                    .set("height", height)
                    .set("crop", crop);
            url = template.expand();
        } catch (VariableExpansionException | MalformedUriTemplateException e) {
            LogTv.e(this, e);
        }

        // A failed expansion yields an empty string rather than null, and that empty string is
        // what gets cached and returned.
        if (url == null) {
            url = "";
        }
        mUrlData = new UrlData(width, height, scaleType, url);
        return url;
    }

    @Override
    public int getRefreshRate() {
        // Returns 10 only when type is exactly "live_preview", and 0 for every other type,
        // including null.
        return "live_preview".equals(type) ? 10 : 0;
    }

    public int getWidth() {
        return original_width;
    }

    public int getHeight() {
        return original_height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageData)) return false;

        ImageData imageData = (ImageData) o;

        return original_width == imageData.original_width
                && original_height == imageData.original_height
                && (type != null ? type.equals(imageData.type) : imageData.type == null)
                && (original_url != null ? original_url.equals(imageData.original_url) : imageData.original_url == null)
                && (url_template != null ? url_template.equals(imageData.url_template) : imageData.url_template == null);
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (original_url != null ? original_url.hashCode() : 0);
        result = 31 * result + (url_template != null ? url_template.hashCode() : 0);
        result = 31 * result + original_width;
        result = 31 * result + original_height;
        return result;
    }
}
