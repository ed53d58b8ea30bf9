// Stand-in for MBD2's integer content serializer.
package com.lowdragmc.mbd2.api.recipe.content;

public class SerializerInteger implements IContentSerializer<Integer> {
    public static final SerializerInteger INSTANCE = new SerializerInteger();

    private SerializerInteger() {}
}
