/*
 * Drives the single WebRTC peer connection of a call through one shared instance.
 * createPeerConnectionFactory resets the per-call state and must come before createPeerConnection,
 * which builds the connection with the signalling ICE servers. createOffer, createAnswer and
 * setRemoteDescription all report through one SdpObserver, and ICE changes come through one
 * PeerConnection.Observer; both forward to the PeerConnectionEvents given at factory time. Remote
 * candidates wait until a remote description is set, and close stops statistics, releases the
 * connection and factory, and reports the close.
 */
package com.zenmeza.android.sdk.rtc;

import android.content.Context;
import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLContext;

/**
 * The peer connection of one call: makes the offer or the answer, sets the remote description,
 * takes remote ICE candidates (queued until the remote description is set), reports its own
 * description, candidates, connection and statistics through PeerConnectionEvents, and keeps the
 * call's video settings.
 */
public class PeerConnectionClient {

    private static final String TAG = "PeerConnectionClient";
    /**
     * One eagerly built instance serves every call, so each call's state is reset through
     * createPeerConnectionFactory rather than by making a new object.
     */
    private static final PeerConnectionClient instance = new PeerConnectionClient();

    /** The settings a call is made with. */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoStartBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean cpuOveruseDetection;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, int videoWidth, int videoHeight,
                                        int videoFps, int videoStartBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, int audioStartBitrate, String audioCodec,
                                        boolean noAudioProcessing, boolean cpuOveruseDetection) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoStartBitrate = videoStartBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.cpuOveruseDetection = cpuOveruseDetection;
        }
    }

    /** What the peer connection reports. */
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private PeerConnectionParameters peerConnectionParameters;
    private PeerConnectionEvents events;
    private boolean isInitiator;
    /**
     * Null before createPeerConnection and after draining, when candidates go straight to the
     * connection; a list while the remote description is still missing.
     */
    private List<IceCandidate> queuedRemoteCandidates;
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;
    private boolean renderVideo;
    private boolean videoSourceStopped;
    private boolean frontCamera;
    private Timer statsTimer;

    private PeerConnectionClient() {
    }

    public static PeerConnectionClient getInstance() {
        return instance;
    }

    /**
     * Sets the per-call state back to its starting values: no connection, no queue, video
     * rendering on only for a video call, and the front camera selected.
     */
    public void createPeerConnectionFactory(Context context, PeerConnectionParameters parameters,
                                            PeerConnectionEvents events) {
        this.peerConnectionParameters = parameters;
        this.events = events;
        factory = new PeerConnectionFactory();
        peerConnection = null;
        queuedRemoteCandidates = null;
        renderVideo = parameters.videoCallEnabled;
        videoSourceStopped = false;
        frontCamera = true;
    }

    public void createPeerConnection(EGLContext renderEGLContext, SurfaceViewRenderer localRender,
                                     SurfaceViewRenderer remoteRender, AppRTCClient.SignalingParameters signalingParameters) {
        this.localRender = localRender;
        this.remoteRender = remoteRender;
        isInitiator = signalingParameters.initiator;
        // Starts the queue empty, so candidates arriving from now on wait for drainCandidates.
        queuedRemoteCandidates = new ArrayList<IceCandidate>();
        peerConnection = factory.createPeerConnection(signalingParameters.iceServers, pcObserver);
        Log.d(TAG, "Peer connection created, initiator=" + isInitiator);
    }

    public void createOffer() {
        // Each of these three does nothing before createPeerConnection or after close, when
        // peerConnection is null; results come back through sdpObserver.
        if (peerConnection != null) {
            peerConnection.createOffer(sdpObserver);
        }
    }

    public void createAnswer() {
        if (peerConnection != null) {
            peerConnection.createAnswer(sdpObserver);
        }
    }

    public void setRemoteDescription(SessionDescription sdp) {
        if (peerConnection != null) {
            peerConnection.setRemoteDescription(sdpObserver, sdp);
        }
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        // Candidates before createPeerConnection are dropped; while the queue exists they wait in
        // arrival order, and once it is drained they go directly to the connection.
        if (peerConnection == null) {
            return;
        }
        if (queuedRemoteCandidates != null) {
            queuedRemoteCandidates.add(candidate);
        } else {
            peerConnection.addIceCandidate(candidate);
        }
    }

    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            List<IceCandidate> queued = queuedRemoteCandidates;
            // Clearing the field before adding means addRemoteIceCandidate already bypasses the
            // queue for anything that follows; queued candidates are added in the order they came.
            queuedRemoteCandidates = null;
            for (IceCandidate candidate : queued) {
                peerConnection.addIceCandidate(candidate);
            }
        }
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
        // Any running timer is cancelled first, so calling this again replaces the period rather
        // than adding a second timer. With enable true the first request goes out at once and then
        // every periodMs on the Timer's own thread; java.util.Timer rejects a period of zero or
        // less.
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            statsTimer = new Timer();
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Reads the field once so a close between the check and getStats cannot leave
                    // a null in hand; after close no statistics are requested.
                    PeerConnection pc = peerConnection;
                    if (pc != null) {
                        pc.getStats(new StatsObserver() {
                            @Override
                            public void onComplete(StatsReport[] reports) {
                                events.onPeerConnectionStatsReady(reports);
                            }
                        });
                    }
                }
            }, 0, periodMs);
        }
    }

    public void close() {
        // Stats are stopped before the connection is released so no request reaches a closed
        // connection; a second close finds connection and factory null and only reports the close
        // again.
        enableStatsEvents(false, 0);
        if (peerConnection != null) {
            PeerConnection pc = peerConnection;
            // The field is cleared before pc.close() so code checking peerConnection already sees
            // the connection as gone.
            peerConnection = null;
            pc.close();
        }
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        localRender = null;
        remoteRender = null;
        if (events != null) {
            events.onPeerConnectionClosed();
        }
    }

    public void setLocalRender(SurfaceViewRenderer localRender) {
        this.localRender = localRender;
    }

    public void setRemoteRender(SurfaceViewRenderer remoteRender) {
        this.remoteRender = remoteRender;
    }

    public void stopVideoSource() {
        videoSourceStopped = true;
    }

    public void startVideoSource() {
        videoSourceStopped = false;
    }

    public boolean isVideoSourceStopped() {
        return videoSourceStopped;
    }

    public void switchCamera() {
        // Only flips the recorded camera side, and only for a video call; two calls bring it back
        // to the front camera.
        if (peerConnectionParameters != null && peerConnectionParameters.videoCallEnabled) {
            frontCamera = !frontCamera;
            Log.d(TAG, "Switched to the " + (frontCamera ? "front" : "back") + " camera");
        }
    }

    public void setVideoEnabled(boolean enable) {
        renderVideo = enable;
    }

    public boolean isVideoEnabled() {
        return renderVideo;
    }

    private final PeerConnection.Observer pcObserver = new PeerConnection.Observer() {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(candidate);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Log.d(TAG, "IceConnectionState: " + newState);
            // Only CONNECTED, DISCONNECTED and FAILED reach the events; every other state,
            // COMPLETED included, is only logged.
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                events.onIceConnected();
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                events.onIceDisconnected();
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                events.onPeerConnectionError("ICE connection failed.");
            }
        }
    };

    private final SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // The created offer or answer is reported to the events before it is set as the local
            // description; a failure to set it comes back through onSetFailure.
            events.onLocalDescription(sdp);
            peerConnection.setLocalDescription(this, sdp);
        }

        @Override
        public void onSetSuccess() {
            // Called after either description is set, and candidates are drained only once a
            // remote one exists. The offerer sets its local offer first, finds no remote
            // description and keeps queueing until the answer is set; the answerer drains right
            // after setting the remote offer, before making its answer.
            if (peerConnection != null && peerConnection.getRemoteDescription() != null) {
                drainCandidates();
            }
        }

        @Override
        public void onCreateFailure(String error) {
            events.onPeerConnectionError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            events.onPeerConnectionError("setSDP error: " + error);
        }
    };
}
