/*
 * Plays a sorted list of tracks, either in sequence or at random, and advances from each track's
 * completion callback. Each track is wrapped in OrderedMusic so that the Array can be re-sorted by
 * an integer order key after every add. A wrapper either shares a Music looked up in the
 * MusicManager singleton or owns one created from a file. play attaches a fresh listener to the
 * track at index, and that listener moves index and calls play again, which is how the list
 * proceeds.
 */
package com.dorvivex.gameutil.audio.music;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.dorvivex.gameutil.GameUtilRuntimeException;

public class Playlist {

	/**
	 * Delegates every Music call to the wrapped track; with a null track it does nothing, and its
	 * getters return false or -1.
	 */
	private class OrderedMusic implements Music, Comparable<OrderedMusic> {

		Music track;
		int order;

		public OrderedMusic(int order, Music track) {
			this.order = order;
			this.track = track;
		}

		@Override
		public int compareTo(OrderedMusic other) {
			if (order < other.order) {
				return -1;
			} else if (order > other.order) {
				return 1;
			}
			return 0;
		}

		@Override
		public void play() {
			if (track != null) {
				track.play();
			}
		}

		@Override
		public void pause() {
			if (track != null) {
				track.pause();
			}
		}

		@Override
		public void stop() {
			if (track != null) {
				track.stop();
			}
		}

		@Override
		public boolean isPlaying() {
			if (track != null) {
				return track.isPlaying();
			}

			return false;
		}

		@Override
		public void setLooping(boolean isLooping) {
			if (track != null) {
				track.setLooping(isLooping);
			}
		}

		@Override
		public boolean isLooping() {
			if (track != null) {
				return track.isLooping();
			}
			return false;
		}

		@Override
		public void setVolume(float volume) {
			if (track != null) {
				track.setVolume(volume);
			}
		}

		@Override
		public float getVolume() {
			if (track != null) {
				return track.getVolume();
			}

			return -1f;
		}

		@Override
		public void setPan(float pan, float volume) {
			if (track != null) {
				track.setPan(pan, volume);
			}
		}

		@Override
		public void setPosition(float position) {
			if (track != null) {
				track.setPosition(position);
			}
		}

		@Override
		public float getPosition() {
			if (track != null) {
				return track.getPosition();
			}

			return -1f;
		}

		@Override
		public void dispose() {
			if (track != null) {
				track.dispose();
			}
		}

		@Override
		public void setOnCompletionListener(OnCompletionListener listener) {
			if (track != null) {
				track.setOnCompletionListener(listener);
			}
		}

	}

	Array<OrderedMusic> tracks;
	OrderedMusic current;
	/**
	 * Position in the sorted tracks of the track that play will start.
	 */
	int index;
	boolean jukeboxMode;
	boolean loopPlaylist;

	public Playlist() {
		this.tracks = new Array<OrderedMusic>();
		this.index = 0;
		this.jukeboxMode = false;
	}

	public void play() {
		current = tracks.get(index);
		if (current == null) {
			throw new GameUtilRuntimeException("Failed to start play-list, the first track is null");
		}

		current.setOnCompletionListener(new Music.OnCompletionListener() {

			@Override
			public void onCompletion(Music music) {
				if (!jukeboxMode) {
					// At the last index, e.g. index 2 of 3 tracks, 3 > 2, so the list ends unless
					// looping resets index to 0.
					if ((index + 1) > tracks.size - 1) {
						if (loopPlaylist) {
							index = 0;
							play();
						}
					} else {
						index += 1;
						play();
					}
				} else {
					// Picks any index from 0 to size - 1 inclusive, so the same track can be
					// picked again.
					index = MathUtils.random(0, tracks.size - 1);
					play();
				}
			}
		});
		current.play();
	}

	public void addTrack(int order, String name) {
		// Throws through MusicManager if the name is not loaded there; the wrapper shares that
		// Music, so MusicManager calls on it also affect this playlist.
		Music track = MusicManager.getInstance().getTrack(name);
		OrderedMusic ordered = new OrderedMusic(order, track);
		this.tracks.add(ordered);
		this.tracks.sort();
	}

	public OrderedMusic addTrack(int order, FileHandle file) {
		// This Music is created here and not registered with MusicManager, so removeTrack cannot
		// find it by name unless the returned wrapper is loaded there.
		OrderedMusic track = new OrderedMusic(order, Gdx.audio.newMusic(file));
		this.tracks.add(track);
		this.tracks.sort();

		return track;
	}

	public void removeTrack(String name) {
		Music track = MusicManager.getInstance().getTrack(name);
		OrderedMusic music = null;
		for (OrderedMusic ordered : tracks) {
			// The identity check on the wrapper matches when the manager holds an OrderedMusic
			// itself. The last match wins, and no match leaves music null, so the contains check
			// throws.
			if (ordered == track || ordered.track == track) {
				music = ordered;
			}
		}
		if (!tracks.contains(music, true)) {
			throw new GameUtilRuntimeException("Failed to remove track, the track is not on the play-list");
		}

		// Removal neither stops nor disposes the track.
		tracks.removeValue(music, true);
	}

	public void jukeboxMode(boolean jukeboxMode) {
		this.jukeboxMode = jukeboxMode;
		// Start from a random position in the play-list.
		this.index = MathUtils.random(0, this.tracks.size - 1);
	}

	public void loopPlaylist(boolean loopPlaylist) {
		this.loopPlaylist = loopPlaylist;
	}

}
