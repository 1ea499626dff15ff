/*
 * Waits for a Service to be running (a) or terminated (b), with the Duration limit turned into
 * saturated nanoseconds; TimeoutException comes from the Service when time runs out.
 */
package com.google.common.util.concurrent;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class c0_2 {

  public static void a(Service service, Duration timeout) throws TimeoutException {
    service.awaitRunning(Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }

  public static void b(Service service, Duration timeout) throws TimeoutException {
    service.awaitTerminated(Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }
}
