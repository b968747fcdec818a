package com.talnemex.utils;

/**
 * The display sizes of {@link com.talnemex.libdeviceutils.DisplayUtils}, under the name this
 * package's callers use.
 */
public class DisplayUtils extends com.talnemex.libdeviceutils.DisplayUtils {
}
