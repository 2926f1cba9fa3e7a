// Stand-in for Minecraft (not the game): ids to values in a fixed order, with a default value for
// unknown ids.
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();
    private final T defaultValue;

    public Registry(Identifier defaultId, T defaultValue) {
        this.defaultValue = register(defaultId, defaultValue);
    }

    public T register(Identifier id, T value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public T getValue(Identifier id) {
        return byId.getOrDefault(id, defaultValue);
    }

    /**
     * Gives null for an unregistered value here; the game's defaulted registries, the item
     * registry among them, give the default id.
     */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
