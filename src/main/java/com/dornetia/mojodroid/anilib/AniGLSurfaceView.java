/*
 * Hosts the animation renderer in a GL view and offers static entry points, so other code can
 * start, stop and retexture animations without holding the view. Each constructor installs a new
 * AniRenderer, stores itself in aniView and sets initFlag. The static calls do nothing until a
 * view has been built. Requests are only handed to the renderer here; it applies them on a later
 * frame.
 */
package com.dornetia.mojodroid.anilib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.util.AnimationHelper;

public class AniGLSurfaceView extends GLSurfaceView {
    private static Launcher mActivity;
    private AniRenderer mRenderer;
    private static boolean initFlag = false;
    public static AniGLSurfaceView aniView;

    public AniGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set renderer
        mRenderer = new AniRenderer();
        setRenderer(mRenderer);
        // aniView is static and holds the most recently constructed view, so a second view
        // replaces the first as the target of every static call.
        aniView = this;
        initFlag = true;
    }
    public AniGLSurfaceView(Context context) {
        super(context);

        // Set renderer
        mRenderer = new AniRenderer();
        setRenderer(mRenderer);
        aniView = this;
        initFlag = true;
    }

    public static void setActivityHandler(Launcher activityHandler) {
        mActivity = activityHandler;
    }
    /**
     * The view is made visible before the run request is stored, so the animation's first frame
     * can be drawn.
     */
    public static void runAni(String strAniPath, String strAniTagName,int Loop) {
        if(initFlag) {
            aniView.setVisibility(View.VISIBLE);
            AniRenderer.runAni(strAniPath, strAniTagName, Loop);
        }
    }
    public static void stopAni(){
        if(initFlag) {
            AniRenderer.stopAni();
        }
    }
    public static void modifyImageTexture(String strOldImageKey, String strNewImagePath, int Tag){
        if(initFlag) {
            AniRenderer.modifyImage(strOldImageKey, strNewImagePath, Tag);
        }
    }

    /**
     * Stops first, then notifies the activity given to setActivityHandler; if that was never
     * called, mActivity is still null when it is passed on.
     */
    public static void aniIsRunOverCEvent(){
        stopAni();
        AnimationHelper.sendStopAnimation(mActivity);
    }
    /**
     * GLSurfaceView's own pause runs before the renderer's native pause hook; onResume keeps the
     * same order.
     */
    @Override
    public void onPause() {
        super.onPause();
        /**
         *The activity must call the GL surface view's onPause() on activity onPause().
         */
        mRenderer.handleOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         *The activity must call the GL surface view's onResume() on activity onResume().
         */
        mRenderer.handleOnResume();
    }

    public static void onResumeStatic(){
        if(initFlag) {
            aniView.onResume();
        }
    }
    public static void onPauseStatic(){
        if(initFlag) {
            aniView.onPause();
        }
    }
    /**
     * The new size is only stored on the renderer, which passes it to nativeInit when the surface
     * is created.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mRenderer.setScreenWidthAndHeight(w, h);
    }
}
