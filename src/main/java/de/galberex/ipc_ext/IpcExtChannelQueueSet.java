/*
 * Immutable reference-counted set of channel queues backed by a Guava ImmutableSet, with a mutable
 * Builder. The base class calls the copy hooks to turn a set into a builder and back again, so
 * each conversion produces a new object instead of sharing state.
 */
package de.galberex.ipc_ext;

import com.google.common.collect.ImmutableSet;

import de.galberex.pb.rc.PbRcBaseObjectSet;
import de.galberex.pb.rc.PbRcObjectSort;

import java.util.Collection;
import java.util.Set;

public final
class IpcExtChannelQueueSet
    extends PbRcBaseObjectSet<
    IpcExtChannelQueue,
    IpcExtChannelQueueSet.Builder,
    IpcExtChannelQueueSet> {

  public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, IpcExtChannelQueueSet.class);

  public static IpcExtChannelQueueSet newEmptyInstance() {
    // A new empty set is created on each call; no shared empty instance exists, unlike
    // IpcExtEventQueueSet.
    return new IpcExtChannelQueueSet(ImmutableSet.of());
  }

  private IpcExtChannelQueueSet(final ImmutableSet<IpcExtChannelQueue> set) {
    super(SORT, set);
  }

  @Override
  protected IpcExtChannelQueueSet copyOfImpl(final ImmutableSet<IpcExtChannelQueue> set) {
    return new IpcExtChannelQueueSet(set);
  }

  @Override
  protected IpcExtChannelQueueSet.Builder copyToBuilderImpl(final ImmutableSet<IpcExtChannelQueue> set) {
    // An ImmutableSet argument picks the Set constructor, the most specific overload.
    return new IpcExtChannelQueueSet.Builder(set);
  }

  public static final class Builder
      extends PbRcBaseObjectSet.Builder<
      IpcExtChannelQueue,
      IpcExtChannelQueueSet,
      IpcExtChannelQueueSet.Builder> {

    public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(
        IpcExtModule.INSTANCE, IpcExtChannelQueueSet.Builder.class);

    public static IpcExtChannelQueueSet.Builder newInstance() {
      return new IpcExtChannelQueueSet.Builder();
    }

    public static IpcExtChannelQueueSet.Builder newInstance(final Set<IpcExtChannelQueue> set) {
      return new IpcExtChannelQueueSet.Builder(set);
    }

    private Builder() {
      super(SORT);
    }

    private Builder(final Set<IpcExtChannelQueue> set) {
      super(SORT, set);
    }

    private Builder(final Collection<IpcExtChannelQueue> collection) {
      super(SORT, collection);
    }

    private Builder(final IpcExtChannelQueueSet source) {
      super(SORT, source);
    }

    @Override
    protected IpcExtChannelQueueSet.Builder copyOfImpl(final Set<IpcExtChannelQueue> set) {
      return new IpcExtChannelQueueSet.Builder(set);
    }

    @Override
    protected IpcExtChannelQueueSet copyToSetImpl(final Set<IpcExtChannelQueue> set) {
      // ImmutableSet.copyOf takes a snapshot, so later builder edits do not reach the built set.
      return new IpcExtChannelQueueSet(ImmutableSet.copyOf(set));
    }
  }
}
