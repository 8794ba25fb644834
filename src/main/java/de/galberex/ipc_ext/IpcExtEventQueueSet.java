/*
 * Immutable hash set of event queues built on PbBaseHashSet instead of the reference-counted base,
 * so no releasing is needed. Its Builder turns back into a set through copyOf, so an empty builder
 * and an empty collection both yield the one shared empty instance. Duplicates collapse when
 * ImmutableSet.copyOf builds the backing set.
 */
package de.galberex.ipc_ext;

import com.google.common.collect.ImmutableSet;

import de.galberex.pb.PbArguments;
import de.galberex.pb.sets.PbBaseHashSet;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final
class IpcExtEventQueueSet
    extends PbBaseHashSet<
    IpcExtEventQueue,
    IpcExtEventQueueSet.Builder,
    IpcExtEventQueueSet> {

  /**
   * One shared empty set; it is safe to share because the set cannot change.
   */
  private static final IpcExtEventQueueSet EMPTY_INSTANCE = new IpcExtEventQueueSet(ImmutableSet.of());

  public static IpcExtEventQueueSet getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  public static IpcExtEventQueueSet copyOf(final Collection<IpcExtEventQueue> collection) {
    // Null fails here, before isEmpty is reached.
    PbArguments.checkNotNull(collection, "collection");

    if (collection.isEmpty()) {
      // For example, copying an empty list returns EMPTY_INSTANCE, not a new object.
      return getEmptyInstance();
    }

    return new IpcExtEventQueueSet(ImmutableSet.copyOf(collection));
  }

  private IpcExtEventQueueSet(final ImmutableSet<IpcExtEventQueue> set) {
    super(set);
  }

  @Override
  public IpcExtEventQueue[] toArray() {
    // The array is sized to size(), so it is filled exactly and returned typed instead of as
    // Object[].
    return set.toArray(new IpcExtEventQueue[size()]);
  }

  @Override
  public String toString() {
    // Delegates to the wrapped set, so the output lists only the elements.
    return set.toString();
  }

  @Override
  protected IpcExtEventQueueSet copyOfImpl(final ImmutableSet<IpcExtEventQueue> set) {
    return new IpcExtEventQueueSet(set);
  }

  @Override
  protected IpcExtEventQueueSet.Builder copyToBuilderImpl(final ImmutableSet<IpcExtEventQueue> set) {
    return new IpcExtEventQueueSet.Builder(set);
  }

  public static final class Builder
      extends PbBaseHashSet.Builder<
      IpcExtEventQueue,
      IpcExtEventQueueSet,
      IpcExtEventQueueSet.Builder> {

    public static IpcExtEventQueueSet.Builder newInstance() {
      return new IpcExtEventQueueSet.Builder();
    }

    public static IpcExtEventQueueSet.Builder newInstance(final Set<IpcExtEventQueue> set) {
      return new IpcExtEventQueueSet.Builder(set);
    }

    public static IpcExtEventQueueSet.Builder copyOf(final Collection<IpcExtEventQueue> collection) {
      return new IpcExtEventQueueSet.Builder(collection);
    }

    public static IpcExtEventQueueSet.Builder copyOf(final IpcExtEventQueueSet source) {
      return new IpcExtEventQueueSet.Builder(source);
    }

    private Builder() {
    }

    private Builder(final Set<IpcExtEventQueue> set) {
      super(set);
    }

    private Builder(final Collection<IpcExtEventQueue> collection) {
      super(collection);
    }

    private Builder(final IpcExtEventQueueSet source) {
      super(source);
    }

    @Override
    public IpcExtEventQueue[] toArray() {
      // Same exact-size typed array as the set's toArray, but taken from the builder's current
      // contents.
      return set.toArray(new IpcExtEventQueue[size()]);
    }

    @Override
    protected IpcExtEventQueueSet copyOfImpl(final HashSet<IpcExtEventQueue> set) {
      // Routed through copyOf, so empty builders share the singleton and the HashSet contents are
      // copied.
      return IpcExtEventQueueSet.copyOf(set);
    }
  }
}
