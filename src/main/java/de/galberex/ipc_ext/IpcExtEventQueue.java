/*
 * Concurrent queue of event payloads as PbStore; the no-argument factory caps it at
 * PbIntPositive.MAX_VALUE, the other at a given size.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbConcurrentQueue;
import de.galberex.pb.PbIntPositive;
import de.galberex.pb.PbStore;

public final class IpcExtEventQueue extends PbConcurrentQueue<PbStore> {
  public static IpcExtEventQueue newInstance() {
    return new IpcExtEventQueue(PbIntPositive.MAX_VALUE);
  }

  public static IpcExtEventQueue newInstance(final PbIntPositive maxSize) {
    return new IpcExtEventQueue(maxSize);
  }

  private IpcExtEventQueue(final PbIntPositive maxSize) {
    super(maxSize);
  }
}
