/*
 * An immutable, reference-counted map from IpcExtFunction keys to their records, with a mutable
 * Builder. Changes go through the Builder. It turns its HashMap into a new map by taking an
 * ImmutableMap snapshot, and an existing map can be turned back into a Builder. The type-specific
 * work is done by the overridden hooks, which only wrap a given map in the right concrete class.
 */
package de.galberex.ipc_ext;

import com.google.common.collect.ImmutableMap;

import de.galberex.pb.rc.PbRcBaseObjectMap;
import de.galberex.pb.rc.PbRcObjectSort;

import java.util.HashMap;
import java.util.Map;

public final class IpcExtFunctionRecordMap extends PbRcBaseObjectMap<IpcExtFunction, IpcExtFunctionRecord<?>, IpcExtFunctionRecordMap.Builder, IpcExtFunctionRecordMap> {
    
    public static IpcExtFunctionRecordMap newEmptyInstance() {
        // This starts out with no entries; a filled map is produced by a Builder.
        return new IpcExtFunctionRecordMap(ImmutableMap.of());
    }
    
    private IpcExtFunctionRecordMap(final ImmutableMap<IpcExtFunction, IpcExtFunctionRecord<?>> map) {
        super(IpcExtFunctionRecordMap.SORT, map);
    }
    
    @Override
    protected IpcExtFunctionRecordMap copyOfImpl(final ImmutableMap<IpcExtFunction, IpcExtFunctionRecord<?>> map) {
        return new IpcExtFunctionRecordMap(map);
    }
    
    @Override
    protected Builder copyToBuilderImpl(final ImmutableMap<IpcExtFunction, IpcExtFunctionRecord<?>> map) {
        return new Builder(map);
    }
    
    public static final class Builder extends PbRcBaseObjectMap.Builder<IpcExtFunction, IpcExtFunctionRecord<?>, IpcExtFunctionRecordMap, Builder> {
        
        public static Builder newInstance() {
            return new Builder();
        }
        
        private Builder() {
            super(IpcExtFunctionRecordMap.Builder.SORT);
        }
        
        private Builder(final Map<IpcExtFunction, IpcExtFunctionRecord<?>> map) {
            super(IpcExtFunctionRecordMap.Builder.SORT, map);
        }
        
        private Builder(final IpcExtFunctionRecordMap source) {
            super(IpcExtFunctionRecordMap.Builder.SORT, source);
        }
        
        @Override
        protected Builder copyOfImpl(final Map<IpcExtFunction, IpcExtFunctionRecord<?>> map) {
            return new Builder(map);
        }
        
        @Override
        protected IpcExtFunctionRecordMap copyToMapImpl(final HashMap<IpcExtFunction, IpcExtFunctionRecord<?>> map) {
            // ImmutableMap.copyOf takes a snapshot, so later changes to the builder's HashMap do
            // not show up in the map returned here.
            return new IpcExtFunctionRecordMap(ImmutableMap.copyOf(map));
        }
        
        /**
         * The Builder has its own sort, separate from the map's SORT, so builders and maps are
         * told apart as different kinds of reference-counted objects.
         */
        public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, IpcExtFunctionRecordMap.Builder.class);
        
    }
    
    public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, IpcExtFunctionRecordMap.class);
    
}
