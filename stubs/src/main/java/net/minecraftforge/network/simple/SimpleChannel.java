// Stand-in for Forge's simple channel as a loopback: a sent message is encoded, decoded and handled on the client.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Integer> ids = new HashMap<>();
    private final Map<Integer, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (messages.containsKey(id) || ids.containsKey(type)) {
            throw new IllegalStateException("Message registered twice on " + name + ": " + id + " " + type);
        }
        ids.put(type, id);
        messages.put(id, new Message<>(encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Integer id = ids.get(message.getClass());
        if (id == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(id);
        ((Message<M>) messages.get(id)).encoder.accept(message, buf);
        Message<Object> receiver = (Message<Object>) messages.get(buf.m_130242_());
        Object received = receiver.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        receiver.handler.accept(received, () -> context);
        if (!context.getPacketHandled()) throw new IllegalStateException("Packet not handled: " + received);
        // Queued work runs before send returns, on the caller's thread, where Forge runs it later
        // on the receiving side's main thread.
        context.runQueuedWork();
    }

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
}
