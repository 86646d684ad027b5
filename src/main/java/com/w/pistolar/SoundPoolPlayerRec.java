package com.w.pistolar;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short game sounds. The shot sound is loaded into the SoundPool when the player is made, and
 * each call plays the loaded sound of the resource id it is given.
 */
public class SoundPoolPlayerRec {
	private SoundPool mShortPlayer;
	private SparseIntArray mSounds = new SparseIntArray();

	@SuppressWarnings("deprecation")
	public SoundPoolPlayerRec(Context pContext){
		mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSounds.put(R.raw.pistol_p99_h_n, mShortPlayer.load(pContext, R.raw.pistol_p99_h_n, 1));
	}

	public void playShortResource(int piResource){
		mShortPlayer.play(mSounds.get(piResource), 0.99f, 0.99f, 0, 0, 1);
	}
}
