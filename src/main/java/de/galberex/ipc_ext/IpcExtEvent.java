/*
 * Marker interface with no members; any class may implement it.
 */
package de.galberex.ipc_ext;

public interface IpcExtEvent {
}
