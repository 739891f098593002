// Stand-in for Bukkit's Player: the members that the plug-in calls on an online player.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

public interface Player extends CommandSender {
    Location getLocation();

    World getWorld();

    boolean isOp();

    boolean isOnline();

    boolean hasPermission(String name);

    Set<PermissionAttachmentInfo> getEffectivePermissions();

    boolean teleport(Location location);

    void chat(String message);
}
