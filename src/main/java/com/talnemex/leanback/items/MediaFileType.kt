/*
 * Names the three kinds of media a MediaFileItem can hold.
 */
package com.talnemex.leanback.items

enum class MediaFileType {
    VIDEO, AUDIO, IMAGE
}
