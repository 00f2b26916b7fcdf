/*
 * Base activity that makes the volume keys change the media (music) stream volume by one step and
 * show the system volume UI.
 */
package com.fentavo.jiemi.activity;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

public class MediaActivity extends BaseActivity{
		// 音量键调节媒体音量
		@Override  
        public boolean onKeyDown(int keyCode, KeyEvent event) {  
                boolean result = true;
        		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);	
                // Volume keys return true, so the event is consumed here. Any other key is passed
                // to BaseActivity and its return value is used.
                switch (keyCode) {  
                case KeyEvent.KEYCODE_VOLUME_UP:  
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume+1, AudioManager.FLAG_SHOW_UI);  
                        break;  
                case KeyEvent.KEYCODE_VOLUME_DOWN:  
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume-1, AudioManager.FLAG_SHOW_UI);  
                        break;  
                default:  
                        result = super.onKeyDown(keyCode, event);  
                        break;  
                }  
                return result;  
        }  
}
