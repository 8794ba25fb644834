/*
 * The runtime module for this package. Its startup and shutdown hooks forward to IpcExt, and it is
 * used as the owning module of the sorts declared here.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.runtime.PbRuntimeModule;

public final class IpcExtModule extends PbRuntimeModule {
    
    private IpcExtModule() {
    }
    
    @Override
    protected final boolean startupImpl() {
        IpcExt._startup();
        // Startup always reports success once IpcExt._startup returns.
        return true;
    }
    
    @Override
    protected final void shutdownImpl() {
        IpcExt._shutdown();
    }
    
    public static final IpcExtModule INSTANCE = new IpcExtModule();
}
