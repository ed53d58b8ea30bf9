/*
 * Adds the /vein command, gated by the requires check on its root, with a reload subcommand and an
 * info subcommand. reload re-reads the vein configuration through VeinWorldSavedData and reports
 * how many vein types are now loaded. info lists every loaded type with its capacity range and
 * weighted outputs. Both read the shared VEIN_TYPES map and skip VeinType.EMPTY, and all messages
 * use translation keys.
 */
package com.example.examplemod.mbd.vein;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 矿脉模组命令注册
 * - /vein reload: 重载配置
 * - /vein info: 查看当前加载的脉类型信息
 */
@Mod.EventBusSubscriber(modid = "customvirtualvein")
public class VeinCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // The requires check sits on the root literal, so both subcommands inherit it.
        dispatcher.register(
            Commands.m_82127_("vein")
                .requires(source -> source.m_6761_(2)) // OP 权限
                .then(
                    Commands.m_82127_("reload")
                        .executes(VeinCommands::reloadConfig)
                )
                .then(
                    Commands.m_82127_("info")
                        .executes(VeinCommands::showInfo)
                )
        );
    }

    /**
     * 重载配置命令
     */
    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        // Any exception from the reload, not only config errors, becomes a failure message and a
        // result of 0 instead of escaping to the command dispatcher.
        try {
            VeinWorldSavedData.reloadConfig();
            
            // Read into a local before the message lambda so the lambda captures a fixed value. It
            // counts the configured veins, without EMPTY, as /vein info lists them.
            int typeCount = (int) VeinWorldSavedData.VEIN_TYPES.values().stream().filter(t -> t != VeinType.EMPTY).count();
            context.getSource().m_288197_(() -> 
                Component.m_237110_("customvirtualvein.command.reload.success", typeCount)
                    .m_130940_(ChatFormatting.GREEN), 
                true
            );
            // Brigadier takes the returned int as the command result; 1 means success here and 0
            // means failure.
            return 1;
        } catch (Exception e) {
            // The failure message shows only the exception's message text, which can be null.
            context.getSource().m_81352_(
                Component.m_237110_("customvirtualvein.command.reload.failure", e.getMessage())
                    .m_130940_(ChatFormatting.RED)
            );
            return 0;
        }
    }

    /**
     * 显示配置信息命令
     */
    private static int showInfo(CommandContext<CommandSourceStack> context) {
        // The whole listing is built into one component with newline parts between entries and
        // sent once, so it arrives as a single message.
        MutableComponent message = Component.m_237115_("customvirtualvein.command.info.header")
            .m_130940_(ChatFormatting.GOLD)
            .m_7220_(Component.m_237113_("\n"));
        
        for (VeinType type : VeinWorldSavedData.VEIN_TYPES.values()) {
            // EMPTY is skipped here, as in the reload count above.
            if (type == VeinType.EMPTY) continue;
            
            // The argument order (name, display name, minimum capacity, maximum capacity) must
            // match the placeholders of this translation key.
            message.m_7220_(Component.m_237110_(
                "customvirtualvein.command.info.vein_entry",
                type.getName(),
                type.getConfigDisplayName(),
                type.getMinCapacity(),
                type.getMaxCapacity()
            ));
            message.m_7220_(Component.m_237113_("\n"));
            
            // 显示输出
            for (VeinOutput output : type.getOutputs()) {
                // The output kind is shown as its lowercased enum name, followed by the resource
                // id, the weight and the output's min and max amounts.
                message.m_7220_(Component.m_237110_(
                    "customvirtualvein.command.info.output_entry",
                    output.getType().name().toLowerCase(),
                    output.getResourceId().toString(),
                    output.getWeight(),
                    output.getMinAmount(),
                    output.getMaxAmount()
                ));
                message.m_7220_(Component.m_237113_("\n"));
            }
        }
        
        // The message is fully built before the supplier lambda captures it.
        context.getSource().m_288197_(() -> message, false);
        return 1;
    }
}
