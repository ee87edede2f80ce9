/*
 * Plays looping background music with a MediaPlayer and short effects with a three-stream
 * SoundPool. Each is gated by its own CommonFunction.isSettingOff check. onCreate must run first:
 * it fills the file-name-to-resource table, creates the pool and sets the load listener. Effects
 * load lazily, so the first request for a file loads it and SoundLoadListener plays it. Music is
 * created by playBackground, started by resumeMusic, and torn down by stopMusic,
 * SoundErrorListener or onDestroy.
 */
package com.dornetia.mojodroid.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.IBinder;
import android.util.SparseIntArray;

import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.util.CommonFunction;

import java.util.HashMap;

public class SoundService extends Service {

    MediaPlayer musicPlayer = null; // 背景音乐播放器
    
    private final IBinder binder = new SoundBinder(this);
    
    SoundPool soundPool = null; // 声效播放器用到的池
    /**
     * File name to SoundPool sample id, filled the first time each effect is requested.
     */
    private HashMap<String, Integer> soundIds = null;
    /**
     * Status 0 means loaded. Ids with no entry read as the 8888 default in playEffect and so are
     * not played.
     */
    SparseIntArray loadedSounds = null; // 声音id对应的加载状态
    
    /**
     * File name to raw resource id, fixed in onCreate and used to load effects by name.
     */
    private HashMap<String, Integer> soundResources = null;
    
    // 播放背景音乐
    public void playBackground() {
        if (CommonFunction.isSettingOff(getApplicationContext(), "bgmusic")) {
            // Any existing player is stopped and released first, so at most one player holds the
            // music. The new player loops but is not started here; resumeMusic starts it.
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.release();
                musicPlayer = null;
            }
            musicPlayer = MediaPlayer.create(this, R.raw.a_00_background);
            // MediaPlayer.create returns null when it cannot prepare the resource, leaving
            // musicPlayer null.
            if (musicPlayer != null) {
                musicPlayer.setLooping(true);
                musicPlayer.setOnErrorListener(new SoundErrorListener(this));
            }
        }
    }
    
    // 播放效果声效
    public void playEffect(String fileName) {
        if (CommonFunction.isSettingOff(getApplicationContext(), "effectsound")) {
            // A null name falls back to the a_12_action_do.mp3 effect.
            if (fileName == null) {
                fileName = "a_12_action_do.mp3";
            }
            Integer soundId = soundIds.get(fileName);
            if (soundId != null) {
                // A known id plays only once its recorded status is 0. An id still loading has no
                // entry and gets the 8888 default, so that request is silent.
                if (loadedSounds.get(soundId, 8888) == 0) { // 成功加载才播放
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            } else {
                // On the first request for a name, the load is started and its id stored.
                // SoundLoadListener plays it when loading completes, so a_11_level_up.mp3 is heard
                // on its first call and played directly on later ones.
                soundId = soundPool.load(this, soundResources.get(fileName), 1);
                soundIds.put(fileName, soundId);
            }
        }
    }
    
    // 继续播放音乐
    public void resumeMusic() {
        if (CommonFunction.isSettingOff(getApplicationContext(), "bgmusic")) {
            // Starts only a player that exists and is not already playing; pauseMusic mirrors this
            // for a playing one.
            if (musicPlayer != null && !musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        }
    }
    
	// 暂停播放音乐
    public void pauseMusic() {
        if (CommonFunction.isSettingOff(getApplicationContext(), "bgmusic")) {
        	if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        }
    }
    
    // 停止播放音乐
    public void stopMusic() {
        if (CommonFunction.isSettingOff(getApplicationContext(), "bgmusic")) {
	        if (musicPlayer != null) {
	            musicPlayer.stop();
	            musicPlayer.release();
	            musicPlayer = null;
	        }
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        soundIds = new HashMap<String, Integer>();
        loadedSounds = new SparseIntArray();
        soundResources = new HashMap<String, Integer>();
        soundResources.put("a_00_background.mp3", R.raw.a_00_background);
        soundResources.put("a_03_male_voice.mp3", R.raw.a_03_male_voice);
        soundResources.put("a_04_female_voice.mp3", R.raw.a_04_female_voice);
        soundResources.put("a_05_equip_weapon.mp3", R.raw.a_05_equip_weapon);
        soundResources.put("a_06_equip_armor.mp3", R.raw.a_06_equip_armor);
        soundResources.put("a_07_equip_mount.mp3", R.raw.a_07_equip_mount);
        soundResources.put("a_08_equip_treasure.mp3", R.raw.a_08_equip_treasure);
        soundResources.put("a_11_level_up.mp3", R.raw.a_11_level_up);
        soundResources.put("a_12_action_do.mp3", R.raw.a_12_action_do);
        soundResources.put("a_13_action_attack.mp3", R.raw.a_13_action_attack);
        soundResources.put("a_17_slotmachine.mp3", R.raw.a_17_slotmachine);
        soundResources.put("a_18_new_card.mp3", R.raw.a_18_new_card);
        soundResources.put("a_19_battle_win.mp3", R.raw.a_19_battle_win);
        soundResources.put("a_20_battle_lose.mp3", R.raw.a_20_battle_lose);
        // At most 3 effects sound at once, on the music stream. The listener is set here, before
        // any load can start in playEffect.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
    }

    @Override
    public void onDestroy() {
        // Both players are released with their fields nulled in finally blocks, so a failing
        // release still leaves no stale reference.
        if (musicPlayer != null ) {
            try {
                musicPlayer.stop();
                musicPlayer.release();
            } finally {
                musicPlayer = null;
            }
        }
        if (soundPool != null ) {
            try {
                soundPool.release();
            } finally {
                soundPool = null;
            }
        }
        stopSelf();
        super.onDestroy();
    }
    
}
