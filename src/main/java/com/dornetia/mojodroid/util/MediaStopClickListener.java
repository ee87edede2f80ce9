/*
 * Click listener that lets the user skip playback; it acts only while a player exists, is playing,
 * and a skip was requested.
 */
package com.dornetia.mojodroid.util;

import android.view.View;

class MediaStopClickListener implements View.OnClickListener {

    final MediaAnimationHandler owner;

    MediaStopClickListener(MediaAnimationHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.mediaPlayer != null && owner.mediaPlayer.isPlaying() && GameState.skipRequested){
            GameState.skipRequested = false;
            owner.mediaPlayer.stop();
            owner.mediaPlayer.release();
            // Cleared so later clicks see no player; the listener then receives the skipped
            // video's resource id.
            owner.mediaPlayer = null;

            if(null != owner.listener){
                owner.listener.onResult(owner.resId);
            }
        }
    }

}
