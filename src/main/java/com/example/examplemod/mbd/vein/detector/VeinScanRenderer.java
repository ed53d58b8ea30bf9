/*
 * Keeps one client-side snapshot of scan results in static fields and draws it for a fixed time
 * after each scan. startRendering replaces the snapshot, resets the clock and wave state, plays a
 * sound and spawns a ring of particles. Each world frame at the translucent-blocks stage then
 * grows a particle wave and picks the result closest to the view direction. It also draws a
 * floating label and a vertical beam for every result. The crosshair overlay event draws a detail
 * panel for the result that the world pass picked, so currentLookedAt is written by the world pass
 * and only read by the GUI pass.
 */
package com.example.examplemod.mbd.vein.detector;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

/**
 * 矿脉扫描渲染器
 * 在世界中渲染矿脉位置的发光标记
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VeinScanRenderer {
    
    /**
     * Shared by every handler. startRendering replaces it, and onRenderLevel clears it once the
     * display time runs out. An empty list means nothing is drawn and the wave stops advancing.
     */
    private static List<VeinScanResult> currentResults = new ArrayList<>();
    /**
     * Radius in chunks. The wave's final radius is this times 16 blocks, so a range of 4 ends at
     * 64 blocks and a range of 0 spawns no wave particles.
     */
    private static int scanRange = 0;
    /**
     * Chooses the wave particle type: 3 or more, exactly 2, and anything lower each use a
     * different particle.
     */
    private static int tierLevel = 1;
    /**
     * Wall-clock time in milliseconds. The wave, the fade and the timeout are all measured from
     * here, so their timing does not depend on frame rate.
     */
    private static long startTime = 0;
    /**
     * The last 2000 ms of this window are the fade, with alpha falling linearly from 1 at 8000 ms
     * to 0 at 10000 ms.
     */
    private static final int DISPLAY_DURATION_MS = 10000;  // 显示 10 秒（包含渐隐）
    private static final int WAVE_DURATION_MS = 2000;  // 波光动画持续 2 秒
    /**
     * Fixed world Y for labels, for the look test target and for the top of the beam, whatever the
     * vein's depth or the player's height.
     */
    private static final double DISPLAY_HEIGHT = 100.0;  // 显示高度 100 格
    
    // 检测准心看向的矿脉
    private static VeinScanResult currentLookedAt = null;
    
    // 波光动画
    private static float waveRadius = 0;
    /**
     * True from startRendering until the first world frame after WAVE_DURATION_MS. waveRadius is
     * the radius at which particles were last spawned.
     */
    private static boolean wavePlaying = false;
    
    // 上次播放音效的时间
    private static long lastSoundTime = 0;
    
    /**
     * 开始渲染矿脉标记
     */
    public static void startRendering(List<VeinScanResult> results, int range, int tier) {
        // Copied so the caller's list is unaffected when this list is cleared on timeout, and
        // later edits to the caller's list do not change what is drawn.
        currentResults = new ArrayList<>(results);
        scanRange = range;
        tierLevel = tier;
        startTime = System.currentTimeMillis();
        waveRadius = 0;
        wavePlaying = true;
        // Reset so that any result already under the crosshair on the first frame counts as a
        // change and can trigger the hover sound.
        currentLookedAt = null;
        
        // 播放扫描音效
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11736_, 1.5f, 0.8f));
        
        // 生成扫描波粒子效果
        spawnInitialParticles();
    }
    
    /**
     * 生成初始扫描波粒子
     */
    private static void spawnInitialParticles() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player or a level there is no position to centre the ring on, so nothing
        // spawns.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        
        Vec3 playerPos = mc.f_91074_.m_20182_();
        
        // 在玩家周围生成环形粒子
        for (int i = 0; i < 36; i++) {
            // 36 steps of 10 degrees close the full circle, with radius 2 around the player and 1
            // block above the feet.
            double angle = Math.toRadians(i * 10);
            double x = playerPos.f_82479_ + Math.cos(angle) * 2;
            double z = playerPos.f_82481_ + Math.sin(angle) * 2;
            
            mc.f_91073_.m_7106_(ParticleTypes.f_123810_, x, playerPos.f_82480_ + 1, z, 0, 0.1, 0);
        }
    }
    
    /**
     * 更新波光动画
     */
    private static void updateWaveAnimation() {
        // Checked first so the completion sound at 114 plays only once: the flag is cleared in the
        // same branch.
        if (!wavePlaying) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        
        long elapsed = System.currentTimeMillis() - startTime;
        // Once 2000 ms have passed, the wave ends on this frame without spawning, even if the last
        // ring was short of the full radius.
        if (elapsed > WAVE_DURATION_MS) {
            wavePlaying = false;
            // 播放扫描完成音效
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11738_, 1.2f, 0.6f));
            return;
        }
        
        // 计算波纹半径
        float progress = (float) elapsed / WAVE_DURATION_MS;
        // For example, range 4 gives 64 blocks, and at 1000 ms elapsed progress is 0.5, so
        // newRadius is 32.
        float targetRadius = scanRange * 16; // 每个区块 16 格
        float newRadius = progress * targetRadius;
        
        // 波纹每扩张超过 2 格时在边缘生成粒子
        if (newRadius > waveRadius + 2) {
            Vec3 playerPos = mc.f_91074_.m_20182_();
            // Scales the count with the ring's size: 8 up to radius 35, then radius/4, for example
            // 16 at radius 64.
            int particleCount = Math.max(8, (int)(newRadius / 4));
            
            for (int i = 0; i < particleCount; i++) {
                double angle = Math.random() * Math.PI * 2;
                double x = playerPos.f_82479_ + Math.cos(angle) * newRadius;
                double z = playerPos.f_82481_ + Math.sin(angle) * newRadius;
                // Height is picked at random between 0.5 and 2.5 blocks above the player's feet.
                double y = playerPos.f_82480_ + 0.5 + Math.random() * 2;
                
                // 高级扫描仪用特殊颜色
                if (tierLevel >= 3) {
                    mc.f_91073_.m_7106_(ParticleTypes.f_123745_, x, y, z, 0, 0.05, 0);
                } else if (tierLevel >= 2) {
                    mc.f_91073_.m_7106_(ParticleTypes.f_123809_, x, y, z, 0, 0.1, 0);
                } else {
                    mc.f_91073_.m_7106_(ParticleTypes.f_123810_, x, y, z, 0, 0.05, 0);
                }
            }
            // Advances only when particles were spawned, so the next 2-block check measures from
            // the last ring.
            waveRadius = newRadius;
        }
    }
    
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Other stages of the same frame return here, so the work below runs once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (currentResults.isEmpty()) return;
        
        // 检查是否超时
        long elapsed = System.currentTimeMillis() - startTime;
        // Clearing the shared list here also hides the GUI panel, through its isEmpty check.
        if (elapsed > DISPLAY_DURATION_MS) {
            currentResults.clear();
            currentLookedAt = null;
            return;
        }
        
        // 更新波光动画
        updateWaveAnimation();
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        
        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        
        PoseStack poseStack = event.getPoseStack();
        // Every label and beam below goes into this one buffer source, which is handled once at
        // 213 after the loop.
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        
        // 计算透明度（渐隐效果）
        float alpha = 1.0f;
        if (elapsed > DISPLAY_DURATION_MS - 2000) {
            // For example, 9000 ms elapsed gives (10000 - 9000) / 2000 = 0.5.
            alpha = (float)(DISPLAY_DURATION_MS - elapsed) / 2000f;
        }
        
        // 检测准心看向的矿脉
        Vec3 lookVec = mc.f_91074_.m_20154_();
        // The angle is measured from the player's eye position, so it lines up with the crosshair
        // in first person.
        Vec3 playerPos = mc.f_91074_.m_146892_();
        VeinScanResult lookedAt = null;
        // Only results inside this 0.1-radian cone can be picked. Each hit lowers the bar, so the
        // smallest angle wins, and on a tie the earlier result is kept.
        double closestAngle = 0.1; // 约 6 度的阈值
        
        for (VeinScanResult result : currentResults) {
            Vec3 veinPos = new Vec3(result.getWorldX(), DISPLAY_HEIGHT, result.getWorldZ());
            // Aims at the label height, not the vein itself. Normalising makes the dot product
            // below the cosine of the angle.
            Vec3 toVein = veinPos.m_82546_(playerPos).m_82541_();
            // The dot product is clamped to [-1, 1] because rounding can push it slightly outside
            // that range, where acos returns NaN.
            double angle = Math.acos(Math.max(-1, Math.min(1, lookVec.m_82526_(toVein))));
            
            if (angle < closestAngle) {
                closestAngle = angle;
                lookedAt = result;
            }
        }
        
        // 如果准心看向的矿脉变化了，播放音效
        if (lookedAt != currentLookedAt) {
            currentLookedAt = lookedAt;
            if (lookedAt != null) {
                long now = System.currentTimeMillis();
                // Within 500 ms of the last hover sound the new target is still recorded, but the
                // sound is skipped.
                if (now - lastSoundTime > 500) {  // 防止频繁播放
                    mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11871_, 1.2f, 0.5f));
                    lastSoundTime = now;
                }
            }
        }
        
        // 渲染每个矿脉的标记
        for (VeinScanResult result : currentResults) {
            boolean isLookedAt = (result == lookedAt);
            renderVeinMarker(poseStack, bufferSource, cameraPos, result, alpha, isLookedAt);
        }
        
        bufferSource.m_109911_();
    }
    
    /**
     * 渲染 HUD 信息（准心看向矿脉时显示）
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        // Hooks the crosshair overlay so the panel is drawn right after the crosshair, once per
        // frame.
        if (event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;
        if (currentLookedAt == null || currentResults.isEmpty()) return;
        
        long elapsed = System.currentTimeMillis() - startTime;
        // The GUI pass checks the timeout itself because only the world pass clears the list.
        if (elapsed > DISPLAY_DURATION_MS) return;
        
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics gui = event.getGuiGraphics();
        Font font = mc.f_91062_;
        
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        
        VeinScanResult result = currentLookedAt;
        
        // 计算透明度
        float alpha = 1.0f;
        if (elapsed > DISPLAY_DURATION_MS - 2000) {
            alpha = (float)(DISPLAY_DURATION_MS - elapsed) / 2000f;
        }
        // For example, alpha 0.5 gives 127.
        int alphaInt = (int)(alpha * 255);
        
        // 显示在准心右侧，避免遮挡中心视野
        int panelX = screenWidth / 2 + 20;
        // Anchored 20 px right of and 40 px above screen centre, so the panel sits beside the
        // crosshair.
        int panelY = screenHeight / 2 - 40;
        int panelWidth = 160;
        
        // 背景
        int bgColor = ((int)(alpha * 180)) << 24;
        // The height runs from panelY - 5 to panelY + 100, fixed however many rows follow.
        gui.m_280509_(panelX - 5, panelY - 5, panelX + panelWidth + 5, panelY + 100, bgColor);
        
        // 矿脉名称（高亮）
        String name = "§l§e" + localizeVeinName(result);
        gui.m_280488_(font, name, panelX, panelY, 0xFFFFFF | (alphaInt << 24));
        
        gui.m_280509_(panelX, panelY + 12, panelX + panelWidth, panelY + 13, 0xFFFFFF | (alphaInt << 24));
        
        int lineY = panelY + 18;
        
        // 块数
        gui.m_280488_(font, I18n.m_118938_("customvirtualvein.vein.ui.chunks", result.getBeltSize()), panelX, lineY, 0xFFFFFF | (alphaInt << 24));
        lineY += 12;
        
        // 总储量
        gui.m_280488_(font, I18n.m_118938_("customvirtualvein.vein.ui.total_amount", result.getTotalAmount()), panelX, lineY, 0xFFFFFF | (alphaInt << 24));
        lineY += 14;
        
        // 矿石/流体列表
        gui.m_280488_(font, I18n.m_118938_("customvirtualvein.vein.ui.ore_distribution"), panelX, lineY, 0xFFFFFF | (alphaInt << 24));
        lineY += 10;
        
        Map<Item, Integer> oreAmounts = result.getOreAmounts();
        Map<ResourceLocation, Integer> fluidAmounts = result.getFluidAmounts();
        int totalAmount = result.getTotalAmount();
        
        for (Map.Entry<Item, Integer> entry : oreAmounts.entrySet()) {
            Item item = entry.getKey();
            int amount = entry.getValue();
            // Share of the combined ore and fluid total, so ore and fluid rows add up together;
            // 300 of 1200 shows 25%. A zero total shows 0 instead of dividing.
            float percent = totalAmount > 0 ? (amount * 100.0f / totalAmount) : 0;
            String oreName = item.m_41466_().getString();
            
            String line = String.format("§f%s §7x§a%d §8(%.0f%%)", oreName, amount, percent);
            gui.m_280488_(font, line, panelX + 5, lineY, 0xFFFFFF | (alphaInt << 24));
            lineY += 10;
        }
        
        for (Map.Entry<ResourceLocation, Integer> entry : fluidAmounts.entrySet()) {
            ResourceLocation fluidId = entry.getKey();
            int amount = entry.getValue();
            float percent = totalAmount > 0 ? (amount * 100.0f / totalAmount) : 0;
            // An id not found in the fluid registry is shown as its raw id.
            Fluid fluid = ForgeRegistries.FLUIDS.getValue(fluidId);
            String fluidName = fluid != null ? fluid.getFluidType().getDescription().getString() : fluidId.toString();
            
            String line = String.format("§9%s §7x§a%d mB §8(%.0f%%)", fluidName, amount, percent);
            gui.m_280488_(font, line, panelX + 5, lineY, 0xFFFFFF | (alphaInt << 24));
            lineY += 10;
        }
    }
    
    private static void renderVeinMarker(PoseStack poseStack, MultiBufferSource bufferSource,
                                          Vec3 cameraPos, VeinScanResult result, float alpha, boolean isLookedAt) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        
        // Offsets from the camera, not world coordinates, so the translation at 311 places the
        // label relative to the view.
        double x = result.getWorldX() - cameraPos.f_82479_;
        double y = DISPLAY_HEIGHT - cameraPos.f_82480_;  // 显示高度 100 格
        double z = result.getWorldZ() - cameraPos.f_82481_;
        
        poseStack.m_85836_();
        
        poseStack.m_85837_(x, y, z);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        
        float scale = 0.05f;
        // The negative X and Y factors flip the text axes. At 0.05, 20 font units span one block.
        poseStack.m_85841_(-scale, -scale, scale);
        
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        // 显示矿脉名称
        String name = localizeVeinName(result);
        int nameWidth = font.m_92895_(name);
        
        int bgColor = ((int)(alpha * 180)) << 24;
        // Yellow for the picked result, white otherwise. The fade alpha goes into the top byte.
        int textColor = isLookedAt ? 0xFFFF00 : 0xFFFFFF;
        textColor |= ((int)(alpha * 255)) << 24;
        
        // Centred by shifting left half the measured width. The see-through mode and background
        // colour keep the label readable behind terrain.
        font.m_271703_(name, -nameWidth / 2f, 0, textColor, 
                false, matrix, bufferSource, Font.DisplayMode.SEE_THROUGH, bgColor, 0xF000F0);
        
        // 显示距离
        if (mc.f_91074_ != null) {
            // Horizontal distance from the camera only, ignoring height; offsets of 30 and 40 show
            // "50m".
            double dist = Math.sqrt(x * x + z * z);
            String distText = String.format("%.0fm", dist);
            int distWidth = font.m_92895_(distText);
            font.m_271703_(distText, -distWidth / 2f, 12, 0xAAAAAA | ((int)(alpha * 255)) << 24, 
                    false, matrix, bufferSource, Font.DisplayMode.SEE_THROUGH, bgColor, 0xF000F0);
        }
        
        poseStack.m_85849_();
        
        // 渲染光柱
        renderLightBeam(poseStack, bufferSource, x, y, z, alpha, isLookedAt);
    }
    
    private static String localizeVeinName(VeinScanResult result) {
        String key = result.getTranslationKey();
        String translated = I18n.m_118938_(key);
        // A result equal to the key is taken as a missing translation, and the vein's stored
        // display name is shown instead.
        return translated.equals(key) ? result.getDisplayName() : translated;
    }
    
    private static void renderLightBeam(PoseStack poseStack, MultiBufferSource bufferSource,
                                         double x, double y, double z, float alpha, boolean isLookedAt) {
        poseStack.m_85836_();
        // y - DISPLAY_HEIGHT + 1 equals 1 minus the camera Y, so the base is at world Y 1. With a
        // height of 99 the top reaches Y 100, the label height.
        poseStack.m_85837_(x, y - DISPLAY_HEIGHT + 1, z);
        
        VertexConsumer builder = bufferSource.m_6299_(RenderType.m_110502_());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        // The beam is twice as opaque when picked, and it also switches from light blue to yellow.
        float beamAlpha = alpha * (isLookedAt ? 0.6f : 0.3f);
        float r = isLookedAt ? 1.0f : 0.3f;
        float g = isLookedAt ? 1.0f : 0.7f;
        float b = isLookedAt ? 0.0f : 1.0f;
        
        // 看向时光柱更粗
        float width = isLookedAt ? 1.0f : 0.5f;
        
        // 光柱高度
        float height = 99.0f;
        
        // 光柱四个侧面，顶部渐隐
        builder.m_252986_(matrix, -width, 0, -width).m_85950_(r, g, b, beamAlpha).m_5752_();
        builder.m_252986_(matrix, -width, height, -width).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, width, height, -width).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, width, 0, -width).m_85950_(r, g, b, beamAlpha).m_5752_();
        
        builder.m_252986_(matrix, width, 0, width).m_85950_(r, g, b, beamAlpha).m_5752_();
        builder.m_252986_(matrix, width, height, width).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, -width, height, width).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, -width, 0, width).m_85950_(r, g, b, beamAlpha).m_5752_();
        
        builder.m_252986_(matrix, -width, 0, width).m_85950_(r, g, b, beamAlpha).m_5752_();
        builder.m_252986_(matrix, -width, height, width).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, -width, height, -width).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, -width, 0, -width).m_85950_(r, g, b, beamAlpha).m_5752_();
        
        builder.m_252986_(matrix, width, 0, -width).m_85950_(r, g, b, beamAlpha).m_5752_();
        builder.m_252986_(matrix, width, height, -width).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, width, height, width).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, width, 0, width).m_85950_(r, g, b, beamAlpha).m_5752_();
        
        poseStack.m_85849_();
    }
}
