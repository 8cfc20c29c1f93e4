/*
 * VideoView subclass whose setVideoSize fixes the surface buffer size through its SurfaceHolder;
 * the attribute constructor lets layouts inflate it.
 */
package com.quameto.VAO_player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

public class VodView extends VideoView {

	public VodView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setVideoSize(int width,int height)
    {
        SurfaceHolder sh = this.getHolder();
        sh.setFixedSize(width, height);
    }

}
