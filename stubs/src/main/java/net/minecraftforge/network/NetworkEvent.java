// Stand-in for Forge's network event context: work queued for the receiving side's main thread.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;

public class NetworkEvent {
    public static class Context {
        private final List<Runnable> work = new ArrayList<>();
        private boolean handled;

        public void enqueueWork(Runnable runnable) { work.add(runnable); }

        public void setPacketHandled(boolean handled) { this.handled = handled; }

        public boolean getPacketHandled() { return handled; }

        /** The receiving side's main thread runs the queued work. */
        public void runQueuedWork() {
            work.forEach(Runnable::run);
            work.clear();
        }
    }
}
