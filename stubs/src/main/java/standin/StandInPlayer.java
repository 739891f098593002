// Stand-in for a player connected to the stand-in server: where he stands, his operator flag and permission
// nodes, the messages he is sent (printed as [NAME] text, colours removed) and his Spout main screen.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.getspout.spoutapi.gui.InGameHUD;
import org.getspout.spoutapi.player.SpoutPlayer;

public class StandInPlayer implements SpoutPlayer {
    private final Server server;
    private final String name;
    private final InGameHUD mainScreen = new InGameHUD();
    final Set<String> permissions = new LinkedHashSet<String>();
    final List<String> messages = new ArrayList<String>();
    Location location;
    boolean op;

    StandInPlayer(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    public List<String> messages() {
        return messages;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }

    @Override
    public boolean hasPermission(String node) {
        // Unlike Bukkit, an operator here holds every node, even one whose default is false, and
        // no node is granted by its default.
        return op || permissions.contains(node);
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> result = new LinkedHashSet<PermissionAttachmentInfo>();
        for (String node : permissions) {
            result.add(new PermissionAttachmentInfo(node));
        }
        return result;
    }

    @Override
    public boolean teleport(Location destination) {
        // No PlayerTeleportEvent is fired, so nothing can cancel the move and true is always
        // returned, unlike Bukkit.
        location = destination.clone();
        return true;
    }

    // A line starting with / runs that command; anything else is said to every player.
    @Override
    public void chat(String message) {
        // Unlike Bukkit, no chat or command-preprocess event is fired: commands go straight to the
        // dispatcher and other text to every player.
        if (message.startsWith("/")) {
            server.dispatchCommand(this, message.substring(1));
            return;
        }
        for (org.bukkit.entity.Player player : server.getOnlinePlayers()) {
            player.sendMessage("<" + name + "> " + message);
        }
    }

    @Override
    public InGameHUD getMainScreen() {
        return mainScreen;
    }
}
