/*
 * Concurrent reference-counted queue of channels that servers fill and the gatherer drains; the
 * no-argument factory caps it only at PbIntPositive.MAX_VALUE, the other takes a caller-chosen
 * maximum size.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbIntPositive;
import de.galberex.pb.rc.PbRcObjectConcurrentQueue;
import de.galberex.pb.rc.PbRcObjectSort;

public final class IpcExtChannelQueue extends PbRcObjectConcurrentQueue<IpcExtChannel> {
  public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, IpcExtChannelQueue.class);

  public static IpcExtChannelQueue newInstance() {
    return new IpcExtChannelQueue(PbIntPositive.MAX_VALUE);
  }

  public static IpcExtChannelQueue newInstance(final PbIntPositive maxSize) {
    return new IpcExtChannelQueue(maxSize);
  }

  private IpcExtChannelQueue(final PbIntPositive maxSize) {
    super(SORT, maxSize);
  }
}
