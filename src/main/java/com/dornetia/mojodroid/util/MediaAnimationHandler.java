/*
 * Runs the overlay video and the GL battle animation from posted messages. The constructor wires
 * click, touch, key and surface callbacks on the MediaView, each built around this handler; the
 * media player is supplied later through setMediaPlayer. Message 0 prepares the overlay and
 * records a resource URI and id, message 1 plays the .ani scene with six avatar textures swapped
 * in, and message 2 hides the GL view. Messages 0 and 1 are ignored when their preference key is
 * stored as true.
 */
package com.dornetia.mojodroid.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornetia.mojodroid.anilib.AniGLSurfaceView;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.view.MediaView;

import java.io.File;
import java.io.IOException;

public class MediaAnimationHandler extends Handler {

    private SurfaceHolder surfaceHolder;

    Context context;
    MediaPlayer mediaPlayer;
    RelativeLayout overlayLayout;
    MediaView mediaView;
    AniGLSurfaceView glView;

    String animationPath;
    /**
     * Resource id of the last video; it is passed to the listener when playback is skipped.
     */
    int resId;

    ItemSelectListenerContract listener;

    public MediaAnimationHandler(Context context, RelativeLayout overlayLayout, MediaView mediaView, AniGLSurfaceView glView){
        this.context = context;
        this.overlayLayout = overlayLayout;
        this.mediaView = mediaView;

        this.mediaView.setOnClickListener(new MediaStopClickListener(this));

        this.surfaceHolder = mediaView.getHolder();
        // Push-buffer surface type, which older Android versions need for a MediaPlayer to draw
        // video on the surface.
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.surfaceHolder.addCallback(new VideoSurfaceCallback(this));

        this.glView = glView;

        this.mediaView.setOnTouchListener(new MovieTouchListener(this));

        this.mediaView.setOnKeyListener(new MovieKeyListener(this));
    }
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public String resolveAssetPath(String picName, boolean isLeft){
        String path = null;

        if(picName != null && !picName.equals("")){
            try {
                // Checks that the asset exists by opening and closing its descriptor. Any
                // IOException, like a null or empty name, falls back to the default left or right
                // avatar.
                context.getResources().getAssets().openFd(AppConfig.getInstance().getEntityImageRelativePath() + picName).close();
                path = AppConfig.getInstance().getEntityImageRelativePath() + picName;
            } catch (IOException e) {
                path = isLeft ? "113/003/avater/xb_left.png" : "113/003/avater/xb_right.png";
            }
        } else {
            path = isLeft ? "113/003/avater/xb_left.png" : "113/003/avater/xb_right.png";
        }

        return path;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setListener(ItemSelectListenerContract listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if(!Thread.currentThread().isInterrupted()){
            switch (msg.what) {
                case 0:
                    if (CommonFunction.isSettingOff(this.context, "animation")) {
                        animationPath = "android.resource://" + context.getPackageName() + File.separator + msg.getData().getInt("ResId");
                        resId = msg.getData().getInt("ResId");

                        overlayLayout.setVisibility(View.VISIBLE);
                        overlayLayout.bringToFront();
                        mediaView.setVisibility(View.VISIBLE);
                        mediaView.bringToFront();
                    } else {
                        // Returning here also skips super.handleMessage.
                        return;
                    }
                    break;
                case 1:
                    //show playback
                    if (CommonFunction.isSettingOff(context, "battleanimation")) {
                        //loading the ani data.
                        glView.setVisibility(View.VISIBLE);
                        // The bundle arrays left and right must each hold at least three names.
                        // Each name replaces one placeholder texture in the scene, and missing
                        // images fall back through resolveAssetPath.
                        AniGLSurfaceView.runAni("113/003/androidtest.ani", "mainframe", 1);

                        //texture

                        AniGLSurfaceView.modifyImageTexture("113/003/androidtest/tag_14.png", resolveAssetPath(msg.getData().getStringArray("left")[0], true), 1);
                        AniGLSurfaceView.modifyImageTexture("113/003/androidtest/tag_18.png", resolveAssetPath(msg.getData().getStringArray("left")[1], true), 1);
                        AniGLSurfaceView.modifyImageTexture("113/003/androidtest/tag_22.png", resolveAssetPath(msg.getData().getStringArray("left")[2], true), 1);

                        AniGLSurfaceView.modifyImageTexture("113/003/androidtest/tag_24.png", resolveAssetPath(msg.getData().getStringArray("right")[0], false), -1);
                        AniGLSurfaceView.modifyImageTexture("113/003/androidtest/tag_20.png", resolveAssetPath(msg.getData().getStringArray("right")[1], false), -1);
                        AniGLSurfaceView.modifyImageTexture("113/003/androidtest/tag_16.png", resolveAssetPath(msg.getData().getStringArray("right")[2], false), -1);

                    } else {
                        return;
                    }

                    break;
                case 2:
                    //hide gl view.
                    glView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
        super.handleMessage(msg);
    }

}
