/*
 * Keeps the session id and submit URL from one handshake, plus a stale flag and a retry delay in
 * milliseconds. The no-argument form builds a stale placeholder that only carries the backoff
 * after a failed login. increaseBackoff goes from 0 to 60000 and then doubles while below 7200000,
 * so it settles at 7680000.
 */
package unnamed;

final class ScrobblerSession {
    private final String sessionId;
    private final String submitUrl;
    private int backoff;
    private boolean stale;

    public ScrobblerSession() {
        this(null, null, null);
        this.stale = true;
    }

    public ScrobblerSession(String sessionId, String nowPlayingUrl, String submitUrl) {
        this.sessionId = sessionId;
        this.submitUrl = submitUrl;
        this.backoff = 0;
        this.stale = false;
    }

    public final boolean isStale() {
        return this.stale;
    }

    public final void markStale() {
        this.stale = true;
    }

    public final int getBackoff() {
        return this.backoff;
    }

    public final void increaseBackoff() {
        if (this.backoff == 0) {
            backoff = 1 * 60 * 1000;
        } else if (this.backoff < (2 * 60 * 60 * 1000)){
            this.backoff = this.backoff << 1;
        }
    }

    public final void resetBackoff() {
        this.backoff = 0;
    }

    static String getSubmitUrl(ScrobblerSession session) {
        return session.submitUrl;
    }

    static String getSessionId(ScrobblerSession session) {
        return session.sessionId;
    }

}
