/*
 * An identity for an extension function: the name of the module that owns it plus an IpcExtName.
 * It is immutable, and it is built through newInstance or rebuilt through restore. It converts to
 * a PbStore with one string value under each of the two addresses in Values, and restore reads
 * those values back. Equality and hashing use both parts, so instances can serve as map keys, as
 * in IpcExtFunctionRecordMap.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbModuleName;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbRestorationException;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreAddress;
import de.galberex.pb.PbStoreField;
import de.galberex.pb.PbStoreOptions;
import de.galberex.pb.PbToStoreConvertible;
import de.galberex.pb.runtime.PbRuntimeModule;

public final class IpcExtFunction implements PbToStoreConvertible {
    
    public static IpcExtFunction newInstance(
            PbRuntimeModule module,
            IpcExtName name
    ) {
        PbArguments.checkNotNull(module, "moduleName");
        // A null module is rejected here, before getName is called on it; null checks for the
        // module name and the function name happen in the constructor.
        return IpcExtFunction.newInstance(module.getName(), name);
    }
    
    public static IpcExtFunction newInstance(
            PbModuleName moduleName,
            IpcExtName name
    ) {
        return new IpcExtFunction(moduleName, name);
    }
    
    public static IpcExtFunction restore(final PbStore store) throws PbRestorationException {
        PbArguments.checkNotNull(store, "store");
        // If PbModuleName.fromString yields an empty optional, restore throws a missing-address
        // error for that address, even when the value was present but could not be parsed.
        final PbOptional<PbModuleName> moduleName = PbModuleName.fromString(store.getValue(Values.MODULE_NAME.getAddress()));
        if ( !moduleName.isPresent() ) {
            throw PbRestorationException.newMissingAddressInstance(Values.MODULE_NAME.getAddress());
        }
        // IpcExtName.fromString is empty both when the value is absent and when it fails
        // IpcExtName.isOk, so a malformed name is also reported as a missing address.
        final PbOptional<IpcExtName> name = IpcExtName.fromString(store.getValue(Values.NAME.getAddress()));
        if ( !name.isPresent() ) {
            throw PbRestorationException.newMissingAddressInstance(Values.NAME.getAddress());
        }
        return IpcExtFunction.newInstance(moduleName.get(), name.get());
    }
    
    private IpcExtFunction(final PbModuleName moduleName, IpcExtName name) {
        PbArguments.checkNotNull(moduleName, "moduleName");
        PbArguments.checkNotNull(name, "name");
        this.moduleName = moduleName;
        this.name = name;
    }
    
    public PbModuleName getModuleName() {
        return moduleName;
    }
    
    public IpcExtName getName() {
        return name;
    }
    
    @Override
    public final PbStore store(final PbStoreOptions options) {
        // The store holds the two values as plain strings under the Values addresses, which is
        // exactly what restore reads back.
        final PbStore.Builder storeBuilder = PbStore.Builder.newInstance();
        storeBuilder.setValue(Values.MODULE_NAME.getAddress(), moduleName.toString());
        storeBuilder.setValue(Values.NAME.getAddress(), name.toString());
        return storeBuilder.build();
    }
    
    @Override
    public final int hashCode() {
        // Zero means the hash has not been computed yet. If the real hash happens to be 0, it is
        // recomputed on every call, which still returns the same value.
        int result = hash;
        if ( result == 0 ) {
            final int prime = 31;
            result = 1;
            result = prime*result+moduleName.hashCode();
            // With module hash m and name hash n the result is 31*(31*1+m)+n = 961+31m+n; for
            // example, m=1 and n=2 give 994.
            result = prime*result+name.hashCode();
            hash = result;
        }
        return result;
    }
    
    @Override
    public final boolean equals(final Object obj) {
        if ( this == obj ) { return true; }
        if ( !(obj instanceof IpcExtFunction) ) { return false; }
        final IpcExtFunction other = (IpcExtFunction)obj;
        // This is a shortcut only when both hashes are already cached and they differ, because
        // equal objects always produce equal hashes; otherwise the fields are compared.
        if ( hash != 0 && other.hash != 0 && hash != other.hash ) { return false; }
        if ( !moduleName.equals(other.moduleName) ) { return false; }
        if ( !name.equals(other.name) ) { return false; }
        return true;
    }
    
    @Override
    public final String toString() {
        // The text form is the store's text form, so toString shows the same two values that store
        // writes.
        return store(PbStoreOptions.TO_STRING_INSTANCE).toString();
    }
    
    private final PbModuleName moduleName;
    private final IpcExtName name;
    
    // Cached hash code, 0 until first computed
    private int hash;
    
    /**
     * Store addresses for the two persisted values; each constant turns its string key into a
     * PbStoreAddress once, when the enum is initialised.
     */
    private enum Values implements PbStoreField {
        MODULE_NAME("moduleName"), //$NON-NLS-1$
        NAME("name"); //$NON-NLS-1$
        
        private Values(final String address) {
            PbArguments.checkNotNull(address, "address");
            this.address = PbStoreAddress.newInstance(address);
        }
        
        @Override
        public PbStoreAddress getAddress() {
            return address;
        }
        
        private final PbStoreAddress address;
        
    }
    
}
