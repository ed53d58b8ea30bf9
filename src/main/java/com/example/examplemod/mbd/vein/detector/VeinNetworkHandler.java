/*
 * Carries vein data from server to client over one Forge SimpleChannel with two message types.
 * VeinScanPacket takes a detector's scan results to VeinScanRenderer, and VeinRangePacket tells
 * VeinRangeRenderer to draw or clear a belt's outline. Each packet has a static encode/decode pair
 * that must write and read its fields in the same order. Each handle method queues its work on the
 * client rather than running it directly. register() must run before any send so that both message
 * types have ids.
 */
package com.example.examplemod.mbd.vein.detector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network packet handler for vein detection data
 * Sends vein scan results from server to client
 */
public class VeinNetworkHandler {
    /**
     * The channel accepts a peer only when its version string equals this one, in both directions,
     * so changing it cuts off peers still on the old value.
     */
    private static final String PROTOCOL_VERSION = "2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("customvirtualvein", "vein_detector"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );
    
    /**
     * Ids are handed out in registration order, 0 for the scan packet and 1 for the range packet,
     * so both sides must register the same messages in the same order.
     */
    private static int packetId = 0;
    
    public static void register() {
        CHANNEL.registerMessage(packetId++, VeinScanPacket.class,
            VeinScanPacket::encode,
            VeinScanPacket::decode,
            VeinScanPacket::handle);
        
        CHANNEL.registerMessage(packetId++, VeinRangePacket.class,
            VeinRangePacket::encode,
            VeinRangePacket::decode,
            VeinRangePacket::handle);
    }
    
    /**
     * Send vein scan results to a player
     */
    public static void sendVeinScanResult(ServerPlayer player, Collection<VeinScanResult> results, int scanRange, int tierLevel) {
        // results is copied into an ArrayList because the detector passes a map's values() view
        // and the packet stores a List.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), 
            new VeinScanPacket(new ArrayList<>(results), scanRange, tierLevel));
    }
    
    /**
     * Send vein range display packet to client
     */
    public static void sendVeinRangeDisplay(ServerPlayer player, Set<Long> chunks, String veinName, boolean show) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new VeinRangePacket(chunks, veinName, show));
    }
    
    /**
     * Packet for sending vein scan results to client
     */
    public static class VeinScanPacket {
        private final List<VeinScanResult> results;
        private final int scanRange;
        private final int tierLevel;
        
        public VeinScanPacket(List<VeinScanResult> results, int scanRange, int tierLevel) {
            this.results = results;
            this.scanRange = scanRange;
            this.tierLevel = tierLevel;
        }
        
        public static void encode(VeinScanPacket packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.scanRange);
            buf.m_130130_(packet.tierLevel);
            // The count goes ahead of the entries so that decode knows how many VeinScanResult
            // records to read back; each result serialises itself.
            buf.m_130130_(packet.results.size());
            for (VeinScanResult result : packet.results) {
                result.toNetwork(buf);
            }
        }
        
        public static VeinScanPacket decode(FriendlyByteBuf buf) {
            int scanRange = buf.m_130242_();
            int tierLevel = buf.m_130242_();
            int count = buf.m_130242_();
            List<VeinScanResult> results = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                results.add(VeinScanResult.fromNetwork(buf));
            }
            return new VeinScanPacket(results, scanRange, tierLevel);
        }
        
        /**
         * Rendering is queued with enqueueWork instead of being run here, and the packet is marked
         * handled straight away.
         */
        public static void handle(VeinScanPacket packet, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> VeinScanRenderer.startRendering(
                packet.results, 
                packet.scanRange,
                packet.tierLevel
            ));
            ctx.get().setPacketHandled(true);
        }
    }
    
    /**
     * Packet for displaying vein range with particles
     */
    public static class VeinRangePacket {
        /**
         * Packed chunk position longs, as taken from a belt's chunk set; null is allowed when show
         * is false.
         */
        private final Set<Long> chunks;
        private final String veinName;
        private final boolean show;
        
        public VeinRangePacket(Set<Long> chunks, String veinName, boolean show) {
            this.chunks = chunks;
            this.veinName = veinName;
            this.show = show;
        }
        
        public static void encode(VeinRangePacket packet, FriendlyByteBuf buf) {
            buf.writeBoolean(packet.show);
            // A hide message is a single boolean. The name and chunks are written only for show,
            // and a null name is sent as an empty string.
            if (packet.show && packet.chunks != null) {
                buf.m_130070_(packet.veinName != null ? packet.veinName : "");
                buf.m_130130_(packet.chunks.size());
                for (Long chunk : packet.chunks) {
                    buf.writeLong(chunk);
                }
            }
        }
        
        public static VeinRangePacket decode(FriendlyByteBuf buf) {
            boolean show = buf.readBoolean();
            if (show) {
                String veinName = buf.m_130277_();
                int count = buf.m_130242_();
                Set<Long> chunks = new HashSet<>();
                for (int i = 0; i < count; i++) {
                    chunks.add(buf.readLong());
                }
                return new VeinRangePacket(chunks, veinName, true);
            }
            // A hide packet decodes with null chunks and a null name, which is fine because handle
            // then only calls stopRendering.
            return new VeinRangePacket(null, null, false);
        }
        
        public static void handle(VeinRangePacket packet, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                if (packet.show) {
                    VeinRangeRenderer.startRendering(packet.chunks, packet.veinName);
                } else {
                    VeinRangeRenderer.stopRendering();
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
