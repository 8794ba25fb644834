/*
 * A function name wrapper that is compared, hashed and sorted by its exact string. Only fromString
 * applies the isOk check; newInstance just rejects null.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbNames;
import de.galberex.pb.PbOptional;

public final class IpcExtName implements Comparable<IpcExtName> {
    
    public static IpcExtName newInstance(final String name) {
        // No isOk check is made here, so any non-null string is accepted.
        return new IpcExtName(name);
    }
    
    public static PbOptional<IpcExtName> fromString(final PbOptional<String> name) {
        PbArguments.checkNotNull(name, "name");
        // The result is empty when the value is absent or fails isOk; in either case nothing is
        // constructed.
        if ( !name.isPresent() || !isOk(name.get()) ) { return PbOptional.empty(); }
        return PbOptional.of(IpcExtName.newInstance(name.get()));
    }
    
    public static boolean isOk(final String name) {
        return PbNames.isCamelCaseNameOk(name, true);
    }
    
    private IpcExtName(final String name) {
        PbArguments.checkNotNull(name, "name");
        this.name = name;
    }
    
    @Override
    public final int hashCode() {
        return name.hashCode();
    }
    
    @Override
    public final boolean equals(final Object obj) {
        if ( this == obj ) { return true; }
        if ( !(obj instanceof IpcExtName) ) { return false; }
        final IpcExtName other = (IpcExtName)obj;
        if ( !name.equals(other.name) ) { return false; }
        return true;
    }
    
    public final boolean equalsIgnoreCase(final IpcExtName other) {
        PbArguments.checkNotNull(other, "other");
        return name.equalsIgnoreCase(other.name);
    }
    
    @Override
    public final String toString() {
        return name;
    }
    
    @Override
    public final int compareTo(final IpcExtName other) {
        // This is the case-sensitive String ordering, consistent with equals; a null argument
        // throws a NullPointerException when other.name is read.
        return name.compareTo(other.name);
    }
    
    public final int compareToIgnoreCase(final IpcExtName other) {
        // This ordering can rank two names as equal even though equals reports them as different.
        return name.compareToIgnoreCase(other.name);
    }
    
    private final String name;
    
}
