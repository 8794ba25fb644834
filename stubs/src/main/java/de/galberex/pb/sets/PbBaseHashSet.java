/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.sets;

import com.google.common.collect.ImmutableSet;

import de.galberex.pb.PbArguments;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Immutable hash set, with a mutable Builder; not ref-counted.
 */
public abstract class PbBaseHashSet<
    E,
    B extends PbBaseHashSet.Builder<E, S, B>,
    S extends PbBaseHashSet<E, B, S>>
    extends AbstractSet<E> {

  protected PbBaseHashSet(final ImmutableSet<E> set) {
    PbArguments.checkNotNull(set, "set");

    this.set = set;
  }

  public S copy() {
    return copyOfImpl(set);
  }

  public B toBuilder() {
    return copyToBuilderImpl(set);
  }

  @Override
  public Iterator<E> iterator() {
    return set.iterator();
  }

  @Override
  public int size() {
    return set.size();
  }

  protected abstract S copyOfImpl(ImmutableSet<E> set);

  protected abstract B copyToBuilderImpl(ImmutableSet<E> set);

  protected final ImmutableSet<E> set;

  public abstract static class Builder<
      E,
      S extends PbBaseHashSet<E, B, S>,
      B extends PbBaseHashSet.Builder<E, S, B>>
      extends AbstractSet<E> {

    protected Builder() {
    }

    protected Builder(final Collection<E> elements) {
      PbArguments.checkNotNull(elements, "elements");

      set.addAll(elements);
    }

    @Override
    public boolean add(final E element) {
      PbArguments.checkNotNull(element, "element");

      return set.add(element);
    }

    @Override
    public Iterator<E> iterator() {
      return set.iterator();
    }

    @Override
    public int size() {
      return set.size();
    }

    public S build() {
      return copyOfImpl(set);
    }

    protected abstract S copyOfImpl(HashSet<E> set);

    protected final HashSet<E> set = new HashSet<>();
  }
}
