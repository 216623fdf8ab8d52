/*
 * Exercises the music manager, playlists and the sound manager against a real OpenAL backend,
 * using one silent WAV file for every track and sound. One backend is opened before all tests and
 * installed as Gdx.audio. The shared MusicManager instance is disposed after each test, so names
 * such as 'a' can be loaded again by the next test. Tests that wait for playback to advance or
 * move between tracks call pumpUntil, which keeps updating the backend so position and track
 * completion can move on while the test waits. Error cases compare exact exception messages.
 */
package com.dorvivex.gameutil.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.audio.OpenALLwjgl3Audio;
import com.badlogic.gdx.files.FileHandle;
import com.dorvivex.gameutil.GameUtilRuntimeException;
import com.dorvivex.gameutil.audio.music.MusicManager;
import com.dorvivex.gameutil.audio.music.Playlist;
import com.dorvivex.gameutil.audio.sound.SoundManager;

class AudioTest {

	/**
	 * Relative path, so it resolves against the working directory the tests run from; every track
	 * and sound in these tests comes from this one file.
	 */
	static final FileHandle SILENCE = new FileHandle("src/test/resources/silence.wav");
	static OpenALLwjgl3Audio audio;
	/**
	 * This is the manager's shared instance, not one per test, so loaded tracks outlive a test
	 * unless unloadTracks clears them.
	 */
	final MusicManager manager = MusicManager.getInstance();

	@BeforeAll
	static void openAudio() {
		audio = new OpenALLwjgl3Audio();
		// Set as the global audio so library code that reaches Gdx.audio finds a working backend.
		Gdx.audio = audio;
	}

	@AfterAll
	static void closeAudio() {
		audio.dispose();
	}

	@AfterEach
	void unloadTracks() {
		// Releases every track the test loaded into the shared manager; without it the next test's
		// loadTrack("a", ...) would fail as already loaded.
		manager.dispose();
	}

	/** Pumps the audio until the condition holds, failing after ten seconds. */
	static void pumpUntil(BooleanSupplier condition) throws InterruptedException {
		// Deadline ten seconds from now, in wall-clock milliseconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Checked before each update, so a condition that never holds fails with "timed out"
			// instead of hanging the run.
			assertTrue(System.currentTimeMillis() < end, "timed out");
			audio.update();
			// Gives playback real time to advance between two updates of the backend.
			Thread.sleep(2);
		}
	}

	static void assertFails(String message, Executable call) {
		// Checks the exception type and its exact message, so any change to a library message's
		// wording breaks these tests.
		assertEquals(message, assertThrows(GameUtilRuntimeException.class, call).getMessage());
	}

	@Test
	void managerPlaysPausesPlaysOnAndStops() throws InterruptedException {
		manager.loadTrack("a", SILENCE);
		Music a = manager.getTrack("a");
		manager.play("a");
		assertTrue(a.isPlaying());
		// Waits until playback is past 0.05 s, so the pause below has a nonzero position to
		// compare against.
		pumpUntil(() -> a.getPosition() > 0.05f);
		manager.pause();
		assertFalse(a.isPlaying());
		float paused = a.getPosition();
		manager.play("a");
		assertTrue(a.isPlaying());
		// Playing a paused track continues from where it paused rather than starting again.
		assertTrue(a.getPosition() >= paused);
		manager.stop();
		assertFalse(a.isPlaying());
		// Stopping rewinds the track to position 0.
		assertEquals(0f, a.getPosition());
	}

	@Test
	void managerSetsVolumeAndLoopingAndUnloads() {
		manager.loadTrack("a", SILENCE);
		// The Music overload of loadTrack takes an instance built here directly, beside the
		// FileHandle overload used for "a".
		manager.loadTrack("b", audio.newMusic(SILENCE));
		Music a = manager.getTrack("a"), b = manager.getTrack("b");
		manager.play("a");
		// Volumes outside 0..1 are clamped: 1.5 reads back as 1 and -0.2 as 0.
		manager.setCurrentVolume(1.5f);
		assertEquals(1f, a.getVolume());
		manager.setCurrentVolume(-0.2f);
		assertEquals(0f, a.getVolume());
		manager.loopCurrentTrack(true);
		assertTrue(a.isLooping());
		// The global volume reaches every loaded track, including "b", which is not playing.
		manager.setGlobalVolume(0.3f);
		assertEquals(0.3f, a.getVolume());
		assertEquals(0.3f, b.getVolume());
		manager.unloadTrack("b");
		assertFails("Failed to get track, track not found", () -> manager.getTrack("b"));
	}

	@Test
	void managerErrors() {
		manager.loadTrack("a", SILENCE);
		assertFails("Failed to play music track x, the track is null", () -> manager.play("x"));
		assertFails("Failed to load track, a track with the name 'a' is already loaded", () -> manager.loadTrack("a", SILENCE));
		// The same Music instance cannot be registered a second time under another name.
		assertFails("Failed to load track, it is already loaded", () -> manager.loadTrack("b", manager.getTrack("a")));
		assertFails("Failed to load track, the music instance passed was null", () -> manager.loadTrack("b", (Music) null));
		FileHandle missing = new FileHandle("missing.wav");
		assertFails("Failed to load track, missing.wav can not be found", () -> manager.loadTrack("b", missing));
		assertFails("Failed to unload track, no track found with the name 'x'", () -> manager.unloadTrack("x"));
		manager.play("a");
		assertFails("Failed to play music track a, it is already playing", () -> manager.play("a"));
		manager.stop();
		// After stop nothing is playing, so both stop and pause are refused.
		assertFails("Failed to stop music track, it is not playing", manager::stop);
		assertFails("Failed to pause music track, it is not playing", manager::pause);
	}

	@Test
	void playlistPlaysTracksInAscendingOrder() throws InterruptedException {
		manager.loadTrack("second", SILENCE);
		manager.loadTrack("first", SILENCE);
		// Tracks are added under keys 2, 3, 1 but play in key order 1, 2, 3, not in the order they
		// were added.
		Playlist playlist = new Playlist();
		playlist.addTrack(2, "second");
		// The FileHandle overload returns a new Music that is not in the manager; the test
		// disposes it itself at the end.
		Music third = playlist.addTrack(3, SILENCE);
		playlist.addTrack(1, "first");
		Music first = manager.getTrack("first"), second = manager.getTrack("second");
		playlist.play();
		assertTrue(first.isPlaying());
		// Waits for the first silent track to end and the playlist to start the next one.
		pumpUntil(second::isPlaying);
		assertFalse(first.isPlaying());
		pumpUntil(third::isPlaying);
		assertFalse(second.isPlaying());
		// With looping off, the playlist stops after the last track instead of wrapping back to
		// the first.
		pumpUntil(() -> !third.isPlaying());
		assertFalse(first.isPlaying() || second.isPlaying());
		third.dispose();
	}

	@Test
	void loopingPlaylistWrapsToTheFirstTrack() throws InterruptedException {
		manager.loadTrack("a", SILENCE);
		manager.loadTrack("b", SILENCE);
		Music a = manager.getTrack("a"), b = manager.getTrack("b");
		Playlist playlist = new Playlist();
		playlist.addTrack(0, "a");
		playlist.addTrack(1, "b");
		// With looping on, the end of "b" wraps round to "a", which the second wait below checks.
		playlist.loopPlaylist(true);
		playlist.play();
		pumpUntil(b::isPlaying);
		pumpUntil(a::isPlaying);
		a.stop();
	}

	@Test
	void jukeboxPicksTheNextTrackAtRandom() throws InterruptedException {
		manager.loadTrack("a", SILENCE);
		Music a = manager.getTrack("a");
		Playlist playlist = new Playlist();
		playlist.addTrack(0, "a");
		playlist.jukeboxMode(true);
		playlist.play();
		// With looping off, only the jukebox's pick starts the track again once it completes.
		long end = System.currentTimeMillis() + 1000;
		// Keeps the backend updating for a full second instead of waiting on one condition, so the
		// track can finish and be picked again.
		pumpUntil(() -> System.currentTimeMillis() > end);
		assertTrue(a.isPlaying());
		a.stop();
	}

	@Test
	void playlistRemovesTracksByName() {
		manager.loadTrack("a", SILENCE);
		Playlist playlist = new Playlist();
		playlist.addTrack(0, "a");
		// Registers the playlist-created music under the name "c" so it can later be removed from
		// the playlist by name.
		manager.loadTrack("c", playlist.addTrack(1, SILENCE));
		playlist.removeTrack("a");
		playlist.removeTrack("c");
		// A removed track is gone for both kinds, the one named in the manager beforehand and the
		// one added from a file.
		assertFails("Failed to remove track, the track is not on the play-list", () -> playlist.removeTrack("a"));
		assertFails("Failed to remove track, the track is not on the play-list", () -> playlist.removeTrack("c"));
	}

	@Test
	void soundManagerPlaysLoopsPausesResumesStopsAndUnloads() {
		SoundManager sounds = new SoundManager();
		sounds.loadSound("a", SILENCE);
		// Each play and loop call returns a sound id other than -1.
		assertNotEquals(-1, sounds.play("a"));
		assertNotEquals(-1, sounds.play("a", 1.5f));
		long looped = sounds.loop("a");
		assertNotEquals(-1, looped);
		assertNotEquals(-1, sounds.loop("a", 0.5f));
		// These calls act on the one looped id, while the calls without an id below act on the
		// sound as a whole.
		sounds.pause("a", looped);
		sounds.resume("a", looped);
		sounds.stop("a", looped);
		sounds.pause("a");
		sounds.resume("a");
		sounds.stop("a");
		sounds.loadSound("b", audio.newSound(SILENCE));
		assertNotEquals(-1, sounds.play("b"));
		// After unloading, the name is unknown and play by name fails.
		sounds.unloadSound("a");
		sounds.unloadSound("b");
		assertFails("Failed to play sound, no sound found with the name 'a'", () -> sounds.play("a"));
	}

	@Test
	void soundManagerErrors() {
		SoundManager sounds = new SoundManager();
		Sound sound = audio.newSound(SILENCE);
		sounds.loadSound("a", sound);
		// The name clash is reported for both the FileHandle and the Sound overloads.
		assertFails("Failed to load sound, a sound is already loaded with the name a", () -> sounds.loadSound("a", SILENCE));
		assertFails("Failed to load sound, a sound is already loaded with the name a", () -> sounds.loadSound("a", audio.newSound(SILENCE)));
		// The same Sound instance cannot be loaded again under a new name.
		assertFails("Failed to load sound, sound is already loaded", () -> sounds.loadSound("b", sound));
		assertFails("Failed to load sound, sound passed in was null", () -> sounds.loadSound("b", (Sound) null));
		assertFails("Failed to load sound, sound missing.wav was not found", () -> sounds.loadSound("b", new FileHandle("missing.wav")));
		assertFails("Failed to unload sound, no sound found with the name 'x'", () -> sounds.unloadSound("x"));
		sounds.unloadSound("a");
	}
}
