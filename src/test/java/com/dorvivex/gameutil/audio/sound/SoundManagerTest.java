package com.dorvivex.gameutil.audio.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.audio.OpenALLwjgl3Audio;
import com.badlogic.gdx.files.FileHandle;
import com.dorvivex.gameutil.GameUtilRuntimeException;

class SoundManagerTest {

	static final FileHandle SILENCE = new FileHandle("src/test/resources/silence.wav");
	static OpenALLwjgl3Audio audio;
	final SoundManager sounds = new SoundManager();

	@BeforeAll
	static void openAudio() {
		audio = new OpenALLwjgl3Audio();
		Gdx.audio = audio;
	}

	@AfterAll
	static void closeAudio() {
		audio.dispose();
	}

	static void assertFails(String message, Executable call) {
		assertEquals(message, assertThrows(GameUtilRuntimeException.class, call).getMessage());
	}

	@Test
	void playsLoopsPausesResumesStopsAndUnloads() {
		sounds.loadSound("a", SILENCE);
		assertNotEquals(-1, sounds.play("a"));
		assertNotEquals(-1, sounds.play("a", 1.5f));
		long looped = sounds.loop("a");
		assertNotEquals(-1, looped);
		assertNotEquals(-1, sounds.loop("a", 0.5f));
		sounds.pause("a", looped);
		sounds.resume("a", looped);
		sounds.stop("a", looped);
		sounds.pause("a");
		sounds.resume("a");
		sounds.stop("a");
		sounds.loadSound("b", audio.newSound(SILENCE));
		assertNotEquals(-1, sounds.play("b"));
		sounds.unloadSound("a");
		assertFails("Failed to play sound, no sound found with the name 'a'", () -> sounds.play("a"));
		sounds.unloadSound("b");
	}

	@Test
	void unknownAndTakenNamesThrow() {
		Sound sound = audio.newSound(SILENCE);
		sounds.loadSound("a", sound);
		assertFails("Failed to load sound, a sound is already loaded with the name a", () -> sounds.loadSound("a", SILENCE));
		assertFails("Failed to load sound, a sound is already loaded with the name a", () -> sounds.loadSound("a", audio.newSound(SILENCE)));
		assertFails("Failed to load sound, sound is already loaded", () -> sounds.loadSound("b", sound));
		assertFails("Failed to load sound, sound passed in was null", () -> sounds.loadSound("b", (Sound) null));
		assertFails("Failed to load sound, sound missing.wav was not found", () -> sounds.loadSound("b", new FileHandle("missing.wav")));
		assertFails("Failed to play sound, no sound found with the name 'x'", () -> sounds.loop("x"));
		assertFails("Failed to stop sound, no sound foud with the name 'x'", () -> sounds.pause("x", 1));
		assertFails("Failed to unload sound, no sound found with the name 'x'", () -> sounds.unloadSound("x"));
		sounds.unloadSound("a");
	}
}
