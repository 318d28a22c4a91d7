/*
 * Contract for setting surface and view sizes and picking a Size.
 */
package ad.radio.view;

import android.util.Size;

public interface SurfaceSizer {

    void configure(int surfaceWidth, int surfaceHeight, int viewWidth, int viewHeight);

    Size selectSize(int width, int height);
}
