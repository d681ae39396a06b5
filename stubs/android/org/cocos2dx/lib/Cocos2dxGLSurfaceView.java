/* Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: the game view; its "GL thread" is the main looper. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	/**
	 * Posts r to the main thread, not GLSurfaceView's render thread.
	 */
	@Override
	public void queueEvent(Runnable r) {
		mHandler.post(r);
	}
}
