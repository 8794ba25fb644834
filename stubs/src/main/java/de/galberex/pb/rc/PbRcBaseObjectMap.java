/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.rc;

import com.google.common.collect.ImmutableMap;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbOptional;

import java.util.HashMap;
import java.util.Map;

/**
 * Immutable map that holds a reference to each value until it is released, with a mutable Builder
 * that does the same.
 */
public abstract class PbRcBaseObjectMap<
    K,
    V extends PbRcObject,
    B extends PbRcBaseObjectMap.Builder<K, V, M, B>,
    M extends PbRcBaseObjectMap<K, V, B, M>>
    extends PbRcBaseObject {

  protected PbRcBaseObjectMap(final PbRcObjectSort sort, final ImmutableMap<K, V> map) {
    super(sort);

    PbArguments.checkNotNull(map, "map");

    for (final V value : map.values()) {
      PbRcReferences.retain(value);
    }

    this.map = map;
  }

  /**
   * The value stays the map's: retain it to keep it past the map's release.
   */
  public PbOptional<V> get(final K key) {
    final V value = map.get(key);

    return value == null ? PbOptional.empty() : PbOptional.of(value);
  }

  public M copy() {
    return copyOfImpl(map);
  }

  public B toBuilder() {
    return copyToBuilderImpl(map);
  }

  protected abstract M copyOfImpl(ImmutableMap<K, V> map);

  protected abstract B copyToBuilderImpl(ImmutableMap<K, V> map);

  @Override
  protected void onRelease() {
    for (final V value : map.values()) {
      PbRcReferences.cleanup(value);
    }
  }

  private final ImmutableMap<K, V> map;

  public abstract static class Builder<
      K,
      V extends PbRcObject,
      M extends PbRcBaseObjectMap<K, V, B, M>,
      B extends PbRcBaseObjectMap.Builder<K, V, M, B>>
      extends PbRcBaseObject {

    protected Builder(final PbRcObjectSort sort) {
      super(sort);
    }

    protected Builder(final PbRcObjectSort sort, final Map<K, V> map) {
      super(sort);

      PbArguments.checkNotNull(map, "map");

      map.forEach(this::put);
    }

    protected Builder(final PbRcObjectSort sort, final M source) {
      this(sort, ((PbRcBaseObjectMap<K, V, B, M>) source).map);
    }

    /**
     * Retains and adds the value; returns false, changing nothing, when the key is already there.
     */
    public boolean put(final K key, final V value) {
      PbArguments.checkNotNull(key, "key");
      PbArguments.checkNotNull(value, "value");

      if (map.containsKey(key)) {
        return false;
      }

      map.put(key, PbRcReferences.retain(value));

      return true;
    }

    public boolean remove(final K key) {
      final V value = map.remove(key);

      if (value == null) {
        return false;
      }

      PbRcReferences.cleanup(value);

      return true;
    }

    public M build() {
      return copyToMapImpl(map);
    }

    public B copy() {
      return copyOfImpl(map);
    }

    protected abstract B copyOfImpl(Map<K, V> map);

    protected abstract M copyToMapImpl(HashMap<K, V> map);

    @Override
    protected void onRelease() {
      for (final V value : map.values()) {
        PbRcReferences.cleanup(value);
      }

      map.clear();
    }

    private final HashMap<K, V> map = new HashMap<>();
  }
}
