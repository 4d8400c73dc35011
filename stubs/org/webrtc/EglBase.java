/* Stand-in for the WebRTC media engine (org.webrtc, 2015 API): no media, see PeerConnection. */
package org.webrtc;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class EglBase {

    public EGLContext getContext() {
        return EGL10.EGL_NO_CONTEXT;
    }

    public void release() {
    }
}
