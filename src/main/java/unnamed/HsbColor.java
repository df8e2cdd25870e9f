/*
 * Combines two unrelated jobs: a client for a scrobbling protocol that logs in with a timestamped
 * MD5 token and then posts played tracks, and static helpers that read, resize and recolor MIDP
 * images through an RGB/HSV round trip. submit calls ensureHandshake, which repeats handshake with
 * growing sleeps until a fresh ScrobblerSession exists, then posts one track to that session's
 * submit URL. The session is the shared state: a BADSESSION reply or repeated I/O errors mark it
 * stale, so the next submit logs in again. The color helpers share rgbToHsv and hsvToRgb, with hue
 * in degrees and the other components in 0..1.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HsbColor {
    private String username;
    private String password;
    private String clientId;
    private String clientVersion;
    private ScrobblerSession session;
    /**
     * Consecutive I/O failures in submit; any reply resets it, and a third failure in a row marks
     * the session stale.
     */
    private int failureCount;

    public HsbColor(String clientId, String clientVersion, String username, String password) {
        this.clientId = clientId;
        this.clientVersion = clientVersion;
        // Lower-cased once here, so the handshake URL always carries the name in lower case; a
        // null name throws here.
        this.username = username.toLowerCase();
        this.password = password;
        this.failureCount = 0;
    }

    /**
     * Either returns true or throws; it never returns false. On success it replaces the session
     * with a new one.
     */
    public final boolean handshake() throws Exception {
        StringBuffer url = new StringBuffer();
        // Unix time in seconds; the same value goes into the t parameter and into the token, so
        // both must come from this one variable.
        long authTime = System.currentTimeMillis() / 1000;
        String handshakeUrl = "http://post.audioscrobbler.com/?hs=true&p=1.2.1&c=" + clientId + "&v=" + clientVersion + "&u=" + username + "&t=" + authTime + "&a=";
        // The token is the hex MD5 of the stored password string with the decimal timestamp
        // appended: password p at time 1000 hashes the text p1000.
        String md5 = Md5.md5(password + authTime);
        url.append(handshakeUrl).append(md5);
        byte[] response = TransitionImage.fetchBytes(url.toString(), "post.audioscrobbler.com");
        Vector lines = TransitionImage.splitLines(response);
        // Any first line other than OK is thrown as the exception message and the old session is
        // kept; an OK reply with fewer than four lines makes elementAt throw.
        String status = (String) lines.elementAt(0);
        if (!status.equals("OK")) {
            throw new Exception(status);
        }
        String sessionId = (String) lines.elementAt(1);
        String nowPlayingUrl = (String) lines.elementAt(2);
        String submitUrl = (String) lines.elementAt(3);
        this.session = new ScrobblerSession(sessionId, nowPlayingUrl, submitUrl);
        return true;
    }

    /**
     * Blocks the calling thread until a handshake succeeds, so the loop exits only with a live
     * session. Retry waits are 0 ms, then 60000, 120000, 240000 ms and so on, as stored on the
     * session.
     */
    private boolean ensureHandshake() {
        while (this.session == null || this.session.isStale()) {
            int backoff = session == null ? 0 : session.getBackoff();
            try {
                // An interrupted sleep is ignored and the retry goes ahead at once.
                Thread.sleep(backoff);
            } catch (Exception e) {
                // Ignored
            }
            try {
                handshake();
                // handshake has just installed a new session, so this acts on the new object.
                this.session.resetBackoff();
            } catch (Exception e) {
                // The placeholder is created stale, so the loop continues and has somewhere to
                // keep the backoff; an existing stale session keeps its own backoff and grows it.
                if (this.session == null) {
                    this.session = new ScrobblerSession();
                }
                this.session.increaseBackoff();
            }
        }
        return this.session != null && !this.session.isStale();
    }

    /**
     * Sends one track as entry 0 of a form-encoded submission. IOExceptions are counted and
     * rethrown as a plain Exception; the stream and the connection are closed on every path.
     */
    public final void submit(TrackInfo trackInfo, long startTime) throws Exception {
        HttpConnection connection = null;
        OutputStream out = null;
        try {
            if (!ensureHandshake()) {
                throw new Exception("Невозможно выполнить handshake");
            }
            StringBuffer postData = new StringBuffer();
            // The keys carry pre-encoded brackets: a%5b0%5d is a[0] for the artist, t%5b0%5d is
            // t[0] for the title.
            postData.append("s=").append(TransitionImage.urlEncode(ScrobblerSession.getSessionId(session))).append('&');
            postData.append("a%5b0%5d=").append(TransitionImage.urlEncode(trackInfo.getArtist())).append('&');
            postData.append("t%5b0%5d=").append(TransitionImage.urlEncode(trackInfo.getTitle())).append('&');
            postData.append("i%5b0%5d=").append(startTime).append('&');
            // Source is fixed to P; rating, the n field and the m field go out empty, and the
            // duration is truncated to an int.
            postData.append("o%5b0%5d=").append("P").append('&');
            postData.append("r%5b0%5d=").append('&');
            postData.append("l%5b0%5d=").append((int) trackInfo.getDuration()).append('&'); // Duration
            postData.append("b%5b0%5d=").append(TransitionImage.urlEncode(trackInfo.getAlbum())).append('&');
            postData.append("n%5b0%5d=").append('&');
            postData.append("m%5b0%5d=");

            String postString = postData.toString();
            // Content-Length is taken from this array, so the bytes written must be exactly these.
            byte[] data = postString.getBytes();

            String url = ScrobblerSession.getSubmitUrl(session);
            String host = url.substring(7, url.lastIndexOf(':'));

            connection = (HttpConnection) Connector.open(ScrobblerSession.getSubmitUrl(session));
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Host", host);
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            connection.setRequestProperty("Accept","*/*");
            connection.setRequestProperty("Accept-Language","en");

            out = connection.openOutputStream();
            for (int i = 0; i < data.length; i++) {
                out.write(data[i]);
            }
            // Only once a reply has been read does the failure counter reset.
            byte[] responseBytes = TransitionImage.readResponse(connection);
            String response = new String(responseBytes);
            this.failureCount = 0;
            // Only BADSESSION is acted on; any other reply text still counts as success.
            if (response.indexOf("BADSESSION") >= 0) {
                session.markStale();
            }
        } catch (IOException e) {
            // Example: three IOExceptions in a row raise the counter to 3, which marks the session
            // stale and zeroes the counter, so the next submit logs in first.
            this.failureCount += 1;
            String msg = "Ошибка скробблинга: " + e.getMessage();
            if (this.failureCount > 2) {
                session.markStale();
                failureCount = 0;
            }
            throw new Exception(msg);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            TransitionImage.closeQuietly(connection);
        }
    }

    /**
     * Leaves the credentials and the session null; the static helpers need no instance.
     */
    public HsbColor() {
    }

    /**
     * Returns one pixel as packed ARGB through a one-element buffer; x and y must lie inside the
     * image.
     */
    public static int getPixelRgb(Image image, int x, int y) {
        int[] data = new int[1];
        image.getRGB(data, 0, image.getWidth(), x, y, 1, 1);
        return data[0];
    }

    /**
     * Nearest-neighbour resize: each target row copies source row orgHeight*y/newHeight and each
     * target column takes a precomputed source column. Any exception returns the original image
     * unchanged.
     */
    public static Image scaleImage(Image org, int newWidth, int newHeight) {
        try {
            int orgHeight = org.getHeight();
            int orgWidth = org.getWidth();

            Image image = Image.createImage(newWidth, newHeight);
            Graphics g = image.getGraphics();
            int[] xPixels = new int[orgWidth];

            // Source column for each destination column
            int[] scalex = new int[newWidth];
            // sumx starts at minus half the source width and gains newWidth per source column;
            // whenever twice sumx reaches orgWidth, the next target column is assigned. For
            // orgWidth 4 and newWidth 2, sumx runs 0, 2 (scalex[1]=1, back to -2), 0, 2 (lx
            // reaches 2, stop), so the columns are 0 and 1.
            int sumx = -(orgWidth >> 1), lx = 0;
            for (int x = 0; x < orgWidth; x ++) {
                sumx += newWidth;
                if (2 * (sumx) >= orgWidth) {
                    if (++lx == newWidth) {
                        break;
                    }
                    scalex[lx] = x;
                    sumx -= orgWidth;
                }
            }
            for (int y = 0; y < newHeight; y ++) {
                // For 100 source rows and 40 target rows, target row 1 reads source row 100*1/40 =
                // 2.
                org.getRGB(xPixels, 0, orgWidth, 0, orgHeight * y / newHeight, orgWidth, 1);

                // Compact the row in place
                for (int x = 1; x < newWidth; x++) {
                    // Slot 0 keeps source column 0, because scalex[0] stays at its default 0.
                    xPixels[x] = xPixels[scalex[x]];
                }

                // With processAlpha false, the scaled pixels are drawn fully opaque.
                g.drawRGB(xPixels, 0, newWidth, 0, y, newWidth, 1, false);
            }

            return image;
        } catch (Exception e) {
            // Fall back to the original image
        }
        return org;
    }

    /**
     * Alpha is ignored; index 0 is hue in degrees (-1 for grey), 1 is saturation and 2 is
     * brightness.
     */
    public static float getHsvComponent(int color, int index) {
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;

        float[] hsv = new float[3];
        hsv = rgbToHsv(red, green, blue, hsv);
        return hsv[index];
    }

    /**
     * Adds val to one HSV component and converts back, keeping the alpha byte. Hue only wraps
     * above 360; saturation or brightness above 1 loses 1, and below 0 is mirrored, so 0.8+0.3
     * gives about 0.1 and 0.2-0.5 gives 0.3.
     */
    public static int shiftColor(int bColor, int shiftElement, float val) {
        float[] result = new float[3];
        int alpha = bColor >>> 24;
        int r = ((bColor >> 16) & 0xff);
        int g = ((bColor >> 8) & 0xff);
        int b = (bColor & 0xff);

        float[] hsb = rgbToHsv(r, g, b, result);

        hsb[shiftElement] += val;
        if (shiftElement == 0) {
            while (hsb[0] > 360) {
                hsb[0] -= 360;
            }
        } else {
            if (hsb[shiftElement] > 1) {
                hsb[shiftElement] -= 1;
            } else if (hsb[shiftElement] < 0) {
                hsb[shiftElement] = -hsb[shiftElement];
            }
        }
        return (alpha << 24) | (hsvToRgb(hsb[0], hsb[1], hsb[2]));
    }

    /**
     * Returns packed RGB with a zero alpha byte. Sector i picks where v, p, q and t go: for h=120,
     * s=1, v=1, i is 2 and f is 0, so r=0, g=1, b=0 and the result is 0x00FF00.
     */
    public static int hsvToRgb(float h, float s, float v) {
        float r = 0, g = 0, b = 0;
        // Matches the grey marker from rgbToHsv and puts v into all three channels.
        if ((s == 0) && (h == -1)) {
            return ((int) (v * 255) << 16) | ((int) (v * 255) << 8) | (int) (v * 255);
        } else {
            int i = (int) ((h / 60) % 6);
            float f = (h / 60) - (float) Math.floor(h / 60);
            float p = v * (1 - s);
            float q = v * (1 - (f * s));
            float t = (float) (v * (1.0 - (s * (1.0 - f))));

            switch (i) {
                case 0:
                    r = v;
                    g = t;
                    b = p;
                    break;
                case 1:
                    r = q;
                    g = v;
                    b = p;
                    break;
                case 2:
                    r = p;
                    g = v;
                    b = t;
                    break;
                case 3:
                    r = p;
                    g = q;
                    b = v;
                    break;
                case 4:
                    r = t;
                    g = p;
                    b = v;
                    break;
                case 5:
                    r = v;
                    g = p;
                    b = q;
                    break;
            }
        }
        // Channels are truncated, not rounded, so v=0.5 gives 127.
        return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }

    /**
     * Allocates hsb when it is null. Pure red (255,0,0) gives max 1 and min 0, so hue 0,
     * saturation 1, brightness 1.
     */
    private static float[] rgbToHsv(int red, int green, int blue, float[] hsb) {
        float hue = 0.0f;
        float saturation = 0.0f;
        float brightness;

        if (hsb == null) {
            hsb = new float[3];
        }

        float rf = red / 255f;
        float gf = green / 255f;
        float bf = blue / 255f;
        float maxComponent = rf;
        float minComponent = rf;

        // else-if is enough, because a green above the red maximum cannot also be below the red
        // minimum.
        if (gf > maxComponent) {
            maxComponent = gf;
        } else if (gf < minComponent) {
            minComponent = gf;
        }
        if (bf > maxComponent) {
            maxComponent = bf;
        } else if (bf < minComponent) {
            minComponent = bf;
        }

        brightness = maxComponent;
        if (maxComponent == minComponent) {
            hue = 0;
        } else {
            if (maxComponent == rf) {
                hue = (60.0f * ((gf - bf) / (maxComponent - minComponent)));

                // Red-led colors that lean to blue come out negative, so 360 is added: (255,0,128)
                // gives about -30, then about 330.
                if (gf < bf) {
                    hue += 360;
                }
            } else if (maxComponent == gf) {
                hue = (60.0f * ((bf - rf) / (maxComponent - minComponent))) + 120;
            } else if (maxComponent == bf) {
                hue = (60.0f * ((rf - gf) / (maxComponent - minComponent))) + 240;
            }
        }

        if (maxComponent == 0) {
            saturation = 0;
        } else {
            saturation = (maxComponent - minComponent) / maxComponent;
        }

        // Every grey, black included, gets hue -1, the marker that hsvToRgb checks for.
        if (saturation == 0) {
            hue = -1;
        }

        hsb[0] = hue;
        hsb[1] = saturation;
        hsb[2] = brightness;
        return hsb;
    }
}
