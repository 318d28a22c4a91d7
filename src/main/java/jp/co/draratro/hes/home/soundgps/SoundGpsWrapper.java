/*
 * Exposes routines from the SGPSWrapper native library as instance methods on one lazily created
 * object. The static block loads the library when the class is initialized, so a missing library
 * fails with UnsatisfiedLinkError on first use of the class rather than at a later call. Each
 * declared method passes its arguments straight to native code.
 */
package jp.co.draratro.hes.home.soundgps;

public class SoundGpsWrapper {
    public static SoundGpsWrapper instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards. Because instance
     * is public, code that assigns it directly changes what this returns.
     */
    public static SoundGpsWrapper getInstance() {
        if (instance == null) {
            instance = new SoundGpsWrapper();
        }
        return instance;
    }
    public native int initCore(String path);
    public native int setSignal2Speaker(int signalIndex, int objectIndex);
    public native int setSignal2SpeakerWithSignalData(int signalIndex, int objectIndex, float[] position, float[] confidence);
    public native int setSignal2SpeakerWithWav(int objectIndex, float[] signalData, int sampleLength);
    public native int execute(float[] sampleData, int sampleRate);
    public native int getSpeakerNum();
    public native int getCorrLength(int objectIndex);
    public native int getSignalLength();
    public native int getSampleLength();
    public native int getFs(int objectIndex);
    public native int getCorr(int objectIndex, int corrIndex, int offsetLength, float[] corr);
    public native int getPeak(int objectIndex, int offsetLength, int peakDistance, float peakThreshold);
    public native float getPeakWithNoise(int objectIndex, int offsetLength, int halfWindowLength, int peakDistance, float peakThreshold);
    public native int getPosition(int objectIndex, float[] pos);
    public native int getPositionError(int objectIndex, float[] pos, float gridSize);
    public native int getMedianPosition(float[] medianPos);
    public native String getSignalFilePath(int signalIndex);
    public native float getYawAngle(int objectIndex);
    static {
        System.loadLibrary("SGPSWrapper");
    }
}
