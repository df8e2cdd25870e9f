/*
 * Stand-in for the phone's backlight control (Nokia UI API), which no registry serves. It keeps
 * the level it was set to, counts the changes and prints each one.
 */
package com.nokia.mid.ui;

public class DeviceControl {
	public static int level = -1;
	public static int changes;

	public static synchronized void setLights(int num, int lightLevel) {
		if (lightLevel != level) {
			level = lightLevel;
			changes++;
			System.out.println("backlight " + num + ": " + lightLevel);
		}
	}
}
