/*
 * Plays sound samples through a SoundPool on the music stream. setup must come first, because it
 * creates the pool, the ID map and the AudioManager. load maps a caller-chosen ID to the pool's
 * sample ID, and play and playLooped look that ID up.
 */
package com.pririria.lib.sound;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer
{
	private SoundPool soundPool;
	private AudioManager audioManager;
	private Context context;
	private HashMap<Integer, Integer> soundIds;
	
	public void play(int soundId)
	{
		float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// An ID that was never loaded makes get return null, and unboxing that null throws
		// NullPointerException.
		soundPool.play(soundIds.get(soundId), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	public void load(int soundId, int rawResId)
	{
		soundIds.put(soundId, soundPool.load(context, rawResId, 1));
	}
	
	@SuppressLint("UseSparseArrays")
    public void setup(Context context)
	{
		this.context = context;
		this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		this.soundIds = new HashMap<Integer, Integer>();
		audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void playLooped(int soundId, int loop)
	{
		float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// SoundPool repeats a sample loop extra times, so passing loop - 1 gives loop plays in
		// all: 3 plays three times, and 0 becomes -1, which repeats forever.
		soundPool.play(soundIds.get(soundId), streamVolume, streamVolume, 1, loop - 1, 1f);
	}
}
