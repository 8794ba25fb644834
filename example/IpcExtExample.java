/*
 * Runs the library end to end in one process. It starts the module, registers an echo function and
 * a counting function with a closure, and lets a gatherer collect the channel that a loopback
 * server accepts. It then sends two answered requests and one unanswered request over that
 * channel, and passes two events through a queue. Finally it ends the channel, halts and releases
 * the gatherer, deregisters both functions and shuts the module down. The logger shares its name
 * with the gatherer's anchor factory, so the gatherer's trace lines are printed with the trace
 * prefix.
 */
import de.galberex.ipc_ext.IpcExt;
import de.galberex.ipc_ext.IpcExtChannelGatherer;
import de.galberex.ipc_ext.IpcExtEventQueue;
import de.galberex.ipc_ext.IpcExtFunction;
import de.galberex.ipc_ext.IpcExtModule;
import de.galberex.ipc_ext.IpcExtName;
import de.galberex.ipc_ext.loopback.LoopbackChannel;
import de.galberex.ipc_ext.loopback.LoopbackServer;
import de.galberex.pb.PbException;
import de.galberex.pb.PbIdentifier;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreAddress;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.trace.TraceAnchorFactory;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The library's example, over the loopback stand-in: mvn -B -q compile exec:java
 */
public final class IpcExtExample {
  /**
   * The closure of the function count: how often it was called.
   */
  private static final class Calls extends PbRcBaseObject {
    /**
     * Counted up by the count handler on each call; the value after the increment is the response.
     */
    private final AtomicInteger count = new AtomicInteger();

    private Calls() {
      super(PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, Calls.class));
    }
  }

  public static void main(final String[] args) throws Exception {
    final Logger trace = Logger.getLogger("example");
    // Without this the records would also go to the parent loggers' handlers and show up a second
    // time, without the prefix.
    trace.setUseParentHandlers(false);
    trace.addHandler(new Handler() {
      @Override
      public void publish(final LogRecord record) {
        System.out.println("  trace: " + record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    });

    // The module is started before any registration, since the registry lives with the module and
    // shutdown releases its records, as IpcExtTest checks.
    System.out.println("module started: " + IpcExtModule.INSTANCE.startup());

    final IpcExtFunction echo = function("echo");
    final IpcExtFunction count = function("count");
    final Calls calls = new Calls();
    // The echo handler answers with the request's own payload store and gets no closure.
    System.out.println("echo registered: "
        + IpcExt.registerFunction(echo, (request, closure) -> request.setResponse(request.getPayload()), PbOptional.empty()));
    // The handler reads the registered Calls through the closure, so the first call answers with
    // calls set to 1.
    System.out.println("count registered, with a closure: " + IpcExt.registerFunction(count, (request, closure) -> {
      final PbStore.Builder response = PbStore.Builder.newInstance();
      response.setValue(PbStoreAddress.newInstance("calls"), String.valueOf(closure.get().count.incrementAndGet()));
      request.setResponse(response.build());
    }, PbOptional.of(calls)));
    // Only the example's reference to calls is dropped here; the registered record keeps its own
    // until deregistration or shutdown.
    PbRcReferences.cleanup(calls);

    final LoopbackServer server = LoopbackServer.newInstance();
    final IpcExtChannelGatherer gatherer = IpcExtChannelGatherer.newInstance(server, TraceAnchorFactory.newInstance("example"));
    gatherer.start();
    // The accepted channel is also offered to the gatherer's queue; the reference returned here is
    // the example's and is released further down.
    final LoopbackChannel channel = server.accept();

    // The payload is count's stored form, and echo hands it straight back, so the printed store is
    // that of count.
    System.out.println("echo answered: " + channel.sendRequest(echo, count).get());
    // count ignores its payload (echo here) and, on this first call, answers with calls 1.
    System.out.println("count answered: " + channel.sendRequest(count, echo).get());
    try {
      // Nothing is registered as missing, so get throws PbException instead of returning.
      channel.sendRequest(function("missing"), echo).get();
    } catch (final PbException e) {
      System.out.println("missing failed: " + e.getMessage());
    }

    final PbIdentifier events = PbIdentifier.newInstance();
    final IpcExtEventQueue queue = IpcExtEventQueue.newInstance();
    // The queue is added before sending, because an event only reaches queues already added for
    // its identifier.
    channel.addEventQueue(events, queue);
    channel.sendEvent(events, function("first"));
    channel.sendEvent(events, function("second"));
    // Events are polled in the order they were sent, first and then second.
    System.out.println("event polled: " + queue.poll().get());
    System.out.println("event polled: " + queue.poll().get());
    channel.removeEventQueue(events, queue);

    System.out.println("channel ends");
    // Once the channel has ended the gatherer takes it out. Calling halt and then waitHalted
    // leaves no run of the gatherer's task before any reference is released.
    channel.end();
    gatherer.halt();
    gatherer.waitHalted();
    // The gatherer is released first and then the channel and server it used, each by the one
    // reference the example holds.
    PbRcReferences.cleanup(gatherer);
    PbRcReferences.cleanup(channel);
    PbRcReferences.cleanup(server);
    System.out.println("gatherer halted and released");

    // Each call prints true here; a second deregistration of the same function would give false.
    System.out.println("echo deregistered: " + IpcExt.deregisterFunction(echo));
    System.out.println("count deregistered: " + IpcExt.deregisterFunction(count));
    IpcExtModule.INSTANCE.shutdown();
    System.out.println("module shut down");
  }

  /**
   * Every name built here is lower camel case, the form IpcExtName.fromString accepts.
   */
  private static IpcExtFunction function(final String name) {
    return IpcExtFunction.newInstance(IpcExtModule.INSTANCE, IpcExtName.newInstance(name));
  }
}
