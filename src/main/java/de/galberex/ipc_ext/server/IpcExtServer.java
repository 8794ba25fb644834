package de.galberex.ipc_ext.server;

import de.galberex.ipc_ext.IpcExtChannelQueue;
import de.galberex.pb.rc.PbRcObject;
import de.galberex.trace.TraceAnchorFactory;

/**
 * A server that accepts channels. Its implementation comes from the transport that the library's
 * caller uses; IpcExtChannelGatherer collects the channels it accepts.
 */
public interface IpcExtServer extends PbRcObject {

  /**
   * Sets the anchor factory under which the server traces.
   */
  void completeAnchor(TraceAnchorFactory anchorFactory);

  /**
   * Every channel accepted from now on is offered to this queue. Each add is paired with
   * removeChannelQueue using the same queue.
   */
  void addChannelQueue(IpcExtChannelQueue channelQueue);

  void removeChannelQueue(IpcExtChannelQueue channelQueue);
}
