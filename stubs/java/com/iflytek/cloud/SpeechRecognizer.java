// Stand-in for iFlytek's dictation recogniser, with no microphone or speech service: it "hears" the text of the system property iflytek.heard, and with none set it hears nothing and reports an error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class SpeechRecognizer {

    private static final String HEARD_PROPERTY = "iflytek.heard";
    private static final int ERROR_NO_SPEECH = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable session;
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    /** Domain, language and accent: the stand-in hears every text alike. */
    public void setParameter(String key, String value) {
    }

    public void startListening(final RecognizerListener listener) {
        cancel();
        listening = true;
        final String heard = System.getProperty(HEARD_PROPERTY);
        session = new Runnable() {
            @Override
            public void run() {
                if (heard == null || heard.isEmpty()) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
                    listening = false;
                    return;
                }
                listener.onBeginOfSpeech();
                // as the service does: the end of speech is reported before the last result
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(heard) + "}]}]}"), true);
                listening = false;
            }
        };
        main.post(session);
    }

    /** Stops hearing; what was heard is still handed on. */
    public void stopListening() {
        listening = false;
    }

    /** Stops hearing and drops what was not yet handed on. */
    public void cancel() {
        main.removeCallbacks(session);
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }
}
