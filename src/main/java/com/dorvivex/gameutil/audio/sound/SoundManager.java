/*
 * Keeps a name-to-Sound map and forwards play, loop, pause, resume and stop calls to the named
 * Sound, throwing GameUtilRuntimeException when the name is not loaded. play and loop return the
 * instance id from the Sound. The id-taking overloads of pause, resume and stop use that id to act
 * on one playing instance instead of all instances of that sound. Sounds are added from a file or
 * as an existing Sound and are disposed when unloaded, and getInstance provides a lazily created
 * shared manager.
 */
package com.dorvivex.gameutil.audio.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.dorvivex.gameutil.GameUtilRuntimeException;

import java.util.HashMap;

public class SoundManager {

	static SoundManager instance;

	HashMap<String, Sound> sounds;

	public SoundManager() {
		this.sounds = new HashMap<String, Sound>();
	}

	public long play(final String soundName) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to play sound, no sound found with the name '" + soundName + "'");
		}
		// The returned id identifies this playing instance; libGDX returns -1 if playback failed.
		return this.sounds.get(soundName).play();
	}

	public long play(final String soundName, float volume) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to play sound, no sound found with the name '" + soundName + "'");
		}

		// Clamps to 0..1, e.g. 2 becomes 1, whereas loop with a volume passes its value through
		// unclamped.
		if (volume > 1)
			volume = 1f;
		if (volume < 0)
			volume = 0f;

		return this.sounds.get(soundName).play(volume);
	}

	public long loop(final String soundName) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to play sound, no sound found with the name '" + soundName + "'");
		}

		return this.sounds.get(soundName).loop();
	}

	public long loop(final String soundName, float volume) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to play sound, no sound found with the name '" + soundName + "'");
		}

		return this.sounds.get(soundName).loop(volume);
	}

	public void pause(final String soundName) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to stop sound, no sound foud with the name '" + soundName + "'");
		}

		// Without an id, libGDX pauses every playing instance of this sound.
		this.sounds.get(soundName).pause();
	}

	public void pause(final String soundName, long id) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to stop sound, no sound foud with the name '" + soundName + "'");
		}

		// Affects only the instance whose id came from play or loop.
		this.sounds.get(soundName).pause(id);
	}

	public void resume(final String soundName) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to stop sound, no sound foud with the name '" + soundName + "'");
		}

		this.sounds.get(soundName).resume();
	}

	public void resume(final String soundName, long id) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to stop sound, no sound foud with the name '" + soundName + "'");
		}

		this.sounds.get(soundName).resume(id);
	}

	public void stop(final String soundName) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to stop sound, no sound foud with the name '" + soundName + "'");
		}

		this.sounds.get(soundName).stop();
	}

	public void stop(final String soundName, long id) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to stop sound, no sound foud with the name '" + soundName + "'");
		}

		this.sounds.get(soundName).stop(id);
	}

	public void loadSound(final String soundName, FileHandle fileHandle) {
		if (!fileHandle.exists()) {
			throw new GameUtilRuntimeException("Failed to load sound, sound " + fileHandle + " was not found");
		}

		// The Sound is created before the name check, so it is disposed when the name is already
		// taken.
		Sound sound = Gdx.audio.newSound(fileHandle);

		if (this.sounds.containsKey(soundName)) {
			sound.dispose();
			throw new GameUtilRuntimeException("Failed to load sound, a sound is already loaded with the name " + soundName);
		}
		this.sounds.put(soundName, sound);
	}

	public void loadSound(final String soundName, Sound sound) {
		if (sound == null) {
			throw new GameUtilRuntimeException("Failed to load sound, sound passed in was null");
		}

		// Rejects the same instance under any name as well as a name already in use, and disposes
		// nothing on either failure.
		if (this.sounds.containsValue(sound)) {
			throw new GameUtilRuntimeException("Failed to load sound, sound is already loaded");
		}

		if (this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to load sound, a sound is already loaded with the name " + soundName);
		}

		this.sounds.put(soundName, sound);
	}

	public void unloadSound(final String soundName) {
		if (!this.sounds.containsKey(soundName)) {
			throw new GameUtilRuntimeException("Failed to unload sound, no sound found with the name '" + soundName + "'");
		}

		this.sounds.get(soundName).dispose();
		this.sounds.remove(soundName);
	}

	public static SoundManager getInstance() {
		// Created lazily on the first call and reused afterward.
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}
}
