/*
 * Stand-in for the Mobile Sensor API (JSR-256), which no registry serves. The emulated phone has
 * one acceleration sensor when the system property sensor.tilt names its tilt file.
 */
package javax.microedition.sensor;

public class SensorManager {
	public static SensorInfo[] findSensors(String quantity, String contextType) {
		// Ignores contextType, which JSR-256 also matches.
		if ("acceleration".equals(quantity) && System.getProperty("sensor.tilt") != null) {
			return new SensorInfo[] { new SensorInfo("sensor:acceleration") };
		}
		return new SensorInfo[0];
	}
}
