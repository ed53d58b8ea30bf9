// Stand-in for Minecraft's MultiBufferSource: the buffer source records transformed vertices and batch ends.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        public record Vertex(RenderType type, Vector3f pos, float r, float g, float b, float a) {}

        public final List<Vertex> vertices = new ArrayList<>();
        public int batchesEnded;

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
                private Vector3f pos = new Vector3f();
                private float r = 1, g = 1, b = 1, a = 1;

                @Override
                public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
                    pos = matrix.transformPosition(x, y, z, new Vector3f());
                    return this;
                }

                @Override
                public VertexConsumer m_85950_(float r, float g, float b, float a) {
                    this.r = r;
                    this.g = g;
                    this.b = b;
                    this.a = a;
                    return this;
                }

                @Override
                public void m_5752_() {
                    vertices.add(new Vertex(type, pos, r, g, b, a));
                }
            };
        }

        /**
         * Only counts calls here; Minecraft's endBatch draws and clears every buffer it holds.
         */
        public void m_109911_() {
            batchesEnded++;
        }
    }
}
