/*
 * Specializes the generic ref-counted set base for IpcExtServer elements, giving it an immutable
 * form and a mutable Builder. The overridden copy methods are where shared base code gets
 * instances of these concrete types: the set turns an ImmutableSet into a new set or Builder, and
 * the Builder turns its Set into a new Builder or a frozen set.
 */
package de.galberex.ipc_ext.server;

import com.google.common.collect.ImmutableSet;

import de.galberex.ipc_ext.IpcExtModule;
import de.galberex.pb.rc.PbRcBaseObjectSet;
import de.galberex.pb.rc.PbRcObjectSort;

import java.util.Collection;
import java.util.Set;

/**
 * Immutable ref-counted set of servers. IpcExtChannelGatherer gathers the channels that they
 * accept.
 */
public final
class IpcExtServerSet
    extends PbRcBaseObjectSet<
    IpcExtServer,
    IpcExtServerSet.Builder,
    IpcExtServerSet> {

  /**
   * Sort passed to the base constructor of every set; the Builder passes its own SORT instead.
   */
  public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, IpcExtServerSet.class);

  public static IpcExtServerSet newEmptyInstance() {
    return new IpcExtServerSet(ImmutableSet.of());
  }

  private IpcExtServerSet(final ImmutableSet<IpcExtServer> set) {
    super(SORT, set);
  }

  @Override
  protected IpcExtServerSet copyOfImpl(final ImmutableSet<IpcExtServer> set) {
    // An ImmutableSet cannot change, so it is wrapped as it is, with no copy.
    return new IpcExtServerSet(set);
  }

  @Override
  protected IpcExtServerSet.Builder copyToBuilderImpl(final ImmutableSet<IpcExtServer> set) {
    return new IpcExtServerSet.Builder(set);
  }

  public static final class Builder
      extends PbRcBaseObjectSet.Builder<
      IpcExtServer,
      IpcExtServerSet,
      IpcExtServerSet.Builder> {

    public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(
        IpcExtModule.INSTANCE, IpcExtServerSet.Builder.class);

    public static IpcExtServerSet.Builder newInstance() {
      return new IpcExtServerSet.Builder();
    }

    public static IpcExtServerSet.Builder newInstance(final Set<IpcExtServer> set) {
      return new IpcExtServerSet.Builder(set);
    }

    private Builder() {
      super(SORT);
    }

    private Builder(final Set<IpcExtServer> set) {
      super(SORT, set);
    }

    private Builder(final Collection<IpcExtServer> collection) {
      super(SORT, collection);
    }

    private Builder(final IpcExtServerSet source) {
      super(SORT, source);
    }

    @Override
    protected IpcExtServerSet.Builder copyOfImpl(final Set<IpcExtServer> set) {
      return new IpcExtServerSet.Builder(set);
    }

    @Override
    protected IpcExtServerSet copyToSetImpl(final Set<IpcExtServer> set) {
      // ImmutableSet.copyOf takes a snapshot of the builder's mutable set, so changes made to the
      // builder after this call do not reach the returned set.
      return new IpcExtServerSet(ImmutableSet.copyOf(set));
    }
  }
}
