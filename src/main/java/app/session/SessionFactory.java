/*
 * Kotlin no-argument function held as a singleton in INSTANCE; each invoke call returns a new
 * IsoDateParser.
 */
package app.session;

import app.net3.Interval;
import app.net3.IsoDateParser;

import kotlin.jvm.functions.Function0;

import nl.p_2;

public final class SessionFactory extends p_2 implements Function0 {
   public static final SessionFactory INSTANCE = new SessionFactory();

   public SessionFactory() {
      super(0);
   }

   @Override
   public final Object invoke() {
      Interval interval = Interval.SECOND;
      return new IsoDateParser();
   }
}
