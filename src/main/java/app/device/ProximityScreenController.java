/*
 * Switches the camera torch on and off from ambient light readings. start registers for the
 * default light sensor only when CameraSettings enables auto torch and such a sensor exists; stop
 * unregisters and clears the sensor. Each reading posts a torch change to the handler, so setTorch
 * runs on the thread that created this object.
 */
package app.device;

import com.journeyapps.barcodescanner.camera.CameraManager;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public final class ProximityScreenController implements SensorEventListener
{
    public Context context;
    public CameraManager screen;
    public CameraSettings settings;
    public Sensor lightSensor;
    public Handler handler;

    public ProximityScreenController(Context context, CameraManager screen, CameraSettings settings)
    {
        this.context = context;
        this.screen = screen;
        this.settings = settings;
        handler = new Handler();
    }

    private void applyScreenState(boolean on)
    {
        screen.setTorch(on);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // do nothing
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent)
    {
        float distance = sensorEvent.values[0];

        if (screen != null) {
            // Readings at or below 45 turn the torch on and readings at or above 450 turn it off;
            // values in between, e.g. 200, leave it unchanged.
            if (distance <= 45)
                postScreenState(true);
            else if (distance >= 450)
                postScreenState(false);
        }
    }

    public final void postScreenState(boolean on)
    {
        handler.post(() -> applyScreenState(on));
    }

    public void start()
    {
        if (settings.isAutoTorchEnabled()) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

            if (lightSensor != null)
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop()
    {
        // lightSensor serves as the registration flag, so stop without start, or after a start
        // that found no sensor, does nothing.
        if (lightSensor != null) {
            ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            lightSensor = null;
        }
    }
}
