/* Stand-in for the transport that the library's caller brings (none exists here): a loopback, for the example and the tests. */
package de.galberex.ipc_ext.loopback;

import de.galberex.ipc_ext.IpcExt;
import de.galberex.ipc_ext.IpcExtChannel;
import de.galberex.ipc_ext.IpcExtEventQueue;
import de.galberex.ipc_ext.IpcExtEventQueueSet;
import de.galberex.ipc_ext.IpcExtFunction;
import de.galberex.ipc_ext.IpcExtFunctionRecord;
import de.galberex.ipc_ext.IpcExtFunctionRecordMap;
import de.galberex.ipc_ext.IpcExtModule;
import de.galberex.ipc_ext.IpcExtRequest;
import de.galberex.ipc_ext.IpcExtRequestStream;
import de.galberex.ipc_ext.IpcExtResponse;
import de.galberex.ipc_ext.IpcExtResponseStream;
import de.galberex.pb.PbArguments;
import de.galberex.pb.PbException;
import de.galberex.pb.PbFutureResult;
import de.galberex.pb.PbIdentifier;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbSignalable;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbVoid;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcFutureResult;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * A channel whose other end is this process: a request goes to the function registered in IpcExt,
 * at once, and an event to the event queues added here for its identifier. Without a request
 * stream, the request's stream is null, and likewise the response's.
 */
public final class LoopbackChannel extends PbRcBaseObject implements IpcExtChannel {
  public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, LoopbackChannel.class);
  private static final PbRcObjectSort RESULT_SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, PbRcFutureResult.class);

  static LoopbackChannel newInstance() {
    return new LoopbackChannel();
  }

  private LoopbackChannel() {
    super(SORT);
  }

  @Override
  public PbIdentifier getIdentifier() {
    return identifier;
  }

  @Override
  public PbFutureResult<PbStore, PbException> sendRequest(final IpcExtFunction function, final PbStore payload) {
    return sendRequest(function, payload, null);
  }

  @Override
  public PbFutureResult<PbStore, PbException> sendRequest(
      final IpcExtFunction function, final PbStore payload, final IpcExtRequestStream requestStream) {

    final PbFutureResult<PbStore, PbException> result = new PbFutureResult<>();

    dispatch(function, new Request(payload, requestStream, result, null));

    return result;
  }

  @Override
  public PbRcFutureResult<IpcExtResponse, PbException> sendRequestReceiveStream(final IpcExtFunction function, final PbStore payload) {
    return sendRequestReceiveStream(function, payload, null);
  }

  @Override
  public PbRcFutureResult<IpcExtResponse, PbException> sendRequestReceiveStream(
      final IpcExtFunction function, final PbStore payload, final IpcExtRequestStream requestStream) {

    final PbRcFutureResult<IpcExtResponse, PbException> result = new PbRcFutureResult<>(RESULT_SORT);

    dispatch(function, new Request(payload, requestStream, null, result));

    return result;
  }

  /**
   * Fails the request when no record is registered for the function.
   */
  private static void dispatch(final IpcExtFunction function, final Request request) {
    try {
      PbArguments.checkNotNull(function, "function");

      final IpcExtFunctionRecordMap records = IpcExt.getFunctionRecords();

      try {
        final PbOptional<IpcExtFunctionRecord<?>> record = records.get(function);

        if (record.isPresent()) {
          record.get().invoke(request);
        } else {
          request.fail(new PbException("No function registered as " + function + "."));
        }
      } finally {
        PbRcReferences.cleanup(records);
      }
    } finally {
      PbRcReferences.cleanup(request);
    }
  }

  /**
   * Fails when an event queue is full; the queues that had room keep the event.
   */
  @Override
  public PbFutureResult<PbVoid, PbException> sendEvent(final PbIdentifier eventChannelIdentifier, final PbStore event) {
    PbArguments.checkNotNull(event, "event");

    final IpcExtEventQueueSet queues;

    synchronized (this) {
      queues = eventQueues.getOrDefault(eventChannelIdentifier, IpcExtEventQueueSet.getEmptyInstance());
    }

    boolean added = true;

    for (final IpcExtEventQueue queue : queues) {
      added = queue.add(event) && added;
    }

    return completed(added, "An event queue is full.");
  }

  @Override
  public void addEventQueue(final PbIdentifier eventChannelIdentifier, final IpcExtEventQueue eventQueue) {
    changeEventQueues(eventChannelIdentifier, builder -> builder.add(eventQueue));
  }

  @Override
  public void removeEventQueue(final PbIdentifier eventChannelIdentifier, final IpcExtEventQueue eventQueue) {
    changeEventQueues(eventChannelIdentifier, builder -> builder.remove(eventQueue));
  }

  private synchronized void changeEventQueues(
      final PbIdentifier eventChannelIdentifier, final Consumer<IpcExtEventQueueSet.Builder> change) {

    PbArguments.checkNotNull(eventChannelIdentifier, "eventChannelIdentifier");

    final IpcExtEventQueueSet.Builder builder =
        eventQueues.getOrDefault(eventChannelIdentifier, IpcExtEventQueueSet.getEmptyInstance()).toBuilder();

    change.accept(builder);
    eventQueues.put(eventChannelIdentifier, builder.build());
  }

  @Override
  public PbOptional<PbException> getError() {
    final PbException error_ = error;

    return error_ == null ? PbOptional.empty() : PbOptional.of(error_);
  }

  /**
   * Sets the channel's error and signals the error signalables.
   */
  public void setError(final PbException error) {
    PbArguments.checkNotNull(error, "error");

    this.error = error;
    errorSignalables.forEach(PbSignalable::signal);
  }

  @Override
  public void addErrorSignalable(final PbSignalable channelError) {
    errorSignalables.add(channelError);
  }

  @Override
  public void removeErrorSignalable(final PbSignalable channelError) {
    errorSignalables.remove(channelError);
  }

  @Override
  public boolean isEnd() {
    return end;
  }

  /**
   * Ends the channel and signals the end signalables.
   */
  public void end() {
    end = true;
    endSignalables.forEach(PbSignalable::signal);
  }

  @Override
  public void addEndSignalable(final PbSignalable end) {
    endSignalables.add(end);
  }

  @Override
  public void removeEndSignalable(final PbSignalable end) {
    endSignalables.remove(end);
  }

  private static PbFutureResult<PbVoid, PbException> completed(final boolean done, final String error) {
    final PbFutureResult<PbVoid, PbException> result = new PbFutureResult<>();

    if (done) {
      result.setResult(PbVoid.INSTANCE);
    } else {
      result.setException(new PbException(error));
    }

    return result;
  }

  private final PbIdentifier identifier = PbIdentifier.newInstance();
  private final Map<PbIdentifier, IpcExtEventQueueSet> eventQueues = new HashMap<>();
  private final Set<PbSignalable> errorSignalables = new CopyOnWriteArraySet<>();
  private final Set<PbSignalable> endSignalables = new CopyOnWriteArraySet<>();
  private volatile PbException error;
  private volatile boolean end;

  /**
   * Completes the sender's future: result for sendRequest, or else responseResult for
   * sendRequestReceiveStream.
   */
  private static final class Request extends PbRcBaseObject implements IpcExtRequest {
    private static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, Request.class);
    private static final String ALREADY_SET = "The response is already set.";

    private Request(
        final PbStore payload,
        final IpcExtRequestStream requestStream,
        final PbFutureResult<PbStore, PbException> result,
        final PbRcFutureResult<IpcExtResponse, PbException> responseResult) {

      super(SORT);

      PbArguments.checkNotNull(payload, "payload");

      this.payload = payload;
      this.requestStream = requestStream;
      this.result = result;
      this.responseResult = responseResult == null ? null : PbRcReferences.retain(responseResult);
    }

    @Override
    public PbStore getPayload() {
      return payload;
    }

    @Override
    public IpcExtRequestStream requestStream() {
      return requestStream;
    }

    @Override
    public IpcExtRequestStream getRequestStream() {
      return requestStream;
    }

    @Override
    public PbFutureResult<PbVoid, PbException> setResponse(final PbStore pbStore) {
      return setResponse(pbStore, null);
    }

    @Override
    public synchronized PbFutureResult<PbVoid, PbException> setResponse(
        final PbStore pbStore, final IpcExtResponseStream responseStream) {

      PbArguments.checkNotNull(pbStore, "pbStore");

      if (result != null) {
        return completed(result.setResult(pbStore), ALREADY_SET);
      }

      final Response response = new Response(pbStore, responseStream);

      try {
        return completed(responseResult.setResult(response), ALREADY_SET);
      } finally {
        PbRcReferences.cleanup(response);
      }
    }

    @Override
    public PbFutureResult<PbVoid, PbException> setResponseError(final PbStore pbStore) {
      PbArguments.checkNotNull(pbStore, "pbStore");

      return completed(fail(new PbException("Error response " + pbStore + ".")), ALREADY_SET);
    }

    private synchronized boolean fail(final PbException exception) {
      return result != null ? result.setException(exception) : responseResult.setException(exception);
    }

    @Override
    protected synchronized void onRelease() {
      responseResult = PbRcReferences.unsetNullable(responseResult);
    }

    private final PbStore payload;
    private final IpcExtRequestStream requestStream;
    private final PbFutureResult<PbStore, PbException> result;
    private PbRcFutureResult<IpcExtResponse, PbException> responseResult;
  }

  private static final class Response extends PbRcBaseObject implements IpcExtResponse {
    private static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, Response.class);

    private Response(final PbStore payload, final IpcExtResponseStream stream) {
      super(SORT);

      this.payload = payload;
      this.stream = stream;
    }

    @Override
    public PbStore getPayload() {
      return payload;
    }

    @Override
    public IpcExtResponseStream stream() {
      return stream;
    }

    @Override
    public IpcExtResponseStream getStream() {
      return stream;
    }

    private final PbStore payload;
    private final IpcExtResponseStream stream;
  }
}
