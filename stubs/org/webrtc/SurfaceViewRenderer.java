/* Stand-in for the WebRTC media engine (org.webrtc, 2015 API): no media, see PeerConnection. */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGLContext;

public class SurfaceViewRenderer extends SurfaceView {

    /** Hears the first frame; the stand-in renders none. */
    public interface RendererEvents {
        void onFirstFrameRendered();
    }

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EGLContext sharedContext, RendererEvents rendererEvents) {
    }
}
