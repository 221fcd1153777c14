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
        // Set on the first successful load of any sample (status 0), so the other samples may
        // still be loading.
        if (status == 0) {
            helpActivity.soundsLoaded = true;
        }
    }

}
