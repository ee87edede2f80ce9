package com.dornetia.mojodroid.anilib;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Requests arrive through static fields and are applied on the GL thread inside onDrawFrame, so
 * native calls happen only there.
 */
public class AniRenderer implements GLSurfaceView.Renderer {
    // ===========================================================
    // Constants
    // ===========================================================

    private final static long NANOSECONDSPERSECOND = 1000000000L;
    private final static long NANOSECONDSPERMINISECOND = 1000000L;
    /**
     * The default is one frame at 60 fps: 1/60 s, about 16,666,666 ns.
     */
    private static long animationInterval = (long)((1.0 / 60) * AniRenderer.NANOSECONDSPERSECOND);
    // ===========================================================
    // Fields
    // ===========================================================

    private int screenWidth;
    private int screenHeight;
    private static volatile boolean runFlag = false;
    private static volatile boolean stopFlag = false;
    private long last;
    private static int Loop;
    private static String strAniPath;
    private static String strAniTagName;
    private static ArrayList<String> modifyImageArr = new ArrayList<String>();

    public static void runAni(String strAniPath, String strAniTagName,int Loop){
        AniRenderer.strAniPath = strAniPath;
        AniRenderer.strAniTagName = strAniTagName;
        AniRenderer.Loop = Loop;
        // A stop asked for before this run is done with: it must not end the new run.
        stopFlag = false;
        runFlag = true;
    }

    public static void stopAni(){
        stopFlag = true;
    }
    private static native void nativeStopAni();
    private static native void nativeRunAni(String strAniPath, String strAniTagName,int Loop);
    private static native void nativeInit(int x, int y);
    private static native void nativeRender();
    private static native void nativeOnPause();
    private static native void nativeOnResume();
    private static native void nativeModifyImageTexture(String strOldImageKey, String strNewImagePath, int Tag);
    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    public static void setAnimationInterval(double interval)
    {
        // The interval is given in seconds, e.g. 0.05 becomes 50,000,000 ns (20 fps).
        AniRenderer.animationInterval = (long)(interval * AniRenderer.NANOSECONDSPERSECOND);
    }
    /**
     * Each request is appended as three strings: the old key, the new path, and the tag as text.
     * Count equals the current size, so the items go at the end. The list is shared with the GL
     * thread and guarded by the class lock.
     */
    public static synchronized void modifyImage(String strOldImageKey, String strNewImagePath, int Tag){
        int Count = 0;
        if(!modifyImageArr.isEmpty()){
            Count = modifyImageArr.size();
        }
        modifyImageArr.add(Count,strOldImageKey);
        modifyImageArr.add(Count + 1,strNewImagePath);
        modifyImageArr.add(Count + 2,String.valueOf(Tag));
    }
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        nativeInit(screenWidth, screenHeight);
        last = System.nanoTime();

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // to calculate the frame period

        long now = System.nanoTime();
        long interval = now - last;

        nativeRender();

        // fps controlling
        if (interval < animationInterval) {
            try {
                // because we render the frame ahead of time, so we should
                // deduce the time of rendering a frame

                Thread.sleep((animationInterval - interval) * 2 / AniRenderer.NANOSECONDSPERMINISECOND);

            } catch (Exception e) {
            }
        }

        last = now;

        // A run request wins over a stop request in the same frame; the stop flag stays set and is
        // handled on a later frame unless a later runAni clears it. Each flag is cleared before its
        // call, so a request made during the call is kept for the next frame.
        if(runFlag){
            runFlag = false;
            nativeRunAni(strAniPath,strAniTagName,Loop);
        }else if(stopFlag){
            stopFlag = false;
            nativeStopAni();
        }

        //视图上纹理修改
        synchronized (AniRenderer.class) {
            if(modifyImageArr.size() > 0){
                int Count = 0;
                // Only complete triples are applied, and the list is then cleared; modifyImage adds
                // whole triples under the same lock.
                while((Count + 2) < modifyImageArr.size()){
                    nativeModifyImageTexture(modifyImageArr.get(Count), modifyImageArr.get(Count + 1), Integer.parseInt(modifyImageArr.get(Count + 2)));
                    Count = Count + 3;
                }
                modifyImageArr.clear();
            }
        }

    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void setScreenWidthAndHeight(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void handleOnPause() {
        nativeOnPause();
    }

    public void handleOnResume() {
        nativeOnResume();
    }
}
