/*
 * Runs a callback after the device has stayed on battery power for five minutes. start registers a
 * receiver for battery-change broadcasts. Each broadcast is posted to the handler and updates
 * onBattery; while registered, this cancels any pending callback and schedules a new one only when
 * on battery. stop cancels and unregisters, and the registered flag makes repeat register or
 * unregister calls do nothing.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

public final class BatteryMonitor
{
    public final Context context;
    public final BroadcastReceiver receiver;

    public boolean onBattery;
    public Runnable callback;
    public Handler handler;
    public boolean registered = false;

    public BatteryMonitor(Context context, Runnable callback)
    {
        this.context = context;
        this.callback = callback;
        receiver = new BatteryReceiver();
        // Handler() binds to the constructing thread's Looper, so the callback and state updates
        // run on that thread.
        handler = new Handler();
    }

    public static Handler getHandler(BatteryMonitor monitor)
    {
        return monitor.handler;
    }

    public static void updateOnBattery(BatteryMonitor monitor, boolean onBattery)
    {
        monitor.setOnBattery(onBattery);
    }

    public void scheduleCallback()
    {
        cancelCallback();

        if (onBattery)
            handler.postDelayed(callback, 5 * 60 * 1000);
    }

    public void stop()
    {
        cancelCallback();
        unregister();
    }

    public final void cancelCallback()
    {
        // Passing null clears everything posted to this handler, including queued power-change
        // updates, not only the callback.
        handler.removeCallbacksAndMessages(null);
    }

    public final void setOnBattery(boolean onBattery)
    {
        this.onBattery = onBattery;

        if (registered)
            scheduleCallback();
    }

    public final void register()
    {
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
    }

    public void start()
    {
        register();
        scheduleCallback();
    }

    public final void unregister()
    {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public final class BatteryReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // not plugged in (or unknown) means running on battery
                final boolean onBattery = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;

                getHandler(BatteryMonitor.this).post(() -> onPowerChanged(onBattery));
            }
        }

        private void onPowerChanged(boolean newOnBattery)
        {
            updateOnBattery(BatteryMonitor.this, newOnBattery);
        }
    }

}
