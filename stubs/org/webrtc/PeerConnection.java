/*
 * Stand-in for the WebRTC media engine (org.webrtc, 2015 API). It carries no media: it writes a
 * session description for an offer or an answer, gives one host candidate on the loopback address
 * once its local description is set, and reports CONNECTED once both descriptions are set and a
 * remote candidate has arrived. Callbacks run on the calling thread.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * createOffer, createAnswer and getStats take only an observer, while the library's versions also
 * take MediaConstraints or a MediaStreamTrack.
 */
public class PeerConnection {

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    private static final Random RANDOM = new Random();
    private final Observer observer;
    private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState state = IceConnectionState.NEW;
    private long bytesSent;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    private SessionDescription describe(SessionDescription.Type type) {
        return new SessionDescription(type, "v=0\r\no=- " + Math.abs(RANDOM.nextLong())
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=ice-ufrag:" + Integer.toHexString(RANDOM.nextInt())
                + "\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\n");
    }

    public void createOffer(SdpObserver sdpObserver) {
        sdpObserver.onCreateSuccess(describe(SessionDescription.Type.OFFER));
    }

    public void createAnswer(SdpObserver sdpObserver) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("no remote offer to answer");
        } else {
            sdpObserver.onCreateSuccess(describe(SessionDescription.Type.ANSWER));
        }
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        // The library gathers candidates from real network interfaces, but this makes one up with
        // port 10000 plus nextInt(50000), so 10000 to 59999, and no socket behind it.
        observer.onIceCandidate(new IceCandidate("audio", 0, "candidate:1 1 udp 2122260223 127.0.0.1 "
                + (10000 + RANDOM.nextInt(50000)) + " typ host"));
        checkConnected();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        checkConnected();
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null) {
            return false;
        }
        remoteCandidates.add(candidate);
        checkConnected();
        return true;
    }

    private void checkConnected() {
        // Skips the library's CHECKING step and never reports FAILED or DISCONNECTED.
        if (state == IceConnectionState.NEW && localDescription != null && remoteDescription != null
                && !remoteCandidates.isEmpty()) {
            state = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(state);
        }
    }

    public boolean getStats(StatsObserver statsObserver) {
        // Grows by 1000 on each call whatever is sent, unlike the library's measured counts.
        bytesSent += 1000;
        statsObserver.onComplete(new StatsReport[]{new StatsReport("Conn-audio-1-0", "googCandidatePair",
                System.currentTimeMillis(), new StatsReport.Value[]{
                new StatsReport.Value("googActiveConnection", String.valueOf(state == IceConnectionState.CONNECTED)),
                new StatsReport.Value("bytesSent", String.valueOf(bytesSent))})});
        return true;
    }

    public void close() {
        if (state != IceConnectionState.CLOSED) {
            state = IceConnectionState.CLOSED;
            observer.onIceConnectionChange(state);
        }
    }
}
