/*
 * Keeps each player's named homes, the shared public homes and the server-wide teleport settings
 * in static memory, and mirrors them to one pretty-printed JSON file in the world folder. init
 * must run first: it resets all state, points savePath at wayhomes.json and reads it back, and
 * save does nothing while savePath is null. Each change to homes or settings writes the whole file
 * again right away. Teleport times for the cooldown live only in memory, so every init starts with
 * no cooldowns. The three cost fields are bundled into a CostConfig on demand.
 */
package fr.evvazo.homes.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.evvazo.homes.HomesMod;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class HomesManager {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Null until init runs, so a save before init writes nothing.
	 */
	private static Path savePath;

	/**
	 * Keyed by the player's uuid string, then by home name. Inner maps are LinkedHashMaps, so
	 * homes keep their insertion order in lists and in the saved file.
	 */
	private static final Map<String, Map<String, HomeData>> cache = new HashMap<>();
	private static final Map<String, HomeData> publicHomes = new LinkedHashMap<>();

	// ── Config ──
	private static int homeLimit = 0; // 0 = unlimited
	/**
	 * Zero or less turns the cooldown off in getRemainingCooldown.
	 */
	private static long cooldownMs = 0L;
	private static CostConfig.Type costType = CostConfig.Type.NONE;
	private static String costItem = "";
	private static int costAmount = 0;
	/**
	 * Last teleport per player in epoch milliseconds. recordTp fills it and save never writes it.
	 */
	private static final Map<String, Long> lastTpTime = new HashMap<>();

	public static void init(MinecraftServer server) {
		// clear runs before load so any setting or home absent from the file falls back to its
		// default instead of keeping a value from an earlier world.
		clear();
		savePath = server.getWorldPath(LevelResource.ROOT).resolve("wayhomes.json");
		load();
		HomesMod.LOGGER.info("[WayHome] Fichier : {}", savePath);
	}

	private static void clear() {
		cache.clear();
		publicHomes.clear();
		lastTpTime.clear();
		homeLimit = 0;
		cooldownMs = 0L;
		costType = CostConfig.Type.NONE;
		costItem = "";
		costAmount = 0;
		HomesMod.LOGGER.info("[WayHome] Cache vide.");
	}

	private static void load() {
		if (!Files.exists(savePath))
			return;
		try (Reader r = Files.newBufferedReader(savePath)) {
			JsonObject root = GSON.fromJson(r, JsonObject.class);
			if (root == null)
				return;

			if (root.has("players")) {
				for (Map.Entry<String, JsonElement> pe : root.get("players").getAsJsonObject().entrySet()) {
					Map<String, HomeData> homes = new LinkedHashMap<>();
					for (Map.Entry<String, JsonElement> he : pe.getValue().getAsJsonObject().entrySet())
						try {
							homes.put(he.getKey(), HomeData.fromJson(he.getValue().getAsJsonObject()));
						} catch (Exception e) {
							// A malformed home is left out alone, so the homes and config after it
							// still load.
							HomesMod.LOGGER.error("[WayHome] Erreur chargement: ", e);
						}
					// The player's map is stored even if every home in it failed to parse, so
					// cache can hold an empty map here.
					cache.put(pe.getKey(), homes);
				}
			}
			if (root.has("public")) {
				for (Map.Entry<String, JsonElement> he : root.get("public").getAsJsonObject().entrySet())
					try {
						publicHomes.put(he.getKey(), HomeData.fromJson(he.getValue().getAsJsonObject()));
					} catch (Exception e) {
						HomesMod.LOGGER.error("[WayHome] Erreur chargement: ", e);
					}
			}
			if (root.has("config")) {
				JsonObject cfg = root.get("config").getAsJsonObject();
				if (cfg.has("homeLimit"))
					homeLimit = cfg.get("homeLimit").getAsInt();
				if (cfg.has("cooldownMs"))
					cooldownMs = cfg.get("cooldownMs").getAsLong();
				if (cfg.has("costType")) {
					try {
						// An unknown name makes valueOf throw, and the catch keeps the prior
						// value, which is NONE after clear.
						costType = CostConfig.Type.valueOf(cfg.get("costType").getAsString());
					} catch (Exception ignored) {
					}
				}
				if (cfg.has("costItem"))
					costItem = cfg.get("costItem").getAsString();
				if (cfg.has("costAmount"))
					costAmount = cfg.get("costAmount").getAsInt();
			}
		} catch (Exception e) {
			// A malformed entry other than a home stops the rest of the load. Whatever was read
			// before it stays in memory.
			HomesMod.LOGGER.error("[WayHome] Erreur chargement: ", e);
		}
	}

	public static void save() {
		if (savePath == null)
			return;
		try {
			JsonObject root = new JsonObject();

			JsonObject players = new JsonObject();
			for (Map.Entry<String, Map<String, HomeData>> pe : cache.entrySet()) {
				JsonObject ph = new JsonObject();
				for (Map.Entry<String, HomeData> he : pe.getValue().entrySet())
					ph.add(he.getKey(), he.getValue().toJson());
				players.add(pe.getKey(), ph);
			}
			root.add("players", players);

			JsonObject pub = new JsonObject();
			for (Map.Entry<String, HomeData> he : publicHomes.entrySet())
				pub.add(he.getKey(), he.getValue().toJson());
			root.add("public", pub);

			JsonObject cfg = new JsonObject();
			cfg.addProperty("homeLimit", homeLimit);
			cfg.addProperty("cooldownMs", cooldownMs);
			cfg.addProperty("costType", costType.name());
			cfg.addProperty("costItem", costItem);
			cfg.addProperty("costAmount", costAmount);
			root.add("config", cfg);

			// The file is rebuilt entirely from memory, so hand edits made to it while the server
			// runs are lost on the next save.
			Files.writeString(savePath, GSON.toJson(root));
		} catch (Exception e) {
			HomesMod.LOGGER.error("[WayHome] Erreur sauvegarde: ", e);
		}
	}

	// ── Homes ──

	public static boolean canAddHome(String uuid) {
		// A limit of zero or less means unlimited. Otherwise, with a limit of 3, a player holding
		// 3 homes is refused.
		if (homeLimit <= 0)
			return true;
		return getHomes(uuid).size() < homeLimit;
	}

	public static void setHome(String uuid, String name, HomeData home) {
		// Reusing an existing name replaces that home in place, and no limit check happens here.
		cache.computeIfAbsent(uuid, k -> new LinkedHashMap<>()).put(name, home);
		save();
	}

	public static HomeData getHome(String uuid, String name) {
		Map<String, HomeData> homes = cache.get(uuid);
		return homes == null ? null : homes.get(name);
	}

	public static boolean deleteHome(String uuid, String name) {
		Map<String, HomeData> homes = cache.get(uuid);
		if (homes == null || !homes.containsKey(name))
			return false;
		homes.remove(name);
		// An emptied player is dropped from cache so getAllPlayersHomes no longer lists them.
		if (homes.isEmpty())
			cache.remove(uuid);
		save();
		return true;
	}

	public static boolean renameHome(String uuid, String oldName, String newName) {
		Map<String, HomeData> homes = cache.get(uuid);
		// A target name already in use is refused so that no home is silently overwritten.
		if (homes == null || !homes.containsKey(oldName) || homes.containsKey(newName))
			return false;
		// remove then put moves the renamed home to the end of the ordered map.
		HomeData data = homes.remove(oldName);
		homes.put(newName, data);
		save();
		return true;
	}

	public static Map<String, HomeData> getHomes(String uuid) {
		// Unknown players get an immutable empty map. Known players get the live internal map, not
		// a copy, so writes to it skip save.
		return cache.getOrDefault(uuid, Collections.emptyMap());
	}

	// ── Public homes ──

	public static void setPublicHome(String name, HomeData home) {
		publicHomes.put(name, home);
		save();
	}

	public static HomeData getPublicHome(String name) {
		return publicHomes.get(name);
	}

	public static boolean deletePublicHome(String name) {
		if (!publicHomes.containsKey(name))
			return false;
		publicHomes.remove(name);
		save();
		return true;
	}

	public static Map<String, HomeData> getPublicHomes() {
		// A read-only view that still shows later changes to publicHomes.
		return Collections.unmodifiableMap(publicHomes);
	}

	// ── Cooldown ──

	public static void setCooldown(long ms) {
		cooldownMs = ms;
		save();
	}

	public static long getCooldownMs() {
		return cooldownMs;
	}

	/** Returns remaining cooldown in ms, or 0 if not on cooldown. */
	public static long getRemainingCooldown(String uuid) {
		if (cooldownMs <= 0)
			return 0L;
		// A player who never teleported counts from epoch 0, so elapsed is huge and the result is
		// 0. With a 5000 ms cooldown and a teleport 2000 ms ago, this returns 3000.
		long elapsed = System.currentTimeMillis() - lastTpTime.getOrDefault(uuid, 0L);
		return Math.max(0L, cooldownMs - elapsed);
	}

	public static void recordTp(String uuid) {
		lastTpTime.put(uuid, System.currentTimeMillis());
	}

	// ── Limit ──

	public static void setHomeLimit(int limit) {
		homeLimit = limit;
		save();
	}

	public static int getHomeLimit() {
		return homeLimit;
	}

	// ── Cost ──

	public static void setCostType(CostConfig.Type type) {
		costType = type;
		save();
	}

	public static CostConfig.Type getCostType() {
		return costType;
	}

	public static void setCostItem(String item) {
		costItem = item;
		save();
	}

	public static String getCostItem() {
		return costItem;
	}

	public static void setCostAmount(int amount) {
		costAmount = amount;
		save();
	}

	public static int getCostAmount() {
		return costAmount;
	}

	public static CostConfig getCurrentCost() {
		// A new snapshot on each call, so later cost changes leave a record already returned
		// untouched.
		return new CostConfig(costType, costItem, costAmount);
	}

	// ── Stats ──

	public static Map<String, Map<String, HomeData>> getAllPlayersHomes() {
		// Only the outer map is read-only. The per-player maps inside are the live ones.
		return Collections.unmodifiableMap(cache);
	}

	// ── Record ──

	public record HomeData(double x, double y, double z, float yaw, float pitch, String dimension) {

		public static HomeData fromJson(JsonObject obj) {
			// The dimension is stored under the key "dim". A missing key throws, and load catches
			// and logs it, leaving that home out.
			return new HomeData(obj.get("x").getAsDouble(), obj.get("y").getAsDouble(), obj.get("z").getAsDouble(),
					obj.get("yaw").getAsFloat(), obj.get("pitch").getAsFloat(), obj.get("dim").getAsString());
		}

		public JsonObject toJson() {
			// Writes exactly the keys fromJson reads, so a saved home loads back with the same six
			// values.
			JsonObject obj = new JsonObject();
			obj.addProperty("x", x);
			obj.addProperty("y", y);
			obj.addProperty("z", z);
			obj.addProperty("yaw", yaw);
			obj.addProperty("pitch", pitch);
			obj.addProperty("dim", dimension);
			return obj;
		}
	}
}
