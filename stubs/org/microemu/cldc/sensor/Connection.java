/*
 * Stand-in for the phone's accelerometer, opened by MicroEmulator's Connector for "sensor:" URLs.
 * It takes a sample every SAMPLE_MS; the x axis (channel 0) is the tilt in m/s^2 read from the
 * text file named by the system property sensor.tilt, y is 0 and z is gravity. A missing or empty
 * file reads as 0.
 */
package org.microemu.cldc.sensor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, SensorConnection {
	public static final int SAMPLE_MS = 50;

	public javax.microedition.io.Connection open(String name) throws IOException {
		return new Connection();
	}

	public Data[] getData(int bufferSize) throws IOException {
		// No check for bufferSize < 1, which JSR-256 rejects with IllegalArgumentException.
		double[] x = new double[bufferSize];
		for (int i = 0; i < bufferSize; i++) {
			try {
				Thread.sleep(SAMPLE_MS);
			} catch (InterruptedException e) {
				throw new IOException(e.toString());
			}
			x[i] = readTilt();
		}
		return new Data[] { new Data(x), new Data(new double[bufferSize]), new Data(filled(bufferSize, 9.81)) };
	}

	private static double readTilt() {
		try {
			String s = new String(Files.readAllBytes(Paths.get(System.getProperty("sensor.tilt")))).trim();
			return s.length() == 0 ? 0 : Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static double[] filled(int n, double value) {
		double[] a = new double[n];
		for (int i = 0; i < n; i++) {
			a[i] = value;
		}
		return a;
	}

	public void close() {
	}
}
