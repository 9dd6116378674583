/*
 * Sorts a MediaFormat into video or audio by the prefix of a string it holds; requireMediaType
 * throws where findMediaType finds neither.
 */
package app.media2

import android.media.MediaFormat

import apkmanager.stringen.v1.H9f741363

fun findMediaType(format: MediaFormat): MediaType? {
    // A missing value throws here through !!, before the audio check runs.
    val value = format.getString(H9f741363._se_v1("").intern())!!
    // The false argument makes the prefix test case-sensitive.
    if (value.startsWith(H9f741363._se_v1("").intern(), false)) {
        return MediaType.VIDEO
    }

    val value1 = format.getString(H9f741363._se_v1("").intern())!!
    if (value1.startsWith(H9f741363._se_v1("").intern(), false)) {
        return MediaType.AUDIO
    }

    return null
}

fun requireMediaType(format: MediaFormat): MediaType {
    val mediaType = findMediaType(format)
    if (mediaType == null) {
        throw java.lang.IllegalArgumentException(
            H9f741363._se_v1("").intern() +
                    format.getString(H9f741363._se_v1("").intern())
        )
    }
    return mediaType
}
