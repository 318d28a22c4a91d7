/*
 * Deprecated empty class that only declares the four style interfaces it implements.
 */
package app;

import style.ColorStateDrawable;
import style.StyleMap;
import style.StyleSet;
import style.StyleState;

@Deprecated
public class LegacyStub implements ColorStateDrawable, StyleState, StyleMap, StyleSet {
}
