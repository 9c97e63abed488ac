/*
 * On successful init, sets the shared axSystem.m_tts engine to Korean at 0.9 speed. If that
 * language is missing or unsupported, it shuts the engine down and sets the field to null.
 */
package axis.core.wizard;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TtsInitListener implements TextToSpeech.OnInitListener {
    public final axSystem system;

    public TtsInitListener(axSystem owner) {
        system = owner;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = axSystem.m_tts.setLanguage(Locale.KOREA);

            if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                axSystem.m_tts.shutdown();
                axSystem.m_tts = null;
            } else {
                axSystem.m_tts.setSpeechRate(0.9f);
            }
        }
    }
}
