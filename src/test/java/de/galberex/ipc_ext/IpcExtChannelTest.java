/*
 * Tests the channel contract on a loopback channel, with the module started before each test and
 * shut down after it. A request reaches its registered function with the closure, and the answer
 * arrives both as a plain store and as a response object. Error responses and unknown functions
 * fail the future. A null payload or event throws with the argument's name, and events reach only
 * the queues added for their identifier, limited by a queue's bound.
 */
package de.galberex.ipc_ext;

import static de.galberex.ipc_ext.IpcExtTest.function;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.galberex.ipc_ext.loopback.LoopbackChannel;
import de.galberex.ipc_ext.loopback.LoopbackServer;
import de.galberex.pb.PbException;
import de.galberex.pb.PbIdentifier;
import de.galberex.pb.PbIntPositive;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreOptions;
import de.galberex.pb.PbToStoreConvertible;
import de.galberex.pb.rc.PbRcFutureResult;
import de.galberex.pb.rc.PbRcReferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IpcExtChannelTest {
  private final LoopbackServer server = LoopbackServer.newInstance();
  private final LoopbackChannel channel = server.accept();
  private final IpcExtFunction payload = function("payload");
  /**
   * Requests carry a payload in this stored form, so the answers are compared with it.
   */
  private final PbStore stored = payload.store(PbStoreOptions.SERIALIZATION_INSTANCE);

  @BeforeEach
  void startup() {
    // The registry exists only while the module is started, so each test can register functions.
    IpcExtModule.INSTANCE.startup();
  }

  @AfterEach
  void shutdown() {
    // Shutdown releases the registered records, so a function registered in one test is gone in
    // the next.
    IpcExtModule.INSTANCE.shutdown();
    PbRcReferences.cleanup(channel);
    PbRcReferences.cleanup(server);
  }

  @Test
  void requestReachesItsFunctionAndTheResponseItsSender() throws Exception {
    final IpcExtTest.Closure closure = new IpcExtTest.Closure();
    final List<Object> invoked = new ArrayList<>();

    // The handler records what it is given, so the test can check both the payload and the
    // closure.
    IpcExt.registerFunction(function("echo"), (request, c) -> {
      invoked.add(request.getPayload());
      invoked.add(c.get());
      request.setResponse(request.getPayload());
    }, PbOptional.of(closure));

    assertEquals(stored, channel.sendRequest(function("echo"), payload).get());
    // One invocation so far, which received the payload store and the very closure registered.
    assertEquals(List.of(stored, closure), invoked);

    // The stream variant gives a reference-counted future holding a response object, released by
    // the test once read.
    final PbRcFutureResult<IpcExtResponse, PbException> response = channel.sendRequestReceiveStream(function("echo"), payload);
    assertEquals(stored, response.get().getPayload());
    PbRcReferences.cleanup(response);
    PbRcReferences.cleanup(closure);
  }

  @Test
  void failedAndRefusedRequests() {
    IpcExt.registerFunction(function("fail"), (request, c) -> request.setResponseError(request.getPayload()), PbOptional.empty());

    // setResponseError fails the sender's future, so get throws PbException.
    assertThrows(PbException.class, () -> channel.sendRequest(function("fail"), payload).get());
    // No record exists for unknown, so the request fails without any handler running.
    assertThrows(PbException.class, () -> channel.sendRequest(function("unknown"), payload).get());
    // The cast picks the convertible overload; the message is the name of the null argument.
    assertEquals("payload", assertThrows(NullPointerException.class,
        () -> channel.sendRequest(function("fail"), (PbToStoreConvertible) null)).getMessage());
    assertEquals("event", assertThrows(NullPointerException.class,
        () -> channel.sendEvent(PbIdentifier.newInstance(), (PbToStoreConvertible) null)).getMessage());
  }

  @Test
  void eventsReachTheQueuesAddedForTheirIdentifierUntilRemoved() throws Exception {
    final PbIdentifier identifier = PbIdentifier.newInstance();
    final IpcExtEventQueue queue = IpcExtEventQueue.newInstance();
    // Holds at most one event, used below to make a send fail.
    final IpcExtEventQueue bounded = IpcExtEventQueue.newInstance(PbIntPositive.newInstance(1));

    channel.addEventQueue(identifier, queue);
    // get returns only when every queue took the event, and throws otherwise.
    channel.sendEvent(identifier, function("first")).get();
    channel.sendEvent(identifier, function("second")).get();
    // An event for another identifier does not reach queue.
    channel.sendEvent(PbIdentifier.newInstance(), function("other")).get();
    channel.removeEventQueue(identifier, queue);
    channel.sendEvent(identifier, function("late")).get();

    assertEquals(function("first").store(PbStoreOptions.SERIALIZATION_INSTANCE), queue.poll().get());
    assertEquals(function("second").store(PbStoreOptions.SERIALIZATION_INSTANCE), queue.poll().get());
    // Exactly the two events sent while the queue was added; late arrived after removal.
    assertFalse(queue.poll().isPresent());

    channel.addEventQueue(identifier, bounded);
    channel.sendEvent(identifier, function("first")).get();
    // The bounded queue already holds first, so second finds it full and the send fails.
    assertThrows(PbException.class, () -> channel.sendEvent(identifier, function("second")).get());
  }
}
