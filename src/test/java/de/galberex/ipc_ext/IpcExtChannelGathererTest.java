/*
 * Each test starts a gatherer on a loopback server and then uses awaitTrace to wait for the
 * gatherer's own trace lines, not for a fixed time. The handler is attached to the logger that
 * carries the anchor factory's name, and it feeds every message into a queue. The class timeout of
 * 20 seconds ends a test whose awaited line never comes. Every object the test creates or receives
 * is released by the test.
 */
package de.galberex.ipc_ext;

import static org.junit.jupiter.api.Assertions.assertThrows;

import de.galberex.ipc_ext.loopback.LoopbackChannel;
import de.galberex.ipc_ext.loopback.LoopbackServer;
import de.galberex.ipc_ext.server.IpcExtServerSet;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.trace.TraceAnchorFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The gatherer's own trace tells when its task has taken a channel in or out, and once it has
 * halted, no run of it is left. A released channel refuses one more cleanup, which shows that the
 * gatherer let go of it.
 */
@Timeout(20)
class IpcExtChannelGathererTest {
  /**
   * JUnit makes a new instance for each test, so every test has its own server, released in
   * release.
   */
  private final LoopbackServer server = LoopbackServer.newInstance();
  private final TraceAnchorFactory anchor = TraceAnchorFactory.newInstance("gathererTest");
  /**
   * Unbounded, so publish never blocks while adding a message.
   */
  private final BlockingQueue<String> trace = new LinkedBlockingQueue<>();
  private final Handler handler = new Handler() {
    @Override
    public void publish(final LogRecord record) {
      trace.add(record.getMessage());
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
  };

  @BeforeEach
  void listen() {
    // Loggers are shared by name across the JVM, so the handler is added for each test and removed
    // after it, and no test sees another's lines.
    Logger.getLogger("gathererTest").addHandler(handler);
  }

  @AfterEach
  void release() {
    Logger.getLogger("gathererTest").removeHandler(handler);
    PbRcReferences.cleanup(server);
  }

  @Test
  void channelIsKeptUntilItEnds() throws InterruptedException {
    final IpcExtChannelGatherer gatherer = IpcExtChannelGatherer.newInstance(server, anchor);
    gatherer.start();
    final LoopbackChannel channel = server.accept();
    // Waiting for the add before ending the channel ensures the gatherer holds the channel when
    // end is signalled.
    awaitTrace("Channel added.");

    channel.end();
    awaitTrace("Channel removed.");
    gatherer.halt();
    gatherer.waitHalted();

    // By now the test's reference is the last, so one cleanup releases the channel and the second
    // one throws.
    assertReleasedAfterCleanup(channel);
    PbRcReferences.cleanup(gatherer);
  }

  @Test
  void haltReleasesOpenChannelsAndReleaseLeavesTheServer() throws InterruptedException {
    final IpcExtChannelGatherer gatherer = IpcExtChannelGatherer.newInstance(server, anchor);
    gatherer.start();
    final LoopbackChannel channel = server.accept();
    awaitTrace("Channel added.");

    gatherer.halt();
    gatherer.waitHalted();
    assertReleasedAfterCleanup(channel);

    PbRcReferences.cleanup(gatherer);
    // After the gatherer is released, a newly accepted channel has no holder but the test, which
    // shows that the gatherer removed its queue from the server.
    assertReleasedAfterCleanup(server.accept());
  }

  @Test
  void gathersFromEachServerOfASet() throws InterruptedException {
    final LoopbackServer second = LoopbackServer.newInstance();
    final IpcExtServerSet.Builder builder = IpcExtServerSet.Builder.newInstance();
    builder.add(server);
    builder.add(second);
    final IpcExtServerSet servers = builder.build();
    final IpcExtChannelGatherer gatherer = IpcExtChannelGatherer.newInstance(servers, anchor);
    // The set, the builder and the second server are released right after newInstance;
    // second.accept below still reaches the gatherer, which keeps its own hold.
    PbRcReferences.cleanup(servers);
    PbRcReferences.cleanup(builder);
    PbRcReferences.cleanup(second);
    gatherer.start();

    final LoopbackChannel first = server.accept();
    final LoopbackChannel other = second.accept();
    // Two lines are awaited, one for each channel; both lines read the same, so the order of the
    // servers does not matter.
    awaitTrace("Channel added.");
    awaitTrace("Channel added.");

    gatherer.halt();
    gatherer.waitHalted();
    PbRcReferences.cleanup(gatherer);
    assertReleasedAfterCleanup(first);
    assertReleasedAfterCleanup(other);
  }

  private void awaitTrace(final String message) throws InterruptedException {
    // take blocks until a line arrives; lines that differ, such as the server's own trace, are
    // dropped.
    while (!trace.take().equals(message)) {
      continue;
    }
  }

  private static void assertReleasedAfterCleanup(final IpcExtChannel channel) {
    PbRcReferences.cleanup(channel);
    // A cleanup of an already released object throws IllegalStateException.
    assertThrows(IllegalStateException.class, () -> PbRcReferences.cleanup(channel));
  }
}
