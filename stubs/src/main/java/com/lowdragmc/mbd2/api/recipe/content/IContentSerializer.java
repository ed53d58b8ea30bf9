// Stand-in for MBD2's recipe content serializer type.
package com.lowdragmc.mbd2.api.recipe.content;

public interface IContentSerializer<T> {}
