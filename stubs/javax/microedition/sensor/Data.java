/*
 * Stand-in for the Mobile Sensor API (JSR-256), which no registry serves: the samples of one
 * channel.
 */
package javax.microedition.sensor;

public class Data {
	private final double[] values;

	public Data(double[] values) {
		this.values = values;
	}

	public double[] getDoubleValues() {
		return values;
	}
}
