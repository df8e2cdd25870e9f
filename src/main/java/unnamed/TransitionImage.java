/*
 * Draws an image centred on a point, optionally through a Transition, and also carries static
 * helpers that fetch a body over HTTP with GET, split bytes into lines and percent-encode strings.
 * The drawing side needs setTransition before start or isFinished, and draw shifts the graphics
 * origin so transitions can paint at 0,0.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TransitionImage {
    private Transition transition;
    private Image      image;
    private int width;
    private int height;

    /**
     * Caches the image size for centring; the image must not be null.
     */
    public TransitionImage(Image image) {
        this.transition = null;
        this.image = null;
        this.width = 0;
        this.height = 0;

        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    public final void setTransition(Transition transition) {
        this.transition = transition;
    }

    /**
     * Needs setTransition first; the transition then runs for 1400 milliseconds.
     */
    public final void start(long duration) {
        transition.start(1400L);
    }
    
    public final boolean isFinished() {
        return transition.isFinished();
    }

    /**
     * Without a transition the image is centred on x, y; with one, the origin is moved to the
     * image's top-left corner so the same centring holds for transition frames.
     */
    public final void draw(Graphics g, int x, int y, int anchor) {
        if (transition == null) {
            g.drawImage(image, x, y, Graphics.VCENTER|Graphics.HCENTER);
        } else {
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();

            // For a 100x80 image at 120, 160 the origin moves to 70, 120.
            int dx = x - width / 2;
            int dy = y - height / 2;

            g.translate(dx, dy);
            transition.draw(g, image);
            g.translate(-dx, -dy);

            // Subclass frames set their own clips, so the caller's clip is restored after drawing.
            g.setClip(cx, cy, cw, ch);
        }
    }

    public TransitionImage() {
    }

    /**
     * Each byte becomes one char and the text before each newline becomes an element, keeping any
     * carriage return; "a\nb\n" gives [a, b], while bytes after the last newline are not returned,
     * so "a\nb" gives only [a].
     */
    public static Vector splitLines(byte[] b) {
        Vector result = new Vector();
        if (b == null || b.length == 0)
            return result;

        StringBuffer line = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '\n') {
                result.addElement(line.toString());
                line = new StringBuffer();
            } else {
                line.append((char)b[i]);
            }
        }

        return result;
    }
    
    /**
     * Returns null for null. Listed punctuation gets fixed escapes, NUL and space both become %20,
     * other ASCII characters are copied, and higher characters become percent-escaped UTF-8 bytes
     * in lowercase hex.
     */
    public static String urlEncode(String str) {
        if (str == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch(c) {
                case '!' : {
                    buffer.append("%21");
                    break;
                }
                case '\'' : {
                    buffer.append("%27");
                    break;
                }
                case '~' : {
                    buffer.append("%7E");
                    break;
                }
                case '\0' :
                case ' ' : {
                    buffer.append("%20");
                    break;
                }
                case '#' : {
                    buffer.append("%23");
                    break;
                }
                case '%' : {
                    buffer.append("%25");
                    break;
                }
                case '&' : {
                    buffer.append("%26");
                    break;
                }
                case '+' : {
                    buffer.append("%2b");
                    break;
                }
                case '-' : {
                    buffer.append("%2D");
                    break;
                }
                case '.' : {
                    buffer.append("%2E");
                    break;
                }
                case '/' : {
                    buffer.append("%2F");
                    break;
                }
                case ':' : {
                    buffer.append("%3A");
                    break;
                }
                case ';' : {
                    buffer.append("%3B");
                    break;
                }
                case '<' : {
                    buffer.append("%3c");
                    break;
                }
                case '=' : {
                    buffer.append("%3d");
                    break;
                }
                case '>' : {
                    buffer.append("%3e");
                    break;
                }
                case '?' : {
                    buffer.append("%3F");
                    break;
                }
                case '[' : {
                    buffer.append("%5b");
                    break;
                }
                case '\\' : {
                    buffer.append("%5c");
                    break;
                }
                case ']' : {
                    buffer.append("%5d");
                    break;
                }
                case '^' : {
                    buffer.append("%5e");
                    break;
                }
                case '{' : {
                    buffer.append("%7b");
                    break;
                }
                case '}' : {
                    buffer.append("%7d");
                    break;
                }
                default : {
                    if (c < 0x80) {
                        buffer.append(c);
                    } else if (c > 0x7f && c < 0x800) {
                        buffer.append('%');
                        // Adding 256 forces three hex digits and substring(1) keeps the last two:
                        // for 0xE9 the lead byte is 0xC3 and the trail byte 0xA9, giving %c3%a9.
                        buffer.append(Integer.toHexString(((c >> 6)  |  0xc0) + 256).substring(1));
                        buffer.append('%');
                        buffer.append(Integer.toHexString(((c & 0x3f)  |  0x80) + 256).substring(1));
                    } else if (c > 0x7ff  &&  c < 0x10000){
                        buffer.append('%');
                        // Three-byte form for 0x800 and up: 0x20AC gives %e2%82%ac.
                        buffer.append(Integer.toHexString(((c >> 12) | 0xe0) + 256).substring(1));
                        buffer.append('%');
                        buffer.append(Integer.toHexString((((c >> 6) & 0x3f)|0x80) + 256).substring(1));
                        buffer.append('%');
                        buffer.append(Integer.toHexString(((c & 0x3f)|0x80) + 256).substring(1));
                    }
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Opens url, which must yield an HTTP connection for the cast to succeed, sends GET with the
     * given Host header and returns the whole body; the connection is closed whether reading
     * succeeds or throws.
     */
    public static byte[] fetchBytes(String url, String host) throws IOException {
        HttpConnection connection = null;
        try {
            // Create a GET request
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
            connection.setRequestProperty("Host", host);

            return readResponse(connection);
        } finally {
            // Close the HttpConnection
            closeQuietly(connection);
        }
    }

    /**
     * Accepts only a 200 status, throwing IOException with the code otherwise. A declared length
     * is read into an array of exactly that size; when the length is unknown (-1) the body is read
     * a byte at a time until the stream ends. The caller keeps the connection; only the input
     * stream is closed here.
     */
    public static byte[] readResponse(HttpConnection connection) throws IOException {
        // Check the HTTP response code
        int response = connection.getResponseCode();
        // The HTTP response code must be 200 OK; anything else indicates a problem
        if (response != HttpConnection.HTTP_OK) {
            throw new java.io.IOException("HTTP response code not OK: " + response);
        }

        int len = (int) connection.getLength();
        InputStream input = null;
        try {
            // Read HTTP response body:
            input = connection.openInputStream();

            if (len >= 0) {
                byte[] data = new byte[len];
                int ch = 0, count = 0;
                // Reads until the declared length is filled or the stream ends. A body that ends
                // before its declared length raises IOException.
                while (count != data.length && ch != -1) {
                    ch = input.read(data, count, data.length - count);
                    count += ch;
                }
                if (ch == -1) {
                    throw new IOException("Response ended before its length");
                }
                return data;
            } else {
                // Bytes are collected until read returns -1, then copied in arrival order into an
                // array sized to the count.
                Vector temp = new Vector();
                int ch;
                while ((ch = input.read()) >= 0)
                    temp.addElement(new Byte((byte) ch));

                byte[] data = new byte[temp.size()];
                Enumeration it = temp.elements();
                int i = 0;
                while (it.hasMoreElements()) {
                    Byte b = (Byte) it.nextElement();
                    data[i++] = b.byteValue();
                }
                
                return data;
            }

        } finally {
            // Errors from closing the stream are swallowed so they cannot replace the result or an
            // earlier exception.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Accepts null and swallows any close error, so it can run from finally blocks.
     */
    public static void closeQuietly(HttpConnection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch(Exception e) {
        }
    }    
}
