/*
 * Checks the static calls of a0_2, b0_2, c0_2 and m0_2 by their results, run counts and timeouts.
 * They run against a two-thread listening scheduled executor, Guava services, and a
 * SimpleTimeLimiter built on that executor. JUnit makes a new instance, and so a new executor, for
 * each test, and shutDown stops it afterwards so that repeating or sleeping tasks do not outlive
 * the test.
 */
package com.google.common.util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

/** The static forwarders, run against Guava's own executors, services and time limiter. */
public class ForwardersTest {
  private final ListeningScheduledExecutorService executor =
      MoreExecutors.listeningDecorator(Executors.newScheduledThreadPool(2));

  @After
  public void shutDown() {
    // shutdownNow interrupts whatever is still running, such as the five-second sleeps left by the
    // timeout test.
    executor.shutdownNow();
  }

  @Test
  public void submitForwardsEachForm() throws Exception {
    AtomicInteger runs = new AtomicInteger();
    // Each get waits for its task, so the third call reads 3 only if the two before it each ran
    // the task once.
    assertNull(a0_2.a(executor, runs::incrementAndGet).get());
    assertEquals("done", a0_2.b(executor, runs::incrementAndGet, "done").get());
    assertEquals(Integer.valueOf(3), a0_2.c(executor, runs::incrementAndGet).get());
  }

  @Test
  public void scheduleOnceWithDurationOrUnit() throws Exception {
    AtomicInteger runs = new AtomicInteger();
    Callable<String> callable = () -> "called";
    b0_2.a(executor, runs::incrementAndGet, Duration.ofMillis(5)).get();
    assertEquals("called", b0_2.b(executor, callable, Duration.ofMillis(5)).get());
    b0_2.c(executor, runs::incrementAndGet, 5, TimeUnit.MILLISECONDS).get();
    assertEquals("called", b0_2.d(executor, callable, 5, TimeUnit.MILLISECONDS).get());
    // The two calls given runs::incrementAndGet each ran once; the callable ones are checked by
    // their value.
    assertEquals(2, runs.get());
  }

  @Test
  public void repeatAtFixedRateAndWithFixedDelay() throws Exception {
    // Each form must run the task three times; with no initial delay and a 2 ms period or delay,
    // that takes a few milliseconds.
    assertRepeats(task -> b0_2.e(executor, task, Duration.ZERO, Duration.ofMillis(2)));
    assertRepeats(task -> b0_2.f(executor, task, 0, 2, TimeUnit.MILLISECONDS));
    assertRepeats(task -> b0_2.g(executor, task, Duration.ZERO, Duration.ofMillis(2)));
    assertRepeats(task -> b0_2.h(executor, task, 0, 2, TimeUnit.MILLISECONDS));
  }

  private interface Repeater {
    Future<?> start(Runnable task);
  }

  private static void assertRepeats(Repeater repeater) throws InterruptedException {
    // Three counts within five seconds prove the task repeats; cancel(true) then stops it and
    // interrupts a run in progress.
    CountDownLatch threeRuns = new CountDownLatch(3);
    Future<?> future = repeater.start(threeRuns::countDown);
    assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
    future.cancel(true);
  }

  @Test
  public void durationTooLongForNanosSaturates() {
    // 200,000 days is about 1.73e19 ns, past Long.MAX_VALUE of about 9.22e18 ns (about 106,751
    // days). The delay must still exceed 100,000 days (8.64e18 ns), which a wrapped, negative
    // value would not.
    ListenableScheduledFuture<?> future = b0_2.a(executor, () -> {}, Duration.ofDays(200_000));
    assertTrue(future.getDelay(TimeUnit.NANOSECONDS) > Duration.ofDays(100_000).toNanos());
    future.cancel(false);
  }

  @Test
  public void awaitRunningAndTerminated() throws Exception {
    // AbstractIdleService runs startUp and shutDown on another thread, so the state is read only
    // after each wait.
    Service service = new AbstractIdleService() {
      @Override protected void startUp() {}
      @Override protected void shutDown() {}
    };
    service.startAsync();
    c0_2.a(service, Duration.ofSeconds(5));
    assertEquals(Service.State.RUNNING, service.state());
    service.stopAsync();
    c0_2.b(service, Duration.ofSeconds(5));
    assertEquals(Service.State.TERMINATED, service.state());
  }

  @Test(expected = TimeoutException.class)
  public void awaitRunningTimesOut() throws Exception {
    // doStart never calls notifyStarted, so the service stays STARTING and the 20 ms wait must end
    // in TimeoutException.
    Service neverStarts = new AbstractService() {
      @Override protected void doStart() {}
      @Override protected void doStop() {}
    };
    neverStarts.startAsync();
    c0_2.a(neverStarts, Duration.ofMillis(20));
  }

  @Test
  public void timeLimiterCallsRunsAndProxies() throws Exception {
    TimeLimiter limiter = SimpleTimeLimiter.create(executor);
    AtomicInteger runs = new AtomicInteger();
    assertEquals("a", m0_2.a(limiter, () -> "a", Duration.ofSeconds(5)));
    assertEquals("b", m0_2.b(limiter, () -> "b", Duration.ofSeconds(5)));
    m0_2.d(limiter, runs::incrementAndGet, Duration.ofSeconds(5));
    m0_2.e(limiter, runs::incrementAndGet, Duration.ofSeconds(5));
    // d and e are each given runs::incrementAndGet once, hence 2.
    assertEquals(2, runs.get());
    Callable<String> target = () -> "proxied";
    @SuppressWarnings("unchecked")
    Callable<String> proxy = m0_2.c(limiter, target, Callable.class, Duration.ofSeconds(5));
    assertEquals("proxied", proxy.call());
  }

  @Test
  public void timeLimiterStopsASlowCall() throws Exception {
    TimeLimiter limiter = SimpleTimeLimiter.create(executor);
    Callable<String> slow = () -> {
      Thread.sleep(5_000);
      return "late";
    };
    try {
      m0_2.a(limiter, slow, Duration.ofMillis(20));
      fail("a slow call returned");
    } catch (TimeoutException expected) {
    }
    try {
      // sleepQuietly handles Thread.sleep's checked InterruptedException, so the lambda has no
      // checked exception to declare.
      m0_2.e(limiter, () -> sleepQuietly(5_000), Duration.ofMillis(20));
      fail("a slow run returned");
    } catch (TimeoutException expected) {
    }
  }

  private static void sleepQuietly(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // Restores the interrupt flag when shutdownNow or a cancel interrupts the sleep.
      Thread.currentThread().interrupt();
    }
  }
}
