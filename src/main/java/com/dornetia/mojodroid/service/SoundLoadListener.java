/*
 * Records each SoundPool load result in the service's loadedSounds by sample id. A sample that
 * loads with status 0 is played once right away, which is how the first request for an effect is
 * heard.
 */
package com.dornetia.mojodroid.service;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	
	final SoundService service;
	
	SoundLoadListener(SoundService service) {
		this.service = service;
	}
    
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        service.loadedSounds.put(sampleId, status);
        if (status == 0) { // 成功加载
            // 播放声效
            service.soundPool.play(sampleId, 1, 1, 0, 0, 1);
        }
    }
    
}
