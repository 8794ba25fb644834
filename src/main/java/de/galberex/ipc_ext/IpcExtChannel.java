package de.galberex.ipc_ext;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbException;
import de.galberex.pb.PbFutureResult;
import de.galberex.pb.PbIdentifier;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbSignalable;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreOptions;
import de.galberex.pb.PbToStoreConvertible;
import de.galberex.pb.PbVoid;
import de.galberex.pb.rc.PbRcFutureResult;
import de.galberex.pb.rc.PbRcObject;

/**
 * A channel for bidirectional data transfer.
 *
 * A channel sends requests for functions and events, and takes event queues for incoming events.
 * It provides its error and whether it is ended, and signals registered signalables on error and on end.
 */
public interface IpcExtChannel extends PbRcObject {

  /**
   * Returns the identifier.
   *
   * @return The identifier.
   */
  PbIdentifier getIdentifier();

  PbFutureResult<PbStore, PbException> sendRequest(IpcExtFunction function, PbStore payload);

  /**
   * The PbToStoreConvertible overloads check the argument for null, convert it with
   * SERIALIZATION_INSTANCE and delegate to the PbStore overload. A null argument is reported by
   * name rather than failing inside store().
   */
  default PbFutureResult<PbStore, PbException> sendRequest(final IpcExtFunction function, final PbToStoreConvertible payload) {
    PbArguments.checkNotNull(payload, "payload");

    return sendRequest(function, payload.store(PbStoreOptions.SERIALIZATION_INSTANCE));
  }

  /**
   * Like sendRequest(function, payload), with a request stream passed along with the call.
   */
  PbFutureResult<PbStore, PbException> sendRequest(IpcExtFunction function, PbStore payload, IpcExtRequestStream requestStream);

  default PbFutureResult<PbStore, PbException> sendRequest(
      final IpcExtFunction function, final PbToStoreConvertible payload, final IpcExtRequestStream requestStream) {

    PbArguments.checkNotNull(payload, "payload");

    return sendRequest(function, payload.store(PbStoreOptions.SERIALIZATION_INSTANCE), requestStream);
  }

  /**
   * The response comes as a ref-counted future of IpcExtResponse rather than a single PbStore.
   */
  PbRcFutureResult<IpcExtResponse, PbException> sendRequestReceiveStream(IpcExtFunction function, PbStore payload);

  default PbRcFutureResult<IpcExtResponse, PbException> sendRequestReceiveStream(
      final IpcExtFunction function, final PbToStoreConvertible payload) {

    PbArguments.checkNotNull(payload, "payload");

    return sendRequestReceiveStream(function, payload.store(PbStoreOptions.SERIALIZATION_INSTANCE));
  }

  PbRcFutureResult<IpcExtResponse, PbException> sendRequestReceiveStream(
      IpcExtFunction function, PbStore payload, IpcExtRequestStream requestStream);

  default PbRcFutureResult<IpcExtResponse, PbException> sendRequestReceiveStream(
      final IpcExtFunction function, final PbToStoreConvertible payload, final IpcExtRequestStream requestStream) {

    PbArguments.checkNotNull(payload, "payload");

    return sendRequestReceiveStream(function, payload.store(PbStoreOptions.SERIALIZATION_INSTANCE), requestStream);
  }

  /**
   * The future holds PbVoid on success, so only completion or an exception is reported.
   */
  PbFutureResult<PbVoid, PbException> sendEvent(PbIdentifier eventChannelIdentifier, PbStore event);

  default PbFutureResult<PbVoid, PbException> sendEvent(PbIdentifier eventChannelIdentifier, PbToStoreConvertible event) {
    PbArguments.checkNotNull(event, "event");

    return sendEvent(eventChannelIdentifier, event.store(PbStoreOptions.SERIALIZATION_INSTANCE));
  }

  /**
   * Incoming events on the given event channel identifier go to this queue. Each add is paired
   * with removeEventQueue using the same identifier.
   */
  void addEventQueue(PbIdentifier eventChannelIdentifier, IpcExtEventQueue eventQueue);

  void removeEventQueue(PbIdentifier eventChannelIdentifier, IpcExtEventQueue eventQueue);

  /**
   * Returns the error of this channel if an error has been occurred. Otherwise, returns an empty optional.
   *
   * @return The error.
   */
  PbOptional<PbException> getError();

  /**
   * The signalable is signalled when the channel gets an error. Remove it with the same instance.
   */
  void addErrorSignalable(PbSignalable channelError);

  void removeErrorSignalable(PbSignalable channelError);

  /**
   * Returns true if the channel is ended otherwise false.
   *
   * @return true if this channel is end otherwise false.
   */
  boolean isEnd();

  /**
   * Signalled when the channel ends. IpcExtChannelGatherer registers its task here and removes it
   * again when halting.
   */
  void addEndSignalable(PbSignalable end);

  void removeEndSignalable(PbSignalable end);
}
