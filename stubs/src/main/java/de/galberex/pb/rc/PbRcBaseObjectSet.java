/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.rc;

import com.google.common.collect.ImmutableSet;

import de.galberex.pb.PbArguments;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Immutable set that holds a reference to each element until it is released, with a mutable
 * Builder that does the same.
 */
public abstract class PbRcBaseObjectSet<
    E extends PbRcObject,
    B extends PbRcBaseObjectSet.Builder<E, S, B>,
    S extends PbRcBaseObjectSet<E, B, S>>
    extends PbRcBaseObject implements Iterable<E> {

  protected PbRcBaseObjectSet(final PbRcObjectSort sort, final ImmutableSet<E> set) {
    super(sort);

    PbArguments.checkNotNull(set, "set");

    for (final E element : set) {
      PbRcReferences.retain(element);
    }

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

  protected abstract S copyOfImpl(ImmutableSet<E> set);

  protected abstract B copyToBuilderImpl(ImmutableSet<E> set);

  @Override
  protected void onRelease() {
    for (final E element : set) {
      PbRcReferences.cleanup(element);
    }
  }

  private final ImmutableSet<E> set;

  public abstract static class Builder<
      E extends PbRcObject,
      S extends PbRcBaseObjectSet<E, B, S>,
      B extends PbRcBaseObjectSet.Builder<E, S, B>>
      extends PbRcBaseObject implements Iterable<E> {

    protected Builder(final PbRcObjectSort sort) {
      super(sort);
    }

    protected Builder(final PbRcObjectSort sort, final Iterable<E> elements) {
      super(sort);

      PbArguments.checkNotNull(elements, "elements");

      for (final E element : elements) {
        add(element);
      }
    }

    /**
     * Retains a new element; returns false when the element is already there.
     */
    public boolean add(final E element) {
      PbArguments.checkNotNull(element, "element");

      if (!set.add(element)) {
        return false;
      }

      PbRcReferences.retain(element);

      return true;
    }

    public boolean remove(final E element) {
      if (!set.remove(element)) {
        return false;
      }

      PbRcReferences.cleanup(element);

      return true;
    }

    public void clear() {
      for (final E element : set) {
        PbRcReferences.cleanup(element);
      }

      set.clear();
    }

    public S build() {
      return copyToSetImpl(set);
    }

    public B copy() {
      return copyOfImpl(set);
    }

    /**
     * The iterator's remove drops the builder's reference to the element.
     */
    @Override
    public Iterator<E> iterator() {
      final Iterator<E> iterator = set.iterator();

      return new Iterator<E>() {
        private E last;

        @Override
        public boolean hasNext() {
          return iterator.hasNext();
        }

        @Override
        public E next() {
          last = iterator.next();

          return last;
        }

        @Override
        public void remove() {
          iterator.remove();
          PbRcReferences.cleanup(last);
        }
      };
    }

    protected abstract B copyOfImpl(Set<E> set);

    protected abstract S copyToSetImpl(Set<E> set);

    @Override
    protected void onRelease() {
      clear();
    }

    private final HashSet<E> set = new HashSet<>();
  }
}
