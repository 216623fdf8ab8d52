/*
 * Keeps a name-to-Music map and one current track that the play, stop, pause, volume and looping
 * calls act on. Tracks are added by loading a file or by registering an existing Music. They leave
 * the map through unloadTrack or dispose, both of which dispose the Music. Playlist looks tracks
 * up by name through the shared instance from getInstance. Most operations throw
 * GameUtilRuntimeException rather than return a status when a name is unknown or the current track
 * is missing or not playing.
 */
package com.dorvivex.gameutil.audio.music;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.dorvivex.gameutil.GameUtilRuntimeException;

import java.util.HashMap;

public class MusicManager implements Disposable {
    
	/**
	 * Shared instance, null until the first getInstance call.
	 */
	static MusicManager instance;
	
    HashMap<String, Music> music;
    /**
     * Last track chosen by play; stop, pause and the per-track setters act on it.
     */
    Music current;

    public MusicManager() {
    	this.music = new HashMap<String, Music>();
    }
    
    public void play(final String musicTrackName) {
        // current is reassigned before the checks, so a failed play still changes which track
        // later calls affect, or leaves it null for an unknown name.
        this.current = this.music.get(musicTrackName);
        
        if(this.current == null) {
        	throw new GameUtilRuntimeException("Failed to play music track " + musicTrackName + ", the track is null");
        }
        
        if(this.current.isPlaying()) {
        	throw new GameUtilRuntimeException("Failed to play music track " + musicTrackName + ", it is already playing");
        }
        
        // Clearing the listener drops any completion callback attached earlier to this same Music,
        // such as the one Playlist sets through a wrapper that shares it.
        this.current.setOnCompletionListener(null);
        this.current.play();
    }
    
    public void stop() {
    	if(this.current == null || !this.current.isPlaying()) {
    		throw new GameUtilRuntimeException("Failed to stop music track, it is not playing");
    	}
    	
    	this.current.stop();
    }
    
    public void pause() {
    	if(this.current == null || !this.current.isPlaying()) {
    		throw new GameUtilRuntimeException("Failed to pause music track, it is not playing");
    	}
    	
    	this.current.pause();
    }
    
    public void setCurrentVolume(float volume) {
    	if(current == null) {
    		throw new GameUtilRuntimeException("Failed to set volume on current track, it is null");
    	}
    
    	// Clamps to the 0..1 range, e.g. 1.5 becomes 1 and -0.2 becomes 0.
    	if(volume > 1) volume = 1f;
    	if(volume < 0) volume = 0f;
    	
    	this.current.setVolume(volume);
    }
    
    public void loopCurrentTrack(boolean loop) {
    	if(current == null) {
    		throw new GameUtilRuntimeException("Failed to set volume on current track, it is null");
    	}
    	
    	this.current.setLooping(loop);
    }
    
    public void setGlobalVolume(float volume) {
    	// Unlike setCurrentVolume, this applies the value to every loaded track without clamping.
    	for(Music m : this.music.values()) {
    		m.setVolume(volume);
    	}
    }
    
    private void setCurrentTrack(String trackName) {
    	if(!this.music.containsKey(trackName)) {
    		throw new GameUtilRuntimeException("Failed to set the current track, track " + trackName + " is not loaded");
    	}
    	
    	this.current = this.music.get(trackName);
    }
    
    public void loadTrack(String trackName, FileHandle file) {
    	if(!file.exists()) {
    		throw new GameUtilRuntimeException("Failed to load track, " + file + " can not be found");
    	} else {
    		// The Music is created before the name check, so a duplicate name has to dispose it
    		// before throwing.
    		Music m = Gdx.audio.newMusic(file);
    		
    		if(this.music.containsKey(trackName)) {
    			m.dispose();
    			throw new GameUtilRuntimeException("Failed to load track, a track with the name '" + trackName + "' is already loaded");
    		}
    		
    		if(this.music.containsValue(m)) {
    			throw new GameUtilRuntimeException("Failed to load track, the track is already loaded");
    		}
    		
    		this.music.put(trackName, m);
    	}
    }
    
    public void loadTrack(String trackName, Music mTrack) {
    	if(mTrack == null) {
    		throw new GameUtilRuntimeException("Failed to load track, the music instance passed was null");
    	}
    	
    	if(this.music.containsValue(mTrack)) {
    		throw new GameUtilRuntimeException("Failed to load track, it is already loaded");
    	}
    	
    	// Only the instance is checked for duplicates; a name already in use has its entry
    	// replaced by put without disposing the old Music.
    	this.music.put(trackName, mTrack);
    }
    
    public void unloadTrack(String trackName) {
    	if(!this.music.containsKey(trackName)) {
    		throw new GameUtilRuntimeException("Failed to unload track, no track found with the name '" + trackName + "'");
    	}
    	
    	this.music.get(trackName).dispose();
    	this.music.remove(trackName);
    }
    
    public Music getTrack(String name) {
    	if(!this.music.containsKey(name)) {
    		throw new GameUtilRuntimeException("Failed to get track, track not found");
    	}
    	
    	return this.music.get(name);
    }
    
    public static MusicManager getInstance() {
    	// Created lazily on the first call, and later calls return the same instance, though the
    	// public constructor can still make separate managers.
    	if(instance == null) {
    		instance = new MusicManager();
    	}
    	return instance;
    }

    @Override
    public void dispose() {
        for(Music m : this.music.values()) {
        	m.dispose();
        }
        // Clearing the map lets the manager load new tracks after disposal.
        this.music.clear();
    }
}
