package seps;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TitleBarImages {
	public Image leftImage = loadImage("tl");
	public Image middleImage = loadImage("t");
	public Image rightImage = mirrorImage(leftImage);
	public Image scrollEndLeft = loadImage("sbl");
	public Image scrollBar = loadImage("sb");
	public Image scrollEndRight = mirrorImage(scrollEndLeft);
	
	public Image trackIcon = loadImage("track");
	public Image artistIcon = loadImage("artist");
	public Image albumIcon = loadImage("album");
	public Image exitIcon = loadImage("exit");
	public Image starIcon = loadImage("star");
	
	public Image zeroIcon = loadImage("zero");
	public Image poundIcon = loadImage("pound");
	public Image palIcon = loadImage("pal");
	
	public Image sleepIcon = loadImage("slp");
	
	public int imageHeight;
	public int imageWidth;
	
	public TitleBarImages() {
		imageWidth = scrollEndLeft.getWidth();
		imageHeight = scrollEndLeft.getHeight();
	}
	
	private Image loadImage(String name) {
		try {
			byte[] buffer;
			InputStream i = getClass().getResourceAsStream("/res/" + name + ".xid");
			// Little-endian length: bytes 0x10 then 0x02 give 16 | (2 << 8) = 528.
			int len = (i.read() | (i.read() << 8));
			buffer = new byte[len];
			new DataInputStream(i).readFully(buffer, 0, len);
			i.close();
			buffer = xorDecrypt(buffer);
			// On any failure the stack trace is printed and the field is left null.
			return Image.createImage(buffer, 0, buffer.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static byte[] xorDecrypt(byte[] buffer) {
		int l = 119;
		for (int i = 0, n = buffer.length; i < n; i++) {
			// Every byte is XORed with the same constant, so running this twice gives back the
			// original bytes.
			buffer[i] ^= l;
		}
		return buffer;
	}
	
	private static Image mirrorImage(Image src) {
		int w = src.getWidth();
		int h = src.getHeight();
		return Image.createImage(src, 0, 0, w, h, Sprite.TRANS_MIRROR);
	}
}
