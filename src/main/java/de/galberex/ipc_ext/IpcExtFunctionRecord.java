/*
 * Binds an IpcExtFunction to the callback that runs it and to an optional closure object that is
 * passed to every call. As a reference-counted object, the record holds a reference to the closure
 * from construction until it is released, and then gives that reference up in onRelease.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbOptional;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;

public final class IpcExtFunctionRecord<C extends PbRcObject> extends PbRcBaseObject {
    
    public static <C extends PbRcObject> IpcExtFunctionRecord<C> newInstance(
            final IpcExtFunction function,
            final IpcExtInvokeFunc<C> invokeFunc,
            final PbOptional<C> closure)
    {
        PbArguments.checkNotNull(function, "function");
        PbArguments.checkNotNull(invokeFunc, "invokeFunc");
        PbArguments.checkNotNull(closure, "closure");
        return new IpcExtFunctionRecord<>(function, invokeFunc, closure);
    }
    
    private IpcExtFunctionRecord(
            final IpcExtFunction function,
            final IpcExtInvokeFunc<C> invokeFunc,
            final PbOptional<C> closure)
    {
        super(IpcExtFunctionRecord.SORT);
        fixFunction = function;
        fixInvokeFunc = invokeFunc;
        // The record takes its own reference to the closure here, so the caller keeps ownership of
        // its own reference; onRelease balances this retain.
        fixClosure = PbRcReferences.retain(closure);
    }
    
    public IpcExtFunction getFunction() {
        return fixFunction;
    }
    
    public IpcExtInvokeFunc<C> getInvokeFunc() {
        return fixInvokeFunc;
    }
    
    public PbOptional<C> getClosure() {
        return fixClosure;
    }
    
    public void invoke(IpcExtRequest request) {
        // The closure passed to the callback is the one retained at construction, not a fresh
        // reference, so the callback should retain it itself if it keeps it beyond the call.
        fixInvokeFunc.invoke(request, fixClosure);
    }
    
    @Override
    protected void onRelease() {
        // This runs when the record is released and drops the reference taken in the constructor.
        PbRcReferences.cleanup(fixClosure);
    }
    
    public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, IpcExtFunctionRecord.class);
    
    private final IpcExtFunction fixFunction;
    
    private final IpcExtInvokeFunc<C> fixInvokeFunc;
    private final PbOptional<C> fixClosure;
    
}
