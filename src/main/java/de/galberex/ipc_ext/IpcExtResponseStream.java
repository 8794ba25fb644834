/*
 * The reading side of a response data stream, declaring the same members as IpcExtRequestStream:
 * readiness and finish state through polling or registered alertables and signalables, buffer
 * reads, and a running total received.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbAlertable;
import de.galberex.pb.PbBuffer;
import de.galberex.pb.PbLongUnsigned;
import de.galberex.pb.PbSignalable;
import de.galberex.pb.rc.PbRcObject;

public interface IpcExtResponseStream extends PbRcObject {
    
    boolean isReceiveReady();
    
    void addReceiveReadyAlertable(PbAlertable pbAlertable);
    void removeReceiveReadyAlertable(PbAlertable pbAlertable);
    
    boolean isReceiveFinished();
    
    void addReceiveFinishedSignalable(PbSignalable pbSignalable);
    void removeReceiveFinishedSignalable(PbSignalable pbSignalable);
    
    int available();
    
    PbBuffer receive();
    
    PbBuffer receive(int len);
    
    PbLongUnsigned getTotalReceived();
    
}
