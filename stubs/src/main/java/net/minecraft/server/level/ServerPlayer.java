// Stand-in for Minecraft's server-side player; the system messages it is sent are kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, Vec3 position) {
        super(level, position);
    }

    public ServerLevel m_284548_() { return (ServerLevel) level(); }

    public void m_213846_(Component message) { messages.add(message); }
}
