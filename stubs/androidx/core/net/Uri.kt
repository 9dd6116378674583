// Stand-in for AndroidX Core's Uri extensions (an AAR): a file:// Uri as a File.
@file:JvmName("UriKt")

package androidx.core.net

import android.net.Uri
import java.io.File

fun Uri.toFile(): File {
    require(scheme == "file") { "not a file uri: $this" }
    return File(requireNotNull(path) { "no path in $this" })
}
