package com.cydetia.view.main.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * Plays voice clips through the earpiece while the phone is held to the ear (the proximity
 * sensor is covered) and through the speaker otherwise. Active between registerListener and
 * unregisterListener.
 */
public class SoundManager implements SensorEventListener {

	private final AudioManager audioManager;
	private final SensorManager sensorManager;
	private final Sensor proximity;
	private boolean registered;

	public SoundManager(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	public void registerListener() {
		if (!registered && sensorManager != null && proximity != null) {
			sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
			registered = true;
		}
	}

	/** Stops listening and gives the sound back to the speaker. */
	public void unregisterListener() {
		if (registered && sensorManager != null) {
			sensorManager.unregisterListener(this);
			registered = false;
		}
		useSpeaker(true);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (proximity == null || event.values == null || event.values.length == 0) {
			return;
		}
		// near: a value below the sensor's range
		boolean near = event.values[0] < proximity.getMaximumRange();
		useSpeaker(!near);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void useSpeaker(boolean speaker) {
		if (audioManager == null) {
			return;
		}
		if (speaker) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(false);
		}
	}
}
