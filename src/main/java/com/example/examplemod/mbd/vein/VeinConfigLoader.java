/*
 * Builds the table of vein types from a JSON file in the game's config folder and can rebuild it
 * at runtime. loadVeinTypes finds the file through getConfigPath, writes a sample file with
 * createDefaultConfig if none exists, then parses each entry of the "veins" array with
 * parseVeinType, which parses each entry of "outputs" with parseOutput. The built-in "empty" type
 * is always the first entry, and any failure that leaves only it falls back to
 * createDefaultVeinTypes. reload and getVeinType work on the shared table in
 * VeinWorldSavedData.VEIN_TYPES, which is the table the generator picks types from.
 */
package com.example.examplemod.mbd.vein;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 矿脉配置加载器
 * 支持热加载和物品/方块/流体输出
 */
public class VeinConfigLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(VeinConfigLoader.class);
    private static final String CONFIG_DIR = "customvirtualvein";
    private static final String VEINS_FILE = "veins.json";
    /**
     * Pretty printing is used only when writing the sample file, so it stays readable for hand
     * editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * 快捷方法：获取指定名称的矿脉类型
     */
    public static VeinType getVeinType(String name) {
        // Makes sure the shared table has been filled before the lookup; the result is whatever
        // that table holds for the name.
        VeinWorldSavedData.ensureConfigLoaded();
        return VeinWorldSavedData.VEIN_TYPES.get(name);
    }

    /**
     * 加载所有矿脉类型配置
     */
    public static Map<String, VeinType> loadVeinTypes() {
        // A LinkedHashMap keeps the types in file order, after "empty", which is always inserted
        // first.
        Map<String, VeinType> veinTypes = new LinkedHashMap<>();
        
        // 添加空矿脉作为默认值
        veinTypes.put("empty", VeinType.EMPTY);
        
        Path configPath = getConfigPath();
        
        // 如果配置文件不存在，创建默认配置
        if (!Files.exists(configPath)) {
            // If writing the sample fails, it is only logged; the read below then throws and the
            // catch returns the defaults.
            createDefaultConfig(configPath);
        }

        try {
            String json = Files.readString(configPath, StandardCharsets.UTF_8);
            // A root that is not a JSON object throws here and is handled by the outer catch. Keys
            // other than "veins", such as the "_doc" notes, are never read.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            
            if (root.has("veins") && root.get("veins").isJsonArray()) {
                JsonArray veinsArray = root.getAsJsonArray("veins");
                
                for (JsonElement element : veinsArray) {
                    try {
                        // An entry that is not an object, an output that is not an object, or a
                        // bad value inside the entry throws into the catch below. Only that vein
                        // is dropped and the rest still load.
                        VeinType veinType = parseVeinType(element.getAsJsonObject());
                        // Entries named "empty" are skipped so the built-in type can't be
                        // replaced. A repeated name overwrites the earlier entry but keeps its
                        // original position in the map.
                        if (veinType != null && !veinType.getName().equals("empty")) {
                            veinTypes.put(veinType.getName(), veinType);
                            LOGGER.info("Loaded vein type: {} ({})", veinType.getName(), veinType.getConfigDisplayName());
                        }
                    } catch (Exception e) {
                        LOGGER.error("Failed to parse vein type: {}", e.getMessage());
                    }
                }
            }
            
            // Subtracts one so the built-in "empty" entry is not counted.
            LOGGER.info("Loaded {} vein types from config", veinTypes.size() - 1);
        } catch (Exception e) {
            LOGGER.error("Failed to load vein config, using defaults: {}", e.getMessage());
            return createDefaultVeinTypes();
        }

        // 如果没有加载到任何矿脉类型，使用默认配置
        if (veinTypes.size() <= 1) {
            LOGGER.warn("No vein types loaded, using defaults");
            return createDefaultVeinTypes();
        }

        return veinTypes;
    }

    /**
     * 解析单个矿脉类型
     */
    private static VeinType parseVeinType(JsonObject json) {
        // Passing null as the default makes a missing or non-primitive "name" detectable, so the
        // whole entry is rejected.
        String name = getStringOrDefault(json, "name", null);
        if (name == null || name.isEmpty()) {
            LOGGER.warn("Vein type missing 'name' field");
            return null;
        }

        String displayName = getStringOrDefault(json, "displayName", name);
        // Missing capacity fields default to a range of 1000 to 5000.
        int minCapacity = getIntOrDefault(json, "minCapacity", 1000);
        int maxCapacity = getIntOrDefault(json, "maxCapacity", 5000);

        VeinType veinType = new VeinType(name, displayName, minCapacity, maxCapacity);

        // 解析输出列表
        if (json.has("outputs") && json.get("outputs").isJsonArray()) {
            JsonArray outputsArray = json.getAsJsonArray("outputs");
            for (JsonElement outputElement : outputsArray) {
                VeinOutput output = parseOutput(outputElement.getAsJsonObject());
                if (output != null) {
                    veinType.addOutput(output);
                    LOGGER.info("Added output to {}: {}", name, output);
                }
            }
        }

        return veinType;
    }

    /**
     * 解析输出配置
     */
    private static VeinOutput parseOutput(JsonObject json) {
        // Matching is case-insensitive. Any unrecognised or missing type falls to ITEM in the
        // switch below.
        String typeStr = getStringOrDefault(json, "type", "item").toLowerCase();
        String id = getStringOrDefault(json, "id", null);
        
        if (id == null || id.isEmpty()) {
            LOGGER.warn("Output missing 'id' field");
            return null;
        }

        // Weight and both amounts default to 1, so an output given only an id produces exactly one
        // unit and carries a weight of 1.
        int weight = getIntOrDefault(json, "weight", 1);
        int minAmount = getIntOrDefault(json, "minAmount", 1);
        int maxAmount = getIntOrDefault(json, "maxAmount", 1);

        VeinOutput.OutputType outputType = switch(typeStr) {
            case "block" -> VeinOutput.OutputType.BLOCK;
            case "fluid" -> VeinOutput.OutputType.FLUID;
            default -> VeinOutput.OutputType.ITEM;
        };

        // If building the resource location throws, the exception goes up to the per-vein catch in
        // loadVeinTypes and the whole vein is lost, not just this output.
        VeinOutput output = new VeinOutput(
            outputType,
            new ResourceLocation(id),
            weight, minAmount, maxAmount
        );
        
        // An output that fails its isValid check is still returned and added. The check here only
        // affects the log line.
        LOGGER.info("Parsed output: type={}, id={}, valid={}", outputType, id, output.isValid());
        return output;
    }

    /**
     * 获取配置文件路径
     */
    private static Path getConfigPath() {
        // The directory is created on every call. A failure is logged and the path is still
        // returned, so the later read or write reports the real error.
        Path configDir = FMLPaths.CONFIGDIR.get().resolve(CONFIG_DIR);
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            LOGGER.error("Failed to create config directory: {}", e.getMessage());
        }
        return configDir.resolve(VEINS_FILE);
    }

    /**
     * 创建默认配置文件
     */
    private static void createDefaultConfig(Path path) {
        JsonObject root = new JsonObject();
        
        // 添加注释说明
        root.addProperty("_comment", "矿脉配置文件 - Vein Configuration File");
        root.addProperty("_doc_name", "name: 矿脉唯一标识符 (英文)");
        root.addProperty("_doc_displayName", "displayName: 矿脉显示名称");
        root.addProperty("_doc_minCapacity", "minCapacity: 最小容量");
        root.addProperty("_doc_maxCapacity", "maxCapacity: 最大容量");
        root.addProperty("_doc_outputs", "outputs: 产出列表");
        root.addProperty("_doc_output_type", "output.type: item/block/fluid");
        root.addProperty("_doc_output_id", "output.id: 资源ID (如 minecraft:iron_ore)");
        root.addProperty("_doc_output_weight", "output.weight: 权重");
        root.addProperty("_doc_output_amount", "output.minAmount/maxAmount: 数量范围");

        JsonArray veinsArray = new JsonArray();
        
        // 示例矿脉
        veinsArray.add(createVeinJson("example_vein", "示例矿脉 (请修改或删除)", 
                1000, 5000,
                createOutputJson("item", "minecraft:raw_iron", 70, 1, 3),
                createOutputJson("item", "minecraft:raw_copper", 30, 1, 2)));
        
        veinsArray.add(createVeinJson("oil_vein", "石油矿脉", 
                10000, 50000,
                createOutputJson("fluid", "minecraft:lava", 100, 100, 500)));

        root.add("veins", veinsArray);

        try {
            Files.writeString(path, GSON.toJson(root), StandardCharsets.UTF_8);
            LOGGER.info("Created default vein config at: {}", path);
        } catch (IOException e) {
            LOGGER.error("Failed to create default config: {}", e.getMessage());
        }
    }

    /**
     * Builds one vein entry with the same field names that parseVeinType reads, so the sample file
     * round-trips through the parser.
     */
    private static JsonObject createVeinJson(String name, String displayName, 
            int minCapacity, int maxCapacity, JsonObject... outputs) {
        JsonObject vein = new JsonObject();
        vein.addProperty("name", name);
        vein.addProperty("displayName", displayName);
        vein.addProperty("minCapacity", minCapacity);
        vein.addProperty("maxCapacity", maxCapacity);
        
        JsonArray outputsArray = new JsonArray();
        for (JsonObject output : outputs) {
            outputsArray.add(output);
        }
        vein.add("outputs", outputsArray);
        return vein;
    }

    /**
     * Uses the field names that parseOutput reads.
     */
    private static JsonObject createOutputJson(String type, String id, int weight, int minAmount, int maxAmount) {
        JsonObject output = new JsonObject();
        output.addProperty("type", type);
        output.addProperty("id", id);
        output.addProperty("weight", weight);
        output.addProperty("minAmount", minAmount);
        output.addProperty("maxAmount", maxAmount);
        return output;
    }

    /**
     * 创建默认矿脉类型（不使用配置文件）
     */
    private static Map<String, VeinType> createDefaultVeinTypes() {
        // The fallback holds only "empty". The generator filters that type out, so no belts are
        // generated until the file provides types.
        Map<String, VeinType> veinTypes = new LinkedHashMap<>();
        veinTypes.put("empty", VeinType.EMPTY);
        
        LOGGER.warn("No vein types configured! Please add veins to config/customvirtualvein/veins.json");
        return veinTypes;
    }

    private static String getStringOrDefault(JsonObject json, String key, String defaultValue) {
        // Only primitive values are read. Objects, arrays and JSON null fall back to the default,
        // and a number is returned as its text.
        return json.has(key) && json.get(key).isJsonPrimitive() 
                ? json.get(key).getAsString() : defaultValue;
    }

    private static int getIntOrDefault(JsonObject json, String key, int defaultValue) {
        // A non-numeric string primitive makes getAsInt throw. That propagates and drops the
        // enclosing vein.
        return json.has(key) && json.get(key).isJsonPrimitive() 
                ? json.get(key).getAsInt() : defaultValue;
    }

    /**
     * 重新加载配置（热加载）
     */
    public static void reload() {
        LOGGER.info("Reloading vein configuration...");
        // The new table is built completely before the shared one is touched. A failed load
        // therefore still replaces it with at least "empty" and never with a half-built map.
        Map<String, VeinType> newTypes = loadVeinTypes();
        VeinWorldSavedData.VEIN_TYPES.clear();
        VeinWorldSavedData.VEIN_TYPES.putAll(newTypes);
        LOGGER.info("Vein configuration reloaded, {} types available", newTypes.size());
    }
}
