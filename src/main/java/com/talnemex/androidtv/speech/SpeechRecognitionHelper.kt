/*
 * Runs voice search from an orb view. A click toggles an Android SpeechRecognizer and asks for
 * RECORD_AUDIO when it is missing. Recognizer callbacks stream partial text to onQueryChanged,
 * submit the final text, swap the orb drawable, scale the orb with loudness and play cue sounds.
 * The host must forward onResume, onPause, permission results and back presses, because the
 * recognizer and SoundPool exist only between onResume and onPause.
 * startVoiceRecognitionWhenResumed carries across that gap whether the next onResume should start
 * listening.
 */
package com.talnemex.androidtv.speech

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.annotation.DrawableRes
import android.util.SparseIntArray
import android.view.View
import com.talnemex.androidtv.R
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.kotlin.extensions.view.setVisible
import kotlin.math.max
import kotlin.math.min

class SpeechRecognitionHelper(
    private val activity: Activity,
    private val recordingOrb: View,
    private val onQueryChanged: (String) -> Unit,
    private val submitQuery: () -> Unit,
    private val onVoiceListeningStarted: () -> Unit,
    private val onVoiceListeningCompleted: () -> Unit,
    @DrawableRes private val recordingDrawableRes: Int,
    @DrawableRes private val idleDrawableRes: Int
) {
    /**
     * Loudness arrives as ten times rms dB, so dividing by 100 and clamping to 0..1 turns 45 into
     * 0.45. Errors and final results both stop listening and cancel any restart on resume, and the
     * final text is pushed before submitQuery runs.
     */
    private val recognitionListener =
        SpeechRecognitionListenerImpl(
            onSoundLevelChanged = {
                speechVolume = max(min(it / 100f, 1f), 0f)
                updateOrbScale()
            },
            onReadyForSpeech = {
                onVoiceListeningStarted.invoke()
                recordingOrb.setBackgroundResource(recordingDrawableRes)
                playSound(R.raw.lb_voice_open)
            },
            onError = {
                stopRecognition()
                playSound(R.raw.lb_voice_failure)
            },
            onComplete = {
                stopRecognition()
                onQueryChanged(it)
                submitQuery()
                playSound(R.raw.lb_voice_success)
            },
            onTemporaryResult = onQueryChanged
        )

    private var speechRecognizer: SpeechRecognizer? = null
    private var recognizing = false
    private var speechVolume = 0f
    /**
     * Limits the permission prompt to one per orb click. The click handler resets this flag, but
     * resume-triggered starts do not, so a denial is not prompted again on each resume.
     */
    private var recordAudioPermissionRequested = false
    val orbScaleHelper =
        CardFocusHelper(
            view = recordingOrb,
            defaultFocusedScale = defaultOrbScale,
            animateFocusedScaleChange = true
        )
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Starts true, so the first onResume begins listening or asks for permission.
     */
    private var startVoiceRecognitionWhenResumed = true
    private var soundPool: SoundPool? = null
    /**
     * Maps raw resource ids to SoundPool ids. A value of 0 marks a sound as not loaded, which is
     * also what get returns for a missing key.
     */
    private var soundMap = SparseIntArray()

    val recognitionAvailable: Boolean = SpeechRecognizer.isRecognitionAvailable(activity)

    init {
        recordingOrb.setVisible(recognitionAvailable)
        // Toggles listening. Clearing the flag lets a fresh click prompt for permission again.
        recordingOrb.setOnClickListener {
            if (recognizing) {
                stopRecognition()
            } else {
                recordAudioPermissionRequested = false
                startRecognitionOrAskPermission()
            }
        }
        recordingOrb.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && recognizing) {
                stopRecognition()
            }
        }
    }

    fun onRequestPermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == AUDIO_PERMISSION_REQUEST_CODE) {
            if (permissions.isNotEmpty() &&
                permissions[0] == Manifest.permission.RECORD_AUDIO &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // If the result arrives while paused, the recognizer is null and the next call
                // does nothing. This flag then makes the following onResume start listening
                // instead.
                startVoiceRecognitionWhenResumed = true
                startRecognitionOrAskPermission()
            }
        }
    }

    /**
     * Returns true when the press was consumed by stopping active listening.
     */
    fun handleBackPressed(): Boolean {
        return if (recognizing) {
            stopRecognition()
            true
        } else
            false
    }

    fun onResume() {
        speechRecognizer = if (recognitionAvailable)
            SpeechRecognizer.createSpeechRecognizer(activity)
        else
            null
        soundPool = SoundPool(2, AudioManager.STREAM_SYSTEM, 0)
        if (startVoiceRecognitionWhenResumed)
            startRecognitionOrAskPermission()
    }

    fun onPause() {
        // Remembers whether listening was active, so the next onResume restarts it. Unlike
        // stopRecognition, stopRecognitionInternal leaves this flag alone.
        startVoiceRecognitionWhenResumed = recognizing
        stopRecognitionInternal()
        speechRecognizer?.destroy()
        speechRecognizer = null
        soundPool?.release()
        soundPool = null
        // The cached ids belong to the released pool, so they are dropped along with it.
        soundMap.clear()
    }

    fun startRecognitionOrAskPermission() {
        // Does nothing while already listening, while paused, or when recognition is unavailable.
        if (recognitionAvailable && speechRecognizer != null && !recognizing) {
            if (!hasRecordAudioPermission())
                requestPermissionIfNotRequested()
            else
                startRecognitionInternal()
        }
    }

    private fun playSound(resId: Int) {
        handler.post {
            val id = getOrLoadSound(resId)
            soundPool?.play(id, 1f, 1f, 1, 0, 1f)
        }
    }

    private fun getOrLoadSound(resId: Int): Int {
        var id = soundMap.get(resId)
        // With no pool the load yields 0, which is stored and retried on the next play.
        if (id == 0) {
            id = soundPool?.load(activity, resId, 1) ?: 0
            soundMap.put(resId, id)
        }
        return id
    }

    private fun startRecognitionInternal() {
        speechRecognizer?.apply {
            // The listener is reattached here because stopRecognitionInternal clears it.
            recognizing = true
            startVoiceRecognitionWhenResumed = true
            setRecognitionListener(recognitionListener)
            startListening(createRecognizerIntent())
        }
    }

    private fun createRecognizerIntent() =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            // Partial results feed onTemporaryResult, which updates the query while the user
            // speaks.
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        }

    private fun stopRecognition() {
        startVoiceRecognitionWhenResumed = false
        stopRecognitionInternal()
    }

    private fun stopRecognitionInternal() {
        // Also runs on every onPause, even when nothing was listening.
        onVoiceListeningCompleted.invoke()
        resetOrbState()
        recognizing = false
        speechRecognizer?.apply {
            cancel()
            setRecognitionListener(null)
        }
    }

    private fun resetOrbState() {
        speechVolume = 0f
        recordingOrb.setBackgroundResource(idleDrawableRes)
        updateOrbScale()
    }

    private fun requestPermissionIfNotRequested() {
        // requestPermissions exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !recordAudioPermissionRequested) {
            recordAudioPermissionRequested = true
            activity.requestPermissions(
                arrayOf(Manifest.permission.RECORD_AUDIO),
                AUDIO_PERMISSION_REQUEST_CODE)
        }
    }

    private fun hasRecordAudioPermission(): Boolean {
        return activity.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
    }

    private fun updateOrbScale() {
        // For example, volume 0.45 gives 1.15 + 0.45 × 0.15 = 1.2175. Silence restores 1.15, and
        // full volume reaches 1.3.
        orbScaleHelper.focusedScale = defaultOrbScale + speechVolume * orbMaxScaleIncreaseBySpeech
    }

    companion object {
        private const val AUDIO_PERMISSION_REQUEST_CODE = 0
        private const val orbMaxScaleIncreaseBySpeech = 0.15f
        private const val defaultOrbScale = 1.15f
    }
}
