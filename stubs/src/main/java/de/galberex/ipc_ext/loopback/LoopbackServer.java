/* Stand-in for the transport that the library's caller brings (none exists here): a loopback, for the example and the tests. */
package de.galberex.ipc_ext.loopback;

import de.galberex.ipc_ext.IpcExtChannelQueue;
import de.galberex.ipc_ext.IpcExtChannelQueueSet;
import de.galberex.ipc_ext.IpcExtModule;
import de.galberex.ipc_ext.server.IpcExtServer;
import de.galberex.pb.PbArguments;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.trace.TraceAnchorFactory;

import java.util.function.Consumer;

/**
 * Accepts loopback channels on request and offers each to every channel queue added to it.
 */
public final class LoopbackServer extends PbRcBaseObject implements IpcExtServer {
  public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, LoopbackServer.class);

  public static LoopbackServer newInstance() {
    return new LoopbackServer();
  }

  private LoopbackServer() {
    super(SORT);
  }

  @Override
  public synchronized void completeAnchor(final TraceAnchorFactory anchorFactory) {
    PbArguments.checkNotNull(anchorFactory, "anchorFactory");

    trace = anchorFactory.newChild(LoopbackServer.class);
  }

  @Override
  public void addChannelQueue(final IpcExtChannelQueue channelQueue) {
    changeQueues(builder -> builder.add(channelQueue));
  }

  @Override
  public void removeChannelQueue(final IpcExtChannelQueue channelQueue) {
    changeQueues(builder -> builder.remove(channelQueue));
  }

  /**
   * Accepts a new channel and offers it to each channel queue. The caller owns the reference it
   * gets.
   */
  public LoopbackChannel accept() {
    final LoopbackChannel channel = LoopbackChannel.newInstance();
    final IpcExtChannelQueueSet queues_;

    synchronized (this) {
      queues_ = PbRcReferences.retain(queues);
      trace.append(getClass(), "accept", "Channel accepted.");
    }

    try {
      for (final IpcExtChannelQueue queue : queues_) {
        queue.add(channel);
      }
    } finally {
      PbRcReferences.cleanup(queues_);
    }

    return channel;
  }

  private synchronized void changeQueues(final Consumer<IpcExtChannelQueueSet.Builder> change) {
    final IpcExtChannelQueueSet.Builder builder = queues.toBuilder();

    try {
      change.accept(builder);
      PbRcReferences.cleanup(queues);
      queues = builder.build();
    } finally {
      PbRcReferences.cleanup(builder);
    }
  }

  @Override
  protected synchronized void onRelease() {
    PbRcReferences.cleanup(queues);
  }

  private IpcExtChannelQueueSet queues = IpcExtChannelQueueSet.newEmptyInstance();
  private TraceAnchorFactory trace = TraceAnchorFactory.newInstance(LoopbackServer.class.getName());
}
