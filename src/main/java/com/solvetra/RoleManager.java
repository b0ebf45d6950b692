package com.solvetra;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;

/**
 * Server-side role authority and persistence.
 *
 * <p>Data model:</p>
 * <ul>
 *   <li>{@code ROLES}: role name -> chat color</li>
 *   <li>{@code USER_ROLE}: user UUID -> single role name (one-role policy)</li>
 * </ul>
 *
 * <p>Files are saved under {@code config/belph/roles/}. All state is held in static fields.</p>
 */
public final class RoleManager {
    private RoleManager() {}

    // role -> color
    private static final Map<String, ChatFormatting> ROLES = new LinkedHashMap<>();
    // user -> single role name
    private static final Map<UUID, String> USER_ROLE = new HashMap<>();

    /**
     * Storage paths:
     * - {@code dir()} is the folder for all role-related files
     * - {@code rolesFile()} stores roleName->colorName
     * - {@code usersFile()} stores uuid->roleName
     *
     * NOTE: Returns a relative path, resolved against the working directory.
     */
    private static Path dir()           { return Path.of("config", "belph", "roles"); }
    private static Path rolesFile()     { return dir().resolve("roles.json"); }
    private static Path usersFile()     { return dir().resolve("user_roles.json"); }

    // Default role (auto-applied to players that have no role)
    private static String DEFAULT_ROLE = null;
    private static Path defaultFile() { return dir().resolve("default_role.json"); }

    /** Return the configured default role name, or null if none is set. */
    public static String getDefaultRoleName() {
        // Null means no default. load also clears it when the saved name no longer exists in
        // ROLES.
        return DEFAULT_ROLE;
    }

    /**
     * Load roles and user assignments from files.
     * If the roles file doesn't exist yet, we seed a starter "Belph" role and write it once.
     */
    public static void load() {
        // A failure here is ignored, and later writes into the folder then fail silently too.
        try { Files.createDirectories(dir()); } catch (IOException ignored) {}

        // -------- Roles --------
        if (Files.exists(rolesFile())) {
            // A present but unreadable file parses as an empty object, leaving ROLES empty with no
            // starter role seeded.
            JsonObject root = read(rolesFile());
            ROLES.clear();
            for (String k : root.keySet()) {
                String color = root.get(k).isJsonPrimitive() ? root.get(k).getAsString() : null;
                // Unknown, misspelled or non-text colors load as WHITE and are written back as white on the
                // next saveRoles.
                ROLES.put(k, parseAllowedColor(color));
            }
        } else {
            // Always seed a starter role if nothing exists yet.
            ROLES.put("Belph", ChatFormatting.GOLD);

            // Seeding happens only when roles.json is absent.
            saveRoles();
        }

        // -------- Default role --------
        if (Files.exists(defaultFile())) {
            // This runs after roles are loaded because the default is checked against ROLES.
            DEFAULT_ROLE = readDefaultRole();
            // If the configured default role no longer exists in ROLES, clear it.
            if (DEFAULT_ROLE != null && !ROLES.containsKey(DEFAULT_ROLE)) {
                DEFAULT_ROLE = null;
                // The default is saved as "" so the file still exists, and later loads then skip
                // the Member seeding below.
                saveDefaultRole();
            }
        } else {
            // Ensure a default "Member" role exists, and set it as the default.
            if (!ROLES.containsKey("Member")) {
                // Member is added only on a run with no default_role.json. Deleting Member later
                // does not bring it back while that file exists.
                ROLES.put("Member", ChatFormatting.WHITE);
                saveRoles(); // persist the added role
            }
            DEFAULT_ROLE = "Member";
            saveDefaultRole();
        }

        // -------- User -> Role (single-role policy) --------
        USER_ROLE.clear();
        // Role names read here are not checked against ROLES. Users holding an unknown role get a
        // null color from getUserRoleColor.
        if (Files.exists(usersFile())) {
            JsonObject root = read(usersFile());
            for (String uuidStr : root.keySet()) {
                try {
                    UUID u = UUID.fromString(uuidStr);
                    JsonElement el = root.get(uuidStr);

                    String role = null;
                    // Both "uuid": "Role" and "uuid": ["RoleA", "RoleB"] are accepted. The array
                    // form keeps only RoleA.
                    if (el.isJsonPrimitive()) {
                        // Format: "uuid": "Role"
                        role = el.getAsString();
                    } else if (el.isJsonArray()) {
                        // Array format: "uuid": ["RoleA", "RoleB", ...]
                        // We take the first entry; ignore the rest.
                        JsonArray arr = el.getAsJsonArray();
                        if (!arr.isJsonNull() && arr.size() > 0) {
                            role = arr.get(0).getAsString();
                        }
                    }

                    // Blank or missing roles leave the user unmapped, so ensureDefaultRoleAssigned
                    // can still give them the default.
                    if (role != null && !role.isBlank()) {
                        // Bad rows are skipped. The next saveUserRoles rewrites the file without
                        // them and stores array rows as plain strings.
                        USER_ROLE.put(u, role);
                    }
                } catch (Exception ignored) {
                    // Skip malformed rows silently.
                }
            }
        } else {
            // Ensure the file exists at first run to simplify manual inspection.
            saveUserRoles();
        }
    }

    /** Persist role->color map to disk. */
    public static void saveRoles()     { write(rolesFile(),     toJsonRoles()); }

    /** Persist user->role map to disk. */
    public static void saveUserRoles() { write(usersFile(),     toJsonUserRoles()); }

    // Queries / getters
    /** Check if a role name exists. */
    public static boolean hasRole(String name) { return ROLES.containsKey(name); }

    /** Unmodifiable view of all roles with their colors. */
    public static Map<String, ChatFormatting> getRolesMap() { return Collections.unmodifiableMap(ROLES); }

    /** Return the role name used as chat tag for a user, or empty string if none. */
    public static String roleTagFor(UUID uuid) {
        String r = USER_ROLE.get(uuid);
        // Missing and blank roles both give "", so callers cannot tell them apart.
        return (r == null || r.isBlank()) ? "" : r;
    }

    /** Return the single role name assigned to a user, or null if none. */
    public static String getUserRoleName(UUID uuid) {
        return USER_ROLE.get(uuid);
    }

    // Mutations
    /** Assign a role to a user (overrides any existing role). */
    public static void assign(UUID user, String role) {
        // The name is stored as given, without checking it against ROLES. The whole user file is
        // rewritten on every call.
        USER_ROLE.put(user, role);
        saveUserRoles();
    }

    /**
     * Remove the role assignment for a user, if any.
     * Does nothing when the user is not mapped.
     */
    public static void unassign(UUID user) {
        if (user == null) return;
        // The file is written only when a mapping was actually removed.
        if (USER_ROLE.remove(user) != null) {
            saveUserRoles();
        }
    }

    /** Convert current ROLES to a String->String map for network transfer. */
    public static Map<String, String> currentRolesAsStringMap() {
        Map<String, String> out = new LinkedHashMap<>();
        ROLES.forEach((k, v) -> out.put(k, v.getName()));
        return out;
    }

    /** Snapshot of current user->role map. */
    public static Map<UUID, String> currentUserRolesAsStringMap() {
        // This returns a copy, so later changes to USER_ROLE do not show in it.
        return new LinkedHashMap<>(USER_ROLE);
    }

    /**
     * Replace all roles from a map without saving to disk.
     * Use when you intend to persist later (batch apply).
     */
    public static void replaceAllRolesNoSave(Map<String, ChatFormatting> newRoles) {
        // User mappings and DEFAULT_ROLE are not rechecked against the new roles.
        ROLES.clear();
        ROLES.putAll(newRoles);
        // No saveRoles() here by design (caller controls disk IO).
    }

    /**
     * Replace all user assignments from a map without saving to disk.
     */
    public static void replaceAllUserRolesNoSave(Map<UUID, String> map) {
        USER_ROLE.clear();
        USER_ROLE.putAll(map);
        // No saveUserRoles() here by design (caller controls disk IO).
    }

    // Utilities
    /**
     * Parse a color name (accepting common aliases) into a chat color.
     * Null or unknown names fall back to white.
     */
    public static ChatFormatting parseAllowedColor(String name) {
        if (name == null) return ChatFormatting.WHITE;
        // Locale.ROOT keeps case folding independent of the system locale.
        String n = name.toLowerCase(Locale.ROOT);
        switch (n) {
            case "red":     return ChatFormatting.RED;
            case "yellow":  return ChatFormatting.YELLOW;
            case "pink", "light_purple", "lightpurple": return ChatFormatting.LIGHT_PURPLE;
            case "blue":    return ChatFormatting.BLUE;
            case "black":   return ChatFormatting.BLACK;
            case "purple", "dark_purple", "darkpurple": return ChatFormatting.DARK_PURPLE;
            case "green":   return ChatFormatting.GREEN;
            case "gray","grey": return ChatFormatting.GRAY;
            case "aqua","cyan","lightblue","light_blue": return ChatFormatting.AQUA;
            case "white":   return ChatFormatting.WHITE;
            case "orange","gold": return ChatFormatting.GOLD;
            case "dark_red", "darkred": return ChatFormatting.DARK_RED;
            case "dark_green", "darkgreen": return ChatFormatting.DARK_GREEN;
            case "dark_blue", "darkblue": return ChatFormatting.DARK_BLUE;
            case "dark_aqua", "darkaqua": return ChatFormatting.DARK_AQUA;
            // Names not listed, such as dark_gray, fall back to WHITE, just as null does.
            default:        return ChatFormatting.WHITE;
        }
    }

    /** Serialize ROLES to a JSON object (roleName: "color"). */
    private static JsonObject toJsonRoles() {
        JsonObject o = new JsonObject();
        ROLES.forEach((k, v) -> o.addProperty(k, v.getName()));
        return o;
    }

    /** Serialize USER_ROLE to a JSON object (uuid: "Role"). */
    private static JsonObject toJsonUserRoles() {
        JsonObject o = new JsonObject();
        USER_ROLE.forEach((k, v) -> o.addProperty(k.toString(), v));
        return o;
    }

    /**
     * Get the color for a role (or null if the role doesn't exist).
     */
    public static ChatFormatting getRoleColor(String roleName) {
        if (roleName == null || roleName.isBlank()) return null;
        // Unknown names return null, the same as blank ones.
        return getRolesMap().get(roleName);
    }

    /**
     * Convenience: get the color directly from a user's assigned role.
     * Returns null if the user has no role or the role doesn't exist.
     */
    public static ChatFormatting getUserRoleColor(UUID uuid) {
        String r = getUserRoleName(uuid);
        return getRoleColor(r);
    }

    // Persistence helpers
    /** Read a JSON object from disk. Returns empty object on error/missing file. */
    private static JsonObject read(Path p) {
        try (Reader r = Files.newBufferedReader(p)) {
            // JSON whose top level is not an object throws here and is treated as empty.
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) { return new JsonObject(); }
    }

    /** Pretty-print a JSON object to disk. Silently ignores IO errors. */
    private static void write(Path p, JsonObject o) {
        // The file is truncated and rewritten whole. Errors are swallowed, so callers cannot tell
        // whether it was saved.
        try (Writer w = Files.newBufferedWriter(p)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(o, w);
        } catch (Exception ignored) {
        }
    }

    /**
     * Store a role with its color, then persist.
     */
    public static synchronized void addRole(String name, ChatFormatting color) {
        // Putting an existing name replaces its color and keeps its place in the insertion order.
        if (name == null || name.isBlank()) return;
        ROLES.put(name, color); // 例如 GOLD/GREEN/RED...
        saveRoles();
    }

    /**
     * Remove a role and detach it from any users who currently hold it.
     * (Single-role policy: if a user's role == name, we remove their mapping.)
     */
    public static synchronized void removeRole(String name) {
        if (name == null || name.isBlank()) return;
        boolean removed = (ROLES.remove(name) != null);

        // Nothing is written when the name was not a role.
        if (removed) {
            // Single-role model: detach this role from all users who currently hold it.
            USER_ROLE.entrySet().removeIf(e -> name.equals(e.getValue()));
            saveRoles();
            saveUserRoles();
        }

        // If the removed role is the current default, clear the default slot.
        if (removed && DEFAULT_ROLE != null && DEFAULT_ROLE.equals(name)) {
            DEFAULT_ROLE = null;
            saveDefaultRole();
        }
    }

    /** Set (or clear) the default role name; persists to disk. */
    public static synchronized void setDefaultRoleName(String name) {
        // Null or blank clears the default and saves "".
        if (name == null || name.isBlank()) {
            DEFAULT_ROLE = null;
            saveDefaultRole();
            return;
        }
        // Unknown names leave the current default unchanged.
        if (!ROLES.containsKey(name)) {
            // Ignore unknown role names.
            return;
        }
        DEFAULT_ROLE = name;
        saveDefaultRole();
    }

    /** Return true if the given role name is the configured default. */
    public static boolean isDefaultRole(String name) {
        return DEFAULT_ROLE != null && DEFAULT_ROLE.equals(name);
    }

    /**
     * Ensure a (new) player has the default role if they have no mapping yet.
     * No-op if user already has a role, if no default is set, or default does not exist.
     */
    public static void ensureDefaultRoleAssigned(UUID user) {
        if (user == null) return;
        // Any existing mapping blocks reassignment, even one naming a role no longer in ROLES.
        if (USER_ROLE.containsKey(user)) return; // user already has a role
        if (DEFAULT_ROLE != null && ROLES.containsKey(DEFAULT_ROLE)) {
            assign(user, DEFAULT_ROLE);
        }
    }

    // -------- Default role persistence helpers --------
    /** Parse default role file. Returns null if file invalid or missing. */
    private static String readDefaultRole() {
        try {
            JsonObject o = read(defaultFile());
            if (!o.has("default")) return null;
            String n = o.get("default").getAsString();
            // Surrounding spaces are trimmed, so " Member " reads as "Member". An empty result
            // means no default.
            n = n == null ? "" : n.trim();
            return n.isEmpty() ? null : n;
        } catch (Exception e) {
            return null;
        }
    }

    /** Persist {"default": "RoleName"} or {"default": ""} if none. */
    private static void saveDefaultRole() {
        JsonObject o = new JsonObject();
        // "" stands for no default, and readDefaultRole turns it back into null.
        o.addProperty("default", DEFAULT_ROLE == null ? "" : DEFAULT_ROLE);
        write(defaultFile(), o);
    }
}
