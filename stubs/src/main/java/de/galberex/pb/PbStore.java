/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

import com.google.common.collect.ImmutableMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Immutable string values by address; equal when their values are.
 */
public final class PbStore {
  private PbStore(final ImmutableMap<PbStoreAddress, String> values) {
    this.values = values;
  }

  public PbOptional<String> getValue(final PbStoreAddress address) {
    PbArguments.checkNotNull(address, "address");

    final String value = values.get(address);

    return value == null ? PbOptional.empty() : PbOptional.of(value);
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof PbStore && values.equals(((PbStore) obj).values);
  }

  @Override
  public String toString() {
    return values.toString();
  }

  private final ImmutableMap<PbStoreAddress, String> values;

  public static final class Builder {
    public static PbStore.Builder newInstance() {
      return new PbStore.Builder();
    }

    private Builder() {
    }

    public void setValue(final PbStoreAddress address, final String value) {
      PbArguments.checkNotNull(address, "address");
      PbArguments.checkNotNull(value, "value");

      values.put(address, value);
    }

    public PbStore build() {
      return new PbStore(ImmutableMap.copyOf(values));
    }

    private final Map<PbStoreAddress, String> values = new LinkedHashMap<>();
  }
}
