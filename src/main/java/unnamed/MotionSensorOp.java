package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/**
 * Reads the phone's accelerometer. apply(axis, sensitivity) gives the axis reading once it passes
 * the sensitivity after having been within it, so one flick gives one value; otherwise, and with
 * no sensor, it gives 0.
 */
public final class MotionSensorOp
    implements IntBinaryOp
{
    private SensorConnection sensor;
    /**
     * Starts true, so the first reading beyond the sensitivity counts.
     */
    private boolean settled = true;

    public MotionSensorOp()
    {
        try
        {
            // When no sensor is found or opening fails, sensor stays null and apply always returns
            // 0.
            SensorInfo[] infos = SensorManager.findSensors("acceleration", null);
            if(infos.length > 0)
                sensor = (SensorConnection) Connector.open(infos[0].getUrl());
        }
        catch (Exception e) { }
    }

    public final int apply(int axis, int sensitivity)
    {
        if(sensor == null)
            return 0;
        try
        {
            // One sample per channel. An axis with no channel throws, and the catch below turns
            // that into 0.
            Data[] data = sensor.getData(1);
            // Truncated toward zero: 12.9 gives 12 and -0.9 gives 0.
            int value = (int) data[axis].getDoubleValues()[0];
            // A reading equal to the sensitivity counts as within it and re-arms.
            if(Math.abs(value) <= sensitivity)
            {
                settled = true;
            }
            else if(settled)
            {
                settled = false;
                // While the axis stays beyond the sensitivity, settled stays false and later
                // readings give 0.
                return value;
            }
        }
        catch (Exception e) { }
        return 0;
    }
}
