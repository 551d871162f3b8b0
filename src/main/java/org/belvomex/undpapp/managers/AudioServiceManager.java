package org.belvomex.undpapp.managers;


public class AudioServiceManager {
    public static AudioServiceManager getInstance() { return null; }
    public void stopAllAudioService() { }
    public void stopAudioService(String arg0) { }
}
