package com.ixritix.nfcsniffer;

import android.media.SoundPool;

/**
 * Marks the help screen's sounds as playable.
 */
class SoundLoadListener implements SoundPool.OnLoadCompleteListener{

    final HelpActivity helpActivity;

    SoundLoadListener(HelpActivity helpActivity) {
        this.helpActivity = helpActivity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Set on the first completion of any sample, whatever its status, so the other samples may
        // still be loading.
        helpActivity.soundsLoaded = true;
    }

}
