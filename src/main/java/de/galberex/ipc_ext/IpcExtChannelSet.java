/*
 * Immutable reference-counted set of channels in a Guava ImmutableSet, with a mutable Builder; the
 * gatherer edits one through its builder. The base class moves between the two forms through the
 * copy hooks, and each conversion creates a new object.
 */
package de.galberex.ipc_ext;

import com.google.common.collect.ImmutableSet;

import de.galberex.pb.rc.PbRcBaseObjectSet;
import de.galberex.pb.rc.PbRcObjectSort;

import java.util.Collection;
import java.util.Set;

public final
class IpcExtChannelSet
    extends PbRcBaseObjectSet<
    IpcExtChannel,
    IpcExtChannelSet.Builder,
    IpcExtChannelSet> {

  public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, IpcExtChannelSet.class);

  public static IpcExtChannelSet newEmptyInstance() {
    // Each call returns a new empty set, not a shared one.
    return new IpcExtChannelSet(ImmutableSet.of());
  }

  private IpcExtChannelSet(final ImmutableSet<IpcExtChannel> set) {
    super(SORT, set);
  }

  @Override
  protected IpcExtChannelSet copyOfImpl(final ImmutableSet<IpcExtChannel> set) {
    return new IpcExtChannelSet(set);
  }

  @Override
  protected IpcExtChannelSet.Builder copyToBuilderImpl(final ImmutableSet<IpcExtChannel> set) {
    // Resolves to the Set constructor because ImmutableSet is the more specific match.
    return new IpcExtChannelSet.Builder(set);
  }

  public static final class Builder
      extends PbRcBaseObjectSet.Builder<
      IpcExtChannel,
      IpcExtChannelSet,
      IpcExtChannelSet.Builder> {

    public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(
        IpcExtModule.INSTANCE, IpcExtChannelSet.Builder.class);

    public static IpcExtChannelSet.Builder newInstance() {
      return new IpcExtChannelSet.Builder();
    }

    public static IpcExtChannelSet.Builder newInstance(final Set<IpcExtChannel> set) {
      return new IpcExtChannelSet.Builder(set);
    }

    private Builder() {
      super(SORT);
    }

    private Builder(final Set<IpcExtChannel> set) {
      super(SORT, set);
    }

    private Builder(final Collection<IpcExtChannel> collection) {
      super(SORT, collection);
    }

    private Builder(final IpcExtChannelSet source) {
      super(SORT, source);
    }

    @Override
    protected IpcExtChannelSet.Builder copyOfImpl(final Set<IpcExtChannel> set) {
      return new IpcExtChannelSet.Builder(set);
    }

    @Override
    protected IpcExtChannelSet copyToSetImpl(final Set<IpcExtChannel> set) {
      // The builder's contents are copied, so changes made after building leave the set unchanged.
      return new IpcExtChannelSet(ImmutableSet.copyOf(set));
    }
  }
}
