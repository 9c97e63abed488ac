package app.codes

/** One row of tab/stkcode_voice.cod: code, name and the spoken name. */
class VoiceEntry {
    var code: String? = null
    var name: String = ""
    var voice: String = ""
}
