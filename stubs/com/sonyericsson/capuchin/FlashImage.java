/*
 * Stand-in for the phone's Flash Lite renderer, which no registry serves and which is not rebuilt
 * here: it reads the movie's stream and draws nothing of its own.
 */
package com.sonyericsson.capuchin;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class FlashImage {
	private FlashImage() {
	}

	public static FlashImage createImage(InputStream in, Object listener) throws IOException {
		while (in.read() != -1) {
		}
		in.close();
		return new FlashImage();
	}

	public void render(Graphics g, int x, int y, int width, int height) {
	}
}
