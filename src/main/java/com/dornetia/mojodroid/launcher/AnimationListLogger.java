/*
 * Writes the name of each entry in the app's "animation" asset folder to the debug log. If listing
 * the folder throws an IOException, the stack trace is printed and logging stops.
 */
package com.dornetia.mojodroid.launcher;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

class AnimationListLogger implements Runnable{
		
		final DebugServer server;
		
		AnimationListLogger(DebugServer server){
			this.server=server;
		}
		
		@Override
		public void run() {
			AssetManager manager = Launcher.instance.getAssets();
			try {
				for (int p = 0; p < manager.list("animation").length; p++) {
					Log.d("debug", manager.list("animation")[p]);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
