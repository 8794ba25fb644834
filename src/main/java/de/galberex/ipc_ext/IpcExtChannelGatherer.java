/*
 * Runs a reference-counted asynchronous task that collects the channels handed out by one or more
 * servers and holds them until each ends or the task is asked to halt. Every server is attached to
 * one shared channel queue. Each run drains that queue, subscribes to each channel's end signal
 * and drops channels that have ended. When an external halt is seen, the task detaches from the
 * remaining channels and halts itself. Release reverses the start-up registrations before freeing
 * the held objects.
 */
package de.galberex.ipc_ext;

import de.galberex.ipc_ext.server.IpcExtServer;
import de.galberex.ipc_ext.server.IpcExtServerSet;
import de.galberex.pb.PbArguments;
import de.galberex.pb.PbOptional;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.task.AsyncHaltTaskTemplate;
import de.galberex.trace.TraceAnchorFactory;

import java.util.Iterator;

public final class IpcExtChannelGatherer extends AsyncHaltTaskTemplate {
  public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, IpcExtChannelGatherer.class);

  /**
   * Wraps the single server in a one-element set and delegates; the builder and set are only
   * temporary, and both are released in finally even if construction throws.
   */
  public static IpcExtChannelGatherer newInstance(final IpcExtServer server, final TraceAnchorFactory anchorFactory) {
    final IpcExtChannelGatherer gatherer;
    final IpcExtServerSet.Builder serversBuilder = IpcExtServerSet.Builder.newInstance();

    try {
      serversBuilder.add(server);

      final IpcExtServerSet servers = serversBuilder.build();

      try {
        gatherer = newInstance(servers, anchorFactory);
      } finally {
        PbRcReferences.cleanup(servers);
      }
    } finally {
      PbRcReferences.cleanup(serversBuilder);
    }

    return gatherer;
  }

  public static IpcExtChannelGatherer newInstance(final IpcExtServerSet servers, final TraceAnchorFactory anchorFactory) {
    final IpcExtChannelGatherer.Imp imp = new IpcExtChannelGatherer.Imp(servers, anchorFactory);

    try {
      // The local Imp reference is released afterwards, even when the constructor throws.
      return new IpcExtChannelGatherer(imp);
    } finally {
      PbRcReferences.cleanup(imp);
    }
  }

  private IpcExtChannelGatherer(final IpcExtChannelGatherer.Imp imp) {
    super(SORT, imp);
  }

  private IpcExtChannelGatherer.Imp imp() {
    return (IpcExtChannelGatherer.Imp) imp;
  }

  private static final class Imp extends AsyncHaltTaskTemplate.Imp {
    public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, IpcExtChannelGatherer.Imp.class);

    /**
     * Shared by all servers, which put new channels into it; polled in runImpl.
     */
    private final IpcExtChannelQueue intQueue = IpcExtChannelQueue.newInstance();
    /**
     * Channels seen and not yet found ended; only runImpl changes it.
     */
    private final IpcExtChannelSet.Builder intChannels = IpcExtChannelSet.Builder.newInstance();

    private final IpcExtServerSet fixServers;

    private Imp(final IpcExtServerSet servers, final TraceAnchorFactory anchorFactory) {
      super(SORT, IpcExtChannelGatherer.class, anchorFactory);

      PbArguments.checkNotNull(servers, "servers");

      // Retained so the set outlives the caller's reference; released in onReleaseImpl.
      fixServers = PbRcReferences.retain(servers);

      for (final IpcExtServer server : fixServers) {
        server.completeAnchor(isTrs.parentAnchorFactory());
      }
    }

    @Override
    protected void startImpl() {
      for (final IpcExtServer server : fixServers) {
        server.addChannelQueue(intQueue);
      }

      // Wakes the task whenever the queue has something to poll.
      intQueue.addCanPollAlertable(isTask.asAlertable());
    }

    @Override
    protected void onReleaseImpl() {
      // Undoes startImpl before the queue is freed, so neither a server nor the queue still refers
      // to this task when the references go.
      intQueue.removeCanPollAlertable(isTask.asAlertable());

      for (final IpcExtServer server : fixServers) {
        server.removeChannelQueue(intQueue);
      }

      PbRcReferences.cleanup(fixServers);
      PbRcReferences.cleanup(intQueue);
      PbRcReferences.cleanup(intChannels);
    }

    @Override
    protected void runImpl() {
      final String trsMethod = "runImpl";

      while (true) {
        final PbOptional<IpcExtChannel> channel = intQueue.poll();

        try {
          if (channel.isPresent()) {
            // A channel's end signals the task, so the sweep below runs and removes it.
            channel.get().addEndSignalable(isTask.asSignalable());

            isTrs.append(getClass(), trsMethod, "Channel added.");

            intChannels.add(channel.get());
          } else {
            break;
          }
        } finally {
          // The polled reference is released each pass; intChannels keeps its own.
          PbRcReferences.cleanup(channel);
        }
      }

      // Registered again after each drain, the same way startImpl does, so a channel arriving
      // later wakes the task.
      intQueue.addCanPollAlertable(isTask.asAlertable());

      final Iterator<IpcExtChannel> channelIt = intChannels.iterator();

      while (channelIt.hasNext()) {
        final IpcExtChannel channel = channelIt.next();

        if (channel.isEnd()) {
          isTrs.append(getClass(), trsMethod, "Channel removed.");

          channelIt.remove();
        }
      }

      // On halt, the end subscriptions are removed before clearing, so ended channels no longer
      // signal a halted task.
      if (extHalt) {
        for (final IpcExtChannel channel : intChannels) {
          channel.removeEndSignalable(isTask.asSignalable());
        }

        intChannels.clear();

        haltTask();
      }
    }
  }
}
