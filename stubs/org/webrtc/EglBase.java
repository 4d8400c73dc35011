/* Stand-in for the WebRTC media engine (org.webrtc, 2015 API): no media, see PeerConnection. */
package org.webrtc;

import javax.microedition.khronos.egl.EGLContext;

public class EglBase {

    /** No GL context: the stand-in renders nothing (and the platform's EGL is not loaded). */
    public EGLContext getContext() {
        return null;
    }

    public void release() {
    }
}
