package com.solvetra;

import com.solvetra.msg.C2SAddRole;
import com.solvetra.msg.C2SAdminPushTemplates;
import com.solvetra.msg.C2SAssignRole;
import com.solvetra.msg.C2SClearUserRole;
import com.solvetra.msg.C2SRemoveRole;
import com.solvetra.msg.C2SRequestRoles;
import com.solvetra.msg.C2SRequestUserRoles;
import com.solvetra.msg.C2SSetDefaultRole;
import com.solvetra.msg.S2CRoleList;
import com.solvetra.msg.S2CUserRoles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Networking bootstrap for the mod's custom channel.
 *
 * <p>We create a single {@link SimpleChannel} and register all packets (C2S/S2C) with
 * incremental discriminators. The order of registrations must be identical on both sides.</p>
 *
 * <p>Protocol check: both sides accept only the same protocol version string.</p>
 */
public final class Net {
    private Net() {}

    /**
     * A peer whose version string differs refuses the channel. Change this whenever the packet
     * layout or registration order changes.
     */
    private static final String PROTOCOL = "1";
    /**
     * Both sides test with equals, so any other string is rejected, including the marker sent by a
     * peer without this channel. The mod must be present on both sides.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(SolveTraMod.MODID, "main"),
            () -> PROTOCOL,                    // protocol version string
            PROTOCOL::equals,                        // clientAccepts -> match same version
            PROTOCOL::equals                         // serverAccepts -> match same version
    );

    // discriminator id counter for message registration (order matters)
    private static int id = 0;

    /**
     * Register all packets. Call once during common setup.
     */
    public static void init() {
        // C2S: server handles role management and user assignment here.
        CHANNEL.registerMessage(id++, C2SAddRole.class,         C2SAddRole::encode,         C2SAddRole::decode,      C2SAddRole::handle);
        // Ids follow call order: C2SAddRole 0, C2SRemoveRole 1, C2SAssignRole 2, and so on up to
        // C2SSetDefaultRole 9. Inserting a call shifts every later id.
        CHANNEL.registerMessage(id++, C2SRemoveRole.class,      C2SRemoveRole::encode,      C2SRemoveRole::decode,  C2SRemoveRole::handle);
        CHANNEL.registerMessage(id++, C2SAssignRole.class,      C2SAssignRole::encode,      C2SAssignRole::decode,  C2SAssignRole::handle);
        CHANNEL.registerMessage(id++, C2SRequestRoles.class,    C2SRequestRoles::encode,    C2SRequestRoles::decode, C2SRequestRoles::handle);

        // S2C: server pushes role data down to the client.
        CHANNEL.registerMessage(id++, S2CRoleList.class,        S2CRoleList::encode,        S2CRoleList::decode,    S2CRoleList::handle);

        // Per-user info + misc admin ops
        CHANNEL.registerMessage(id++, C2SRequestUserRoles.class,C2SRequestUserRoles::encode,C2SRequestUserRoles::decode, C2SRequestUserRoles::handle);
        CHANNEL.registerMessage(id++, S2CUserRoles.class,       S2CUserRoles::encode,       S2CUserRoles::decode,   S2CUserRoles::handle);
        CHANNEL.registerMessage(id++, C2SClearUserRole.class,   C2SClearUserRole::encode,   C2SClearUserRole::decode, C2SClearUserRole::handle);
        CHANNEL.registerMessage(id++, C2SAdminPushTemplates.class, C2SAdminPushTemplates::encode, C2SAdminPushTemplates::decode, C2SAdminPushTemplates::handle);
        // id is never reset, so a second init call would register everything again starting from
        // 10.
        CHANNEL.registerMessage(id++, C2SSetDefaultRole.class,  C2SSetDefaultRole::encode,   C2SSetDefaultRole::decode, C2SSetDefaultRole::handle);
    }
}
