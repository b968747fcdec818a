/*
 * Adapts RecognitionListener events to five lambdas: sound level, readiness, error, partial text
 * and final text. The remaining callbacks are ignored. Only the first hypothesis in each results
 * bundle is passed on.
 */
package com.talnemex.androidtv.speech

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer

class SpeechRecognitionListenerImpl(
    private val onSoundLevelChanged: (Int) -> Unit,
    private val onReadyForSpeech: () -> Unit,
    private val onError: () -> Unit,
    private val onComplete: (String) -> Unit,
    private val onTemporaryResult: (String) -> Unit
) : RecognitionListener {
    override fun onRmsChanged(rmsdB: Float) {
        // A negative rms dB maps to 0; otherwise the value is multiplied by ten and truncated, so
        // 4.57 dB gives 45.
        onSoundLevelChanged((if (rmsdB < 0) 0 else (10 * rmsdB).toInt()))
    }

    override fun onBufferReceived(buffer: ByteArray?) {

    }

    override fun onPartialResults(partialResults: Bundle?) {
        partialResults
            ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            ?.get(0)
            ?.let { onTemporaryResult.invoke(it) }
    }

    override fun onEvent(eventType: Int, params: Bundle?) {

    }

    override fun onReadyForSpeech(params: Bundle?) {
        onReadyForSpeech.invoke()
    }

    override fun onBeginningOfSpeech() {

    }

    override fun onEndOfSpeech() {

    }

    override fun onError(error: Int) {
        onError.invoke()
    }

    override fun onResults(results: Bundle?) {
        // If the bundle or its list is null, the result is dropped and onComplete does not fire.
        results
            ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            ?.get(0)
            ?.let { onComplete.invoke(it) }
    }
}
