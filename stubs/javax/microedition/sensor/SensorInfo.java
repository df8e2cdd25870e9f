/*
 * Stand-in for the Mobile Sensor API (JSR-256), which no registry serves: describes one sensor.
 */
package javax.microedition.sensor;

public class SensorInfo {
	private final String url;

	SensorInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
