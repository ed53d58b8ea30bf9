// Stand-in for Minecraft's language table: en_us.json of every mod named by a META-INF/mods.toml on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;

public class Language {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> table;

    /**
     * Loads once, on first use, only each mod's en_us.json named by a mods.toml; Minecraft reads
     * the chosen language from resource packs and reloads it on change.
     */
    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            try {
                ClassLoader loader = Language.class.getClassLoader();
                Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
                while (tomls.hasMoreElements()) {
                    try (InputStream in = tomls.nextElement().openStream()) {
                        Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        while (m.find()) load(loader, m.group(1));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the languages", e);
            }
        }
        return table;
    }

    private static void load(ClassLoader loader, String modId) throws Exception {
        try (InputStream in = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return;
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                table.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    /** The key's text (else the fallback, else the key) with %s and %n$s filled from args. */
    public static String translate(String key, String fallback, Object... args) {
        // Lookup and %s filling happen together here; Minecraft's Language only looks text up and
        // leaves formatting to translatable components.
        String pattern = table().getOrDefault(key, fallback != null ? fallback : key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
