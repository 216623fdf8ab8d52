/*
 * Runs a small desktop window that puts each part of the library to work and logs to standard
 * output: a playlist of the given audio files, one sound, a clock with an event at 10:01:00, a
 * five-second stopwatch and a Box2D factory. create loads and starts everything once. render
 * advances the clock, events, stopwatch and factory every frame, printing only when the second,
 * the body count or the playing track changes. The app exits once the stopwatch has fired and no
 * track is playing, and dispose then releases the music, the sound and the world.
 */
package com.dorvivex.gameutil.example;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.utils.Array;
import com.dorvivex.gameutil.audio.music.MusicManager;
import com.dorvivex.gameutil.audio.music.Playlist;
import com.dorvivex.gameutil.audio.sound.SoundManager;
import com.dorvivex.gameutil.box2d.Box2DFactory;
import com.dorvivex.gameutil.event.Event;
import com.dorvivex.gameutil.event.EventHandler;
import com.dorvivex.gameutil.time.Clock;
import com.dorvivex.gameutil.time.GameTimerCallback;
import com.dorvivex.gameutil.time.Stopwatch;

/**
 * A tiny desktop game that shows the library at work. Its arguments are audio files; with none it
 * plays the silent placeholder silence.wav.
 */
public class ExampleGame extends ApplicationAdapter {

	final String[] files;
	final Array<String> names = new Array<String>();
	final Playlist playlist = new Playlist();
	/**
	 * Starts at 10:00:57, so at factor 1 the 10:01:00 event fires about three seconds in.
	 */
	final Clock clock = new Clock(10, 0, 57, 1);
	final EventHandler events = new EventHandler();
	Stopwatch stopwatch;
	Box2DFactory factory;
	boolean stopwatchFired;
	/**
	 * lastSecond starts at -1 so the first frame always prints the clock.
	 */
	int lastSecond = -1, lastBodyCount;
	String lastTrack;

	public ExampleGame(String[] files) {
		this.files = files;
	}

	@Override
	public void create() {
		// Runs at least once, so with no arguments the bundled silence.wav is loaded once under
		// index 0.
		for (int i = 0; i < Math.max(files.length, 1); i++) {
			FileHandle file = files.length == 0 ? Gdx.files.classpath("silence.wav") : new FileHandle(files[i]);
			// Tracks are named by file name, so two arguments with the same file name would clash
			// as already loaded.
			MusicManager.getInstance().loadTrack(file.name(), file);
			playlist.addTrack(i, file.name());
			names.add(file.name());
			if (i == 0) {
				// The first file also serves as the sound named "sound".
				SoundManager.getInstance().loadSound("sound", file);
			}
		}
		playlist.play();
		SoundManager.getInstance().play("sound");

		events.addClock(clock);
		events.addEvent(new Event(10, 1, 0) {
			@Override
			protected void begin() {
				System.out.println("event: it is " + clock.getFormattedTimeString());
			}

			@Override
			protected void execute() {
			}

			@Override
			protected void finish() {
			}
		});
		clock.start();

		stopwatch = new Stopwatch(0, 0, 5, new GameTimerCallback() {
			@Override
			public void begin() {
				System.out.println("stopwatch: time is up");
				stopwatchFired = true;
			}

			@Override
			public void finish() {
			}

			@Override
			public void execute() {
			}
		});
		stopwatch.start();

		Box2D.init();
		factory = new Box2DFactory(0, -10, true);
		factory.getWorld().createBody(new BodyDef());
		// One body stays and one is queued, so create prints 2 bodies and the first factory.update
		// in render brings it to 1.
		factory.deleteBody(factory.getWorld().createBody(new BodyDef()));
		lastBodyCount = factory.getWorld().getBodyCount();
		System.out.println("bodies: " + lastBodyCount);
	}

	@Override
	public void render() {
		clock.update();
		events.update();
		if (clock.getSeconds() != lastSecond) {
			lastSecond = clock.getSeconds();
			System.out.println("clock: " + clock.getFormattedTimeString());
		}
		stopwatch.update();
		factory.update();
		if (factory.getWorld().getBodyCount() != lastBodyCount) {
			lastBodyCount = factory.getWorld().getBodyCount();
			System.out.println("bodies: " + lastBodyCount);
		}
		String playing = null;
		// Scans every track; if more than one is playing, the last name in the list wins.
		for (String name : names) {
			if (MusicManager.getInstance().getTrack(name).isPlaying()) {
				playing = name;
			}
		}
		if (playing != null && !playing.equals(lastTrack)) {
			System.out.println("playing: " + playing);
		}
		// Updated even to null, so a track that starts again later is printed again.
		lastTrack = playing;
		// Exits only after the stopwatch has fired and the playlist has gone quiet.
		if (stopwatchFired && playing == null) {
			System.out.println("done");
			Gdx.app.exit();
		}
	}

	@Override
	public void dispose() {
		MusicManager.getInstance().dispose();
		// The sound is unloaded by its name, while the music manager releases all its tracks in
		// one dispose call.
		SoundManager.getInstance().unloadSound("sound");
		factory.getWorld().dispose();
	}

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("gameutil example");
		config.setWindowedMode(320, 240);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new ExampleGame(args), config);
	}
}
