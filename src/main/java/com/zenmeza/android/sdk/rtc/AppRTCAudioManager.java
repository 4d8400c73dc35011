/*
 * Switches the device audio into communication mode for a call and puts it back afterwards: init
 * saves the current mode, speakerphone and mute state before changing the mode, and close restores
 * exactly those. The mute and speaker setters write straight through to AudioManager and notify
 * the optional listener.
 */
package com.zenmeza.android.sdk.rtc;

import android.content.Context;
import android.media.AudioManager;

/**
 * The audio settings of a call: communication mode while the call lasts, microphone mute and
 * speaker phone. The given runnable hears every change.
 */
public class AppRTCAudioManager {

    private final AudioManager audioManager;
    private final Runnable onStateChangeListener;
    private boolean initialized;
    private int savedAudioMode;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;

    private AppRTCAudioManager(Context context, Runnable deviceStateChangeListener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        onStateChangeListener = deviceStateChangeListener;
    }

    public static AppRTCAudioManager create(Context context, Runnable deviceStateChangeListener) {
        return new AppRTCAudioManager(context, deviceStateChangeListener);
    }

    public void init() {
        // Runs once per init/close pair: a second init would otherwise overwrite the saved state
        // with the call's own communication settings, and close could not restore the pre-call
        // ones.
        if (initialized) {
            return;
        }
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        initialized = true;
        changed();
    }

    public void close() {
        // Restores speaker and mute before the mode and does not notify the listener; without a
        // prior init nothing is changed.
        if (!initialized) {
            return;
        }
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        initialized = false;
    }

    public void setMicrophoneMute(boolean on) {
        audioManager.setMicrophoneMute(on);
        changed();
    }

    public boolean isMicrophoneMute() {
        return audioManager.isMicrophoneMute();
    }

    public void setSpeakerOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
        changed();
    }

    public boolean isSpeakerOn() {
        return audioManager.isSpeakerphoneOn();
    }

    private void changed() {
        // A null listener is allowed; changes then go unreported.
        if (onStateChangeListener != null) {
            onStateChangeListener.run();
        }
    }
}
