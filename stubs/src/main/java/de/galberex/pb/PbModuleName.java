/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

import java.util.regex.Pattern;

/**
 * A module's name: dot-separated segments, each a letter followed by letters, digits or
 * underscores.
 */
public final class PbModuleName {
  private static final Pattern PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)*");

  public static PbOptional<PbModuleName> fromString(final PbOptional<String> name) {
    PbArguments.checkNotNull(name, "name");

    if (!name.isPresent() || !PATTERN.matcher(name.get()).matches()) {
      return PbOptional.empty();
    }

    return PbOptional.of(new PbModuleName(name.get()));
  }

  private PbModuleName(final String name) {
    this.name = name;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof PbModuleName && name.equals(((PbModuleName) obj).name);
  }

  @Override
  public String toString() {
    return name;
  }

  private final String name;
}
