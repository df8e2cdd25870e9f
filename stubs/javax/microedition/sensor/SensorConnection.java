/*
 * Stand-in for the Mobile Sensor API (JSR-256), which no registry serves: an open sensor.
 */
package javax.microedition.sensor;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
	/** Blocks until bufferSize samples are taken; one Data a channel. */
	Data[] getData(int bufferSize) throws IOException;
}
