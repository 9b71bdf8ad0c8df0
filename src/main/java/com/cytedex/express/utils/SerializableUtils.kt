package com.cytedex.express.utils

import com.cytedex.express.App
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Keeps Serializable objects under a name in the app's data folder (App.sDataPath).
 */
object SerializableUtils {

    /**
     * This overwrites any earlier file of that name. Write errors are not caught here.
     */
    fun inputSerializableFile(obj: Serializable, name: String) {
        val file = File(App.sDataPath, name)
        file.parentFile?.mkdirs()
        ObjectOutputStream(file.outputStream()).use { it.writeObject(obj) }
    }

    /** The object saved under the name, or null when there is none or it can't be read. */
    fun <T> outputSerializableFile(name: String): T? {
        val file = File(App.sDataPath, name)
        if (!file.exists()) return null
        return try {
            // The cast is unchecked, so a file holding another type fails where the caller uses
            // it, not here.
            @Suppress("UNCHECKED_CAST")
            ObjectInputStream(file.inputStream()).use { it.readObject() as T }
        } catch (e: Exception) {
            null
        }
    }
}
