/*
 * Adapts Duration timeouts to TimeLimiter methods that take a long and a TimeUnit. Each Duration
 * becomes saturated nanoseconds, and the call's result and checked exceptions pass straight
 * through. a and d use the uninterruptible variants and so do not declare InterruptedException,
 * while b and e do.
 */
package com.google.common.util.concurrent;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class m0_2 {

  /**
   * CanIgnoreReturnValue lets a caller run the callable only for its effects without a
   * return-value warning.
   */
  @CanIgnoreReturnValue
  public static <T> T a(
      TimeLimiter limiter, Callable<T> callable, Duration timeout)
      throws TimeoutException, ExecutionException {
    return limiter.callUninterruptiblyWithTimeout(
        callable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }

  @CanIgnoreReturnValue
  public static <T> T b(TimeLimiter limiter, Callable<T> callable, Duration timeout)
      throws TimeoutException, InterruptedException, ExecutionException {
    return limiter.callWithTimeout(callable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }

  /**
   * Returns the limiter's proxy of interfaceType over target, where the timeout applies to each
   * call made through that proxy.
   */
  public static <T> T c(
      TimeLimiter limiter, T target, Class<T> interfaceType, Duration timeout) {
    return limiter.newProxy(target, interfaceType, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }

  public static void d(
      TimeLimiter limiter, Runnable runnable, Duration timeout) throws TimeoutException {
    limiter.runUninterruptiblyWithTimeout(runnable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }

  public static void e(TimeLimiter limiter, Runnable runnable, Duration timeout)
      throws TimeoutException, InterruptedException {
    limiter.runWithTimeout(runnable, Internal.toNanosSaturated(timeout), TimeUnit.NANOSECONDS);
  }
}
