/*
 * Loads a tab-separated table of codes, names and voice strings into memory when constructed, then
 * answers lookups in both directions: from a code to its voice and from a voice back to its code.
 * The file is read through the companion's openReader, which prefers a copy on external storage
 * and otherwise opens the same-named bundled asset. Nothing here writes the table back, so it
 * stays as loaded.
 */
package app.codes

import android.content.Context
import android.os.Environment
import app.config.storage.AppPrefs
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap

class VoiceCodeMap(
    private val context: Context
) {
    private val codeFolder: String = "tab"
    private val encoding: String  = "MS949"
    private val voiceFileName: String = "stkcode_voice.cod"
    /**
     * Keyed by the normalized code, so callers of getVoice must pass codes in the same form, with
     * any leading 'A' of a long code already dropped.
     */
    private val voices: HashMap<String?, VoiceEntry> = HashMap()

    init { loadVoices() }

    fun getVoice(strCode: String?): String? {
        // Null or blank input returns "" without a map lookup.
        if (strCode == null || strCode.isBlank()) return ""
        var voice = ""
        // An unknown code also yields "" and never null, even though the return type allows null.
        if (voices.containsKey(strCode)) {
            val voiceCode = voices[strCode]
            voice = voiceCode!!.voice
        }
        return voice
    }

    /** The code whose voice is strVoice (the reverse of getVoice); "" when none. */
    fun getCode(strVoice: String?): String = voices.values.firstOrNull { it.voice == strVoice?.trim() }?.code ?: ""

    private fun loadVoices() {
        try {
            // A null reader leaves the map empty, so every lookup then returns "".
            openReader(context, AppPrefs.DeviceUtils.getRootPath(context), codeFolder, voiceFileName, encoding)?.let { reader ->
                while (true) {
                    val strLine = reader.readLine() ?: break
                    val strBuffer: Array<String> = strLine.split("\t").toTypedArray()
                    // Lines with fewer than three fields are dropped, and any fields after the
                    // third are ignored.
                    if (strBuffer.size >= 3) {
                        val voiceCode = VoiceEntry()
                        // Codes longer than six characters lose a leading 'A'.
                        voiceCode.code = if (strBuffer[0].length > 6 && strBuffer[0][0] == 'A') strBuffer[0].substring(1) else strBuffer[0]
                        voiceCode.name = strBuffer[1]
                        voiceCode.voice = strBuffer[2]
                        // A code that repeats after normalization keeps the last line's entry. For
                        // example, "A1234567" (eight characters) is stored as "1234567", while
                        // "A12345" (six characters) stays unchanged.
                        voices[voiceCode.code] = voiceCode
                    }
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        // Reads from external storage first and falls back to the bundled asset.
        fun openReader(context: Context, strRootPath: String?, strSubPath: String, strFileName: String, encoding: String?): BufferedReader? {
            try {
                return try {
                    val externalPath: File? = Environment.getExternalStorageDirectory()
                    val rootPath: String = externalPath!!.absolutePath
                    // The path is the external-storage root, then strRootPath, strSubPath and
                    // strFileName. A null strRootPath appears in the path as the text "null".
                    val stream = FileInputStream("$rootPath/$strRootPath/$strSubPath/$strFileName")
                    BufferedReader(InputStreamReader(stream, encoding))
                } catch (e: FileNotFoundException) {
                    val assetManager = context.assets
                    // The asset lookup uses only strSubPath and the file name.
                    val inputStream = assetManager.open("$strSubPath/$strFileName")
                    BufferedReader(InputStreamReader(inputStream, encoding))
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Any other IOException, including a missing asset, ends in null.
                return null
            }
        }
    }
}
