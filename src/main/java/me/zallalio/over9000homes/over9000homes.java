/*
 * Keeps each player's homes in a YAML file under the plugin's homes directory and serves the home,
 * sethome, deletehome, homelist, invite and admin commands, all registered as anonymous executors
 * in onEnable. Each command checks permissions and world rules, picks a home name, then reads or
 * rewrites the player's file through loadHomes, setHome and deleteHome. Teleports go through
 * teleportPlayer, which stamps tps so cooldownCheck can enforce the cooldown. Warmups and invite
 * expiry run as delayed server tasks that share the isTp and invites maps. Chat text passes
 * through text, which fills a translated or built-in template and turns !COLOR! tokens into
 * colours.
 */
package me.zallalio.over9000homes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import me.zallalio.hooks.Vault;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The command executors are inner classes that reach this class's fields through
 * over9000homes.this, so all state below lives on the single enabled instance.
 */
public class over9000homes extends JavaPlugin {

        /**
         * Shared server logger; each message carries the plugin's prefix written out by hand.
         */
        public Logger log = Logger.getLogger("Minecraft");

        /**
         * Set in onEnable before any executor is registered; the scheduled tasks pass it as the
         * owning plugin.
         */
        static over9000homes instance;

        /**
         * Relative to the server's working directory; homesDir below is built from the same path.
         */
        String    homes             = "plugins/over9000homes/homes/";

        String    translation       = "plugins/over9000homes/text.yml";

        /**
         * Base directory for homeFile, which refuses any player file whose canonical path falls
         * outside it.
         */
        File      homesDir          = new File(homes);

        /**
         * This and the following settings down to homesHotkey are only starting values: onEnable
         * replaces each one with the value from the plugin configuration.
         */
        String    defaultHomeName   = "1";

        String    language          = "default";

        /**
         * Number of names homesList prints per page; the page count is derived from it by ceiling
         * division.
         */
        Integer   homesPerPage      = 9;

        /**
         * Pattern a whole home name must match in isCorrect; String.matches anchors it to the full
         * string, so a partial match is not enough.
         */
        String    correctRegex      = "[A-Za-z0-9-]+";

        Boolean   respawnAtHome     = true;

        Boolean   teleportToNearest = false;

        /**
         * Global warmup in seconds; 0 turns warmups off for everyone, even when a permission or
         * group would give a private warmup.
         */
        Integer   warmup            = 0;

        /**
         * Global cooldown in seconds; the pending-warmup branch of /home shows this value, while
         * the real cooldown check uses getPrivateCooldown.
         */
        Integer   cooldown          = 60;

        Boolean   freezeOnWarmup    = true;

        /**
         * Invite lifetime in seconds; it sets the stored expiry second and, multiplied by 20, the
         * delay in ticks of the expiry task.
         */
        Integer   inviteExpireTime  = 300;

        /**
         * Chooses how private limits are found: false reads numbers from permission nodes such as
         * over9000homes.maxhomes.5, true reads the groups section of the configuration for every
         * group whose over9000homes.group.<name> permission the player holds.
         */
        Boolean   newGroups         = false;

        String    homesHotkey       = "KEY_H";

        /**
         * Fallback templates for text, filled once by defaultTranslation and used whenever the
         * language file has no value for a key.
         */
        Map<String, String>   defaultTranslations = new HashMap<>();

        /**
         * Values are whole seconds from getUnixTimeStamp, keyed by player name; teleportPlayer
         * writes them and cooldownCheck and the /home cooldown message read them.
         */
        Map<String, Long>     tps         = new HashMap<>();   // teleportation timestamps

        /**
         * Holds the start location of each player whose warmup task is pending; the key exists
         * from the warmup message until the delayed teleport runs, and /home refuses a new request
         * while it is present.
         */
        Map<String, Location> isTp        = new HashMap<>();

        /**
         * Pending invites keyed by the invited player's exact name, so each player holds at most
         * one; the value carries the home, the sender's name and the expiry second.
         */
        Map<String, Invite>   invites     = new HashMap<>();

        Map<Long, String>     tpBtnIds    = new HashMap<>();

        Map<Long, String>     deleteBtnIds= new HashMap<>();

        Boolean               useSpout    =false;

        /**
         * Set near the end of onEnable from the Vault hook's hooked and enabled state; balance
         * checks and charges in sethome and home run only when it is true.
         */
        boolean               useVault    =false;

        /**
         * Built-in English templates for every key this class passes to text; %s slots are filled
         * by String.format in argument order, and !COLOR! tokens are replaced later by parse. A
         * language file only needs the keys it wants to override.
         */
        public void defaultTranslation() {
                this.defaultTranslations.put("noPermission", "!RED!You don't have permission!");
                this.defaultTranslations.put("playerNotFound", "!RED!Player %s not found or no homes found!");
                this.defaultTranslations.put("playerNotFound2", "!RED!Player %s not found!");
                this.defaultTranslations.put("homeNotFound", "!RED!Home %s not found!");
                this.defaultTranslations.put("incorrectPageNumber", "!RED!Incorrect page number!");
                this.defaultTranslations.put("pageNotFound", "!RED!Page %s not found!");
                this.defaultTranslations.put("page", "!GREEN!Page %s/%s");
                this.defaultTranslations.put("noSetHome", "!RED!This world doesn't support /sethome command.");
                this.defaultTranslations.put("noHome", "!RED!This world doesn't support /home command.");
                this.defaultTranslations.put("limitExceeded", "!RED!Homes limit exceeded! Please remove some: /deletehome (id) (player).");
                this.defaultTranslations.put("incorrectHomeName", "!RED!%s is incorrect home name!");
                this.defaultTranslations.put("success", "!GREEN!Home %s set successfully!");
                this.defaultTranslations.put("teleported", "!GREEN!Teleported to home %s!");
                this.defaultTranslations.put("teleported2", "!GREEN!%s teleported to home %s!");
                this.defaultTranslations.put("deleted", "!GREEN!Home %s deleted successfully!");
                this.defaultTranslations.put("respawned", "!GREEN!Respawned at your home.");
                this.defaultTranslations.put("warmup", "!AQUA!You will be teleported in %s sec.");
                this.defaultTranslations.put("warmup2", "!AQUA!%s will be teleported in %s sec.");
                this.defaultTranslations.put("cooldown", "!RED!You will be able to teleport in %s sec.");
                this.defaultTranslations.put("cooldown2", "!RED!You will be able to teleport in %s min %s sec.");
                this.defaultTranslations.put("alreadyInvited", "!RED!%s is already invited!");
                this.defaultTranslations.put("notInvited", "!RED!You aren't invited!");
                this.defaultTranslations.put("invite", "!GREEN!%s invited you to home %s! !WHITE!Send /inviteaccept to accept invite and /invitedecline to decline it.");
                this.defaultTranslations.put("decline", "!RED!You declined invite.");
                this.defaultTranslations.put("decline2", "!RED!%s declined invite.");
                this.defaultTranslations.put("inviteExpired", "!RED!Invite expired.");
                this.defaultTranslations.put("inviteSent", "!GREEN!Invite sent to %s.");
                this.defaultTranslations.put("noMoney", "!RED!You don't have enough money. Price is %s and you have only %s.");
                this.defaultTranslations.put("paid", "!GREEN!You paid %s.");
        }

        /**
         * Returns the instance stored by onEnable, which is null before the plugin has been
         * enabled.
         */
        public static over9000homes getInstance() {
                return over9000homes.instance;
        }

        /**
         * Orders two dotted version strings by comparing their padded forms as plain strings, so a
         * negative result means v1 is older. Example: "1.9" and "1.10" become "   1   9" and "   1
         * 10"; the first difference is a space against '1', and a space sorts lower, so 1.9 comes
         * first.
         */
        public static int compare(String v1, String v2) {
                String s1 = normalisedVersion(v1);
                String s2 = normalisedVersion(v2);
                return s1.compareTo(s2);
        }

        /**
         * Uses a dot separator and a width of 4 per part, which keeps numeric order for parts of
         * up to four digits.
         */
        public static String normalisedVersion(final String version) {
                return normalisedVersion(version, ".", 4);
        }

        /**
         * Splits on the literal separator, so a dot is not read as a regex wildcard, and
         * right-aligns each part in a field maxWidth characters wide. A version with fewer parts
         * yields a string that is a prefix of a longer one with the same leading parts, so "1.2"
         * sorts before "1.2.1".
         */
        public static String normalisedVersion(final String version, final String sep, final int maxWidth) {
                String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
                StringBuilder sb = new StringBuilder();

                for (String s: split) {
                        // The format string becomes "%4s" for the default width, so "12" turns
                        // into "  12".
                        sb.append(String.format("%" + maxWidth + 's', s));
                }
                return sb.toString();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onEnable() {
                // Creates the data folder and then its homes subfolder; mkdir creates one level
                // only, so the parent must come first, and it leaves existing folders alone.
                new File("plugins/over9000homes").mkdir();
                new File("plugins/over9000homes/homes").mkdir();

                // Stored before anything else so getInstance and the scheduled tasks have a plugin
                // reference.
                over9000homes.instance = this;
                Vault.initialize(this);
                defaultTranslation();
                getConfig().options().copyDefaults(false);

                File file = new File("plugins/over9000homes/config.yml");
                // Writes the bundled config.yml only when none exists, so an edited file stays as
                // it is.
                if (!file.exists()) {
                        saveDefaultConfig();
                }
                // Each setting is read once here; maxHomes, getPrivateCooldown and
                // getPrivateWarmup instead look their values up in the loaded configuration on
                // every call.
                this.defaultHomeName   = this.read("defaultHomeName");
                this.homesPerPage      = (int) this.readLong("homesPerPage");
                this.correctRegex      = this.read("correctRegex");
                this.respawnAtHome     = this.readBoolean("respawnAtHome");
                this.teleportToNearest = this.readBoolean("teleportToNearest");
                this.warmup            = (int) this.readLong("warmup");
                this.cooldown          = (int) this.readLong("cooldown");
                this.freezeOnWarmup    = this.readBoolean("freezeOnWarmup");
                this.inviteExpireTime  = (int) this.readLong("inviteExpireTime");
                this.language          = this.read("language");
                this.newGroups         = this.readBoolean("newGroups");
                this.homesHotkey       = this.read("homesHotkey");

                // /invitehome <player> [home]: stores an invite that lets an online player
                // teleport to one of the sender's homes, tells both sides and schedules the
                // invite's expiry.
                getCommand("invitehome").setExecutor(new CommandExecutor() {
                                @Override
                                public boolean onCommand(CommandSender sender, Command command, String label,String[] args) {
                                        // The cast assumes the command comes from a player; every
                                        // executor below starts the same way.
                                        Player player = (Player) sender;
                                        if (!over9000homes.this.canUse(player.getName()) || !over9000homes.this.canInvite(player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noPermission"));
                                                return true;
                                        }
                                        // Returning false makes the server print the command's
                                        // usage text.
                                        if (args.length == 0)
                                                return false;

                                        String invited = args[0];

                                        // The invited player must pass playerExists and also be
                                        // online right now, because the invite message is sent
                                        // straight to them below.
                                        if (!over9000homes.this.playerExists(invited) || over9000homes.this.getServer().getPlayer(invited) == null) {
                                                player.sendMessage(over9000homes.this.text("playerNotFound",args[0]));
                                                return true;
                                        }
                                        // Replaces the typed name with the online player's own
                                        // name, so the invites key matches the player.getName()
                                        // lookup done by inviteaccept and invitedecline.
                                        invited = over9000homes.this.getServer().getPlayer(invited).getName();

                                        if (!over9000homes.this.canHome(player.getWorld().getName(), player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noHome"));
                                                return true;
                                        }

                                        String homeName = null;

                                        // With only a player name the home is picked as in /home:
                                        // the configured default name, or the sender's first
                                        // stored home when that name is missing, or the nearest
                                        // home in the current world when teleportToNearest is on.
                                        if (args.length == 1) {
                                                if (!over9000homes.this.teleportToNearest) {
                                                        homeName = over9000homes.this.defaultHomeName;
                                                        if (!over9000homes.this.homeExists(player.getName(), homeName)) {
                                                                Vector<Home> homes = over9000homes.this.getHomes(player.getName());
                                                                if (homes.size() > 0) {
                                                                        homeName = homes.get(0).name;
                                                                }
                                                        }
                                                }else {
                                                        Home nearestHome = over9000homes.this.getNearestHome(player.getName(), player.getLocation(), player);
                                                        if (nearestHome == null) {
                                                                player.sendMessage(over9000homes.this.text("homeNotFound"));
                                                                return true;
                                                        }
                                                        homeName = nearestHome.name;
                                                }
                                        } else {
                                                homeName = args[1];
                                        }

                                        // Catches both an empty homes file and a name that matched
                                        // nothing, including a default name left in place because
                                        // the sender has no homes at all.
                                        if ((over9000homes.this.homesCount(player.getName()) == 0) || (!over9000homes.this.homeExists(player.getName(), homeName))) {
                                                player.sendMessage(over9000homes.this.text("homeNotFound",homeName));
                                                return true;
                                        }

                                        Home h = over9000homes.this.getHome(player.getName(),homeName);

                                        // A still-running invite blocks a new one, while an
                                        // expired entry not yet removed is simply overwritten by
                                        // the put below. This test uses strictly greater than now,
                                        // whereas accept and decline treat an expiry equal to now
                                        // as still valid.
                                        if (over9000homes.this.invites.containsKey(invited) && over9000homes.this.invites.get(invited).expires > over9000homes.this.getUnixTimeStamp()) {
                                                player.sendMessage(over9000homes.this.text("alreadyInvited",invited));
                                                return true;
                                        }

                                        Invite invite = new Invite();
                                        invite.home = h;
                                        invite.sender = player.getName();
                                        // Expiry as a second count matching getUnixTimeStamp; with
                                        // the default 300 seconds the invite lasts five minutes.
                                        invite.expires = over9000homes.this.getUnixTimeStamp() + over9000homes.this.inviteExpireTime;
                                        over9000homes.this.invites.put(invited, invite);
                                        // invited is reassigned above and so cannot be captured by
                                        // the anonymous task; this final copy can.
                                        final String final_invited = invited;
                                        // The delay is in server ticks, 20 per second, so 300
                                        // seconds becomes 6000 ticks.
                                        over9000homes.this.getServer().getScheduler().scheduleSyncDelayedTask(over9000homes.instance, new Runnable() {
                                                @Override
                                                public void run() {
                                                        // Acts only if this invite is still among the stored
                                                        // values; an invite already accepted or declined has
                                                        // been removed, so the task then does nothing.
                                                        if (over9000homes.this.invites.containsValue(invite)) {
                                                                player.sendMessage(over9000homes.this.text("inviteExpired"));
                                                                over9000homes.this.sendIfOnline(final_invited, over9000homes.this.text("inviteExpired"));
                                                                over9000homes.this.invites.remove(final_invited);
                                                        }
                                                }
                                        }, 20 * over9000homes.this.inviteExpireTime);
                                        over9000homes.this.getServer().getPlayer(invited).sendMessage(over9000homes.this.text("invite",invite.sender,invite.home.name));
                                        player.sendMessage(over9000homes.this.text("inviteSent",invited));
                                        return true;
                                }
                });

                // /inviteaccept: teleports the player to the home of their pending invite, at once
                // or after their private warmup, and tells the inviter when the teleport happens.
                getCommand("inviteaccept").setExecutor(new CommandExecutor() {
                                @SuppressWarnings("unused")
                                @Override
                                public boolean onCommand(CommandSender sender, Command command, String label,String[] args) {
                                        Player player = (Player) sender;

                                        if (!over9000homes.this.canUse(player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noPermission"));
                                                return true;
                                        }

                                        // An invite counts while its expiry second is at or after
                                        // the current second, even if its expiry task has not run
                                        // yet.
                                        if (over9000homes.this.invites.containsKey(player.getName()) && over9000homes.this.invites.get(player.getName()).expires >= over9000homes.this.getUnixTimeStamp()) {
                                                final Invite invite = over9000homes.this.invites.get(player.getName());
                                                // Both the global warmup and the player's own warmup
                                                // must be non-zero; getPrivateWarmup returns 0 for
                                                // holders of over9000homes.nowarmup, which sends
                                                // them down the immediate branch.
                                                if (over9000homes.this.warmup != 0	&& over9000homes.this.getPrivateWarmup(player.getName()) != 0) {
                                                        Integer w = over9000homes.this.getPrivateWarmup(player.getName());
                                                        player.sendMessage(over9000homes.this.text("warmup",w.toString()));
                                                        over9000homes.this.sendIfOnline(invite.sender, over9000homes.this.text("warmup2",player.getName(),w.toString()));
                                                        over9000homes.this.isTp.put(player.getName(), player.getLocation());
                                                        // The invite is removed before the delay so the
                                                        // expiry task finds nothing and cannot announce an
                                                        // expiry for an invite already in use; isTp marks
                                                        // the pending teleport.
                                                        over9000homes.this.invites.remove(player.getName());
                                                        over9000homes.this.getServer().getScheduler().scheduleSyncDelayedTask(over9000homes.instance, new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                        // Runs after 20 ticks per warmup second, so 5
                                                                        // seconds becomes 100 ticks; teleportPlayer also
                                                                        // stamps tps, which starts the accepting player's
                                                                        // cooldown.
                                                                        over9000homes.this.teleportPlayer(player, invite.home, true);
                                                                        over9000homes.this.isTp.remove(player.getName());
                                                                        over9000homes.this.sendIfOnline(invite.sender, over9000homes.this.text("teleported2",player.getName(),invite.home.name));
                                                                }
                                                        }, 20 * w);
                                                        return true;
                                                }else {
                                                        // Without a warmup the teleport and the removal
                                                        // happen in this same call, so the later expiry task
                                                        // finds no invite.
                                                        over9000homes.this.teleportPlayer(player, invite.home,true);
                                                        over9000homes.this.invites.remove(player.getName());
                                                        over9000homes.this.sendIfOnline(invite.sender, over9000homes.this.text("teleported2",player.getName(),invite.home.name));
                                                        return true;
                                                }
                                        }
                                        player.sendMessage(over9000homes.this.text("notInvited"));
                                        return true;
                                }
                });

                // /invitedecline: drops the player's valid invite and tells the inviter if they
                // are online.
                getCommand("invitedecline").setExecutor(new CommandExecutor() {
                                @Override
                                public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
                                        Player player = (Player) sender;
                                        if (!over9000homes.this.canUse(player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noPermission"));
                                                return true;
                                        }
                                        if (over9000homes.this.invites.containsKey(player.getName()) && over9000homes.this.invites.get(player.getName()).expires >= over9000homes.this.getUnixTimeStamp()) {
                                                Invite invite = over9000homes.this.invites.get(player.getName());
                                                over9000homes.this.invites.remove(player.getName());
                                                player.sendMessage(over9000homes.this.text("decline"));
                                                over9000homes.this.sendIfOnline(invite.sender, over9000homes.this.text("decline2",player.getName()));
                                                return true;
                                        }else {
                                                player.sendMessage(over9000homes.this.text("notInvited"));
                                                return true;
                                        }
                                }
                });

                // /adminhomes, for operators only: imports homes from two other file formats,
                // deletes homes by world, by player or for the whole server, and copies one
                // player's homes file over another's.
                getCommand("adminhomes").setExecutor(new CommandExecutor() {
                                @Override
                                public boolean onCommand(CommandSender sender, Command command, String label,String[] args) {
                                        Player player = (Player) sender;
                                        // A non-operator gets false, which shows the usage text
                                        // rather than a permission message.
                                        if (!player.isOp())	return false;
                                        if (args.length == 0)	return false;
                                        // transfermh <directory> runs the colon-style import in
                                        // transfer; transfercb <directory> runs the comma-style
                                        // import. An IOException is printed and reported to the
                                        // operator as a failed import.
                                        if (args[0].equals("transfermh")) {
                                                if (args.length != 2) {
                                                        return false;
                                                }
                                                boolean result = false;
                                                try {
                                                        result = over9000homes.this.transfer(args[1]);
                                                } catch (IOException e) {
                                                        e.printStackTrace();
                                                }
                                                if (result) {
                                                        player.sendMessage("Finished transfer homes!");
                                                }else {
                                                        player.sendMessage("Error transfering MultipleHomes.");
                                                }
                                        }else if (args[0].equals("transfercb")) {
                                                if (args.length != 2) {
                                                        return false;
                                                }
                                                boolean result = false;
                                                try {
                                                        result = over9000homes.this.transfer_CommandBook(args[1]);
                                                } catch (IOException e) {
                                                        e.printStackTrace();
                                                }
                                                if (result) {
                                                        player.sendMessage("Finished transfer homes!");
                                                }else {
                                                        player.sendMessage("Error transfering CommandBook.");
                                                }
                                        }else if (args[0].equals("delete")) {
                                                // delete world <name> removes every home stored
                                                // under that world from all player files, delete
                                                // player <name> removes that player's whole file,
                                                // and delete server removes every file in the homes
                                                // directory.
                                                if (args.length < 2)	return false;
                                                if (args[1].equals("world")) {
                                                        if (args.length != 3)	return false;
                                                        int count = 0;
                                                        for (String file : new File("plugins/over9000homes/homes").list()) {
                                                                // Each file name is cut at its first dot, so
                                                                // "name.yml" gives "name"; deleteHome then rewrites
                                                                // that player's file once for each matching home,
                                                                // and count is the number of matches.
                                                                String playerName = file.split("\\.")[0];
                                                                Vector<Home> homes = over9000homes.this.getHomes(playerName);
                                                                for (Home home : homes) {
                                                                        if (home.world.equals(args[2])) {
                                                                                try {
                                                                                        over9000homes.this.deleteHome(playerName,home.name);
                                                                                } catch (IOException e) {
                                                                                        e.printStackTrace();
                                                                                }
                                                                                count++;
                                                                        }
                                                                }
                                                        }
                                                        player.sendMessage("Homes deleted: "+count);
                                                        return true;
                                                }else {
                                                        if (args[1].equals("player")) {
                                                                if (args.length != 3)	return false;
                                                                try {
                                                                        // homeFile refuses names that resolve outside the
                                                                        // homes directory, so such a name only prints an
                                                                        // exception.
                                                                        over9000homes.this.homeFile(args[2]).delete();
                                                                } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                }
                                                                player.sendMessage("Done!");
                                                        }else if (args[1].equals("server")) {
                                                                // Removes each file directly inside the homes
                                                                // directory; the directory itself stays.
                                                                for (File file : new File("plugins/over9000homes/homes").listFiles()) file.delete();
                                                                player.sendMessage("Done!");
                                                        }
                                                }
                                        }else if (args[0].equals("duplicate")) {
                                                // duplicate <from> <to> copies the first player's
                                                // file over the second player's, replacing all of
                                                // their homes; both names pass homeFile's directory
                                                // check first.
                                                if (args.length != 3)	return false;
                                                try {
                                                        copy(over9000homes.this.homeFile(args[1]).getPath(), over9000homes.this.homeFile(args[2]).getPath());
                                                } catch (IOException e) {
                                                        e.printStackTrace();
                                                        player.sendMessage("Error copying homes.");
                                                        return true;
                                                }
                                                player.sendMessage("Copied!");
                                        }
                                        return true;
                                }
                });

                // /homelist [page] [player]: shows one page of a player's home names.
                getCommand("homelist").setExecutor(new CommandExecutor() {
                                @Override
                                public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
                                        Player player = (Player) sender;
                                        if (!over9000homes.this.canUse(player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noPermission"));
                                                return true;
                                        }
                                        // With no arguments the first page is shown; another
                                        // player can only be named when a page is also given,
                                        // because the target is args[1].
                                        String page = "";
                                        if (args.length == 0) {
                                                page = "1";
                                        } else {
                                                page = args[0];
                                        }
                                        String u = "";
                                        // Naming another player needs over9000homes.remote, and
                                        // that player must already have at least one home.
                                        if (args.length == 2) {
                                                if (!over9000homes.this.remoteAccess(player.getName())) {
                                                        player.sendMessage(over9000homes.this.text("noPermission"));
                                                        return true;
                                                }
                                                if (over9000homes.this.playerExists(args[1]) && over9000homes.this.homesCount(args[1]) > 0){
                                                        u = args[1];
                                                } else {
                                                        player.sendMessage(over9000homes.this.text("playerNotFound",args[1]));
                                                        return true;
                                                }
                                        } else {
                                                u = player.getName();
                                        }
                                        Integer p = null;
                                        try {
                                                // A non-numeric page stops here; zero, negative and
                                                // too-high numbers are rejected inside homesList.
                                                p = Integer.parseInt(page);
                                        } catch (NumberFormatException exc) {
                                                player.sendMessage(over9000homes.this.text("incorrectPageNumber"));
                                                return true;
                                        }
                                        over9000homes.this.homesList(u, player.getWorld().getName(), p, player);
                                        return true;
                                }
                });

                // /sethome [name] [player]: saves the sender's current location as a home, for the
                // sender or, with remote access, for another player, after world, cost, name and
                // limit checks.
                getCommand("sethome").setExecutor(new CommandExecutor() {
                                @Override
                                public boolean onCommand(CommandSender sender, Command command, String label,String[] args) {
                                        Player player = (Player) sender;
                                        if (!over9000homes.this.canUse(player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noPermission"));
                                                return true;
                                        }
                                        String u = "";
                                        // With two arguments the second names the player whose
                                        // file receives the home; playerExists accepts online
                                        // players and those with a player data file, and no
                                        // existing home is required.
                                        if (args.length == 2) {
                                                if (!over9000homes.this.remoteAccess(player.getName())) {
                                                        player.sendMessage(over9000homes.this.text("noPermission"));
                                                        return true;
                                                }
                                                if (over9000homes.this.playerExists(args[1])) {
                                                        u = args[1];
                                                }else {
                                                        player.sendMessage(over9000homes.this.text("playerNotFound2",args[1]));
                                                        return true;
                                                }
                                        }else {
                                                u = player.getName();
                                        }
                                        // World rules, cost and limit are judged for the sender
                                        // and the sender's world even when the home is written to
                                        // another player's file.
                                        if (!over9000homes.this.canSetHome(player.getWorld().getName(), player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noSetHome"));
                                                return true;
                                        }
                                        // The cost comes from worlds.<world>.setcost, or is 0 for
                                        // holders of over9000homes.freesethome; only the balance
                                        // is checked here, and the money is taken after the limit
                                        // check, so a refused request costs nothing.
                                        double setHomeCost = over9000homes.this.getSetHomeCost(player.getWorld().getName(), player.getName());
                                        if (over9000homes.this.useVault && !Vault.hasEnough(player, setHomeCost)) {
                                                player.sendMessage(over9000homes.this.text("noMoney", String.valueOf(setHomeCost), String.valueOf(Vault.getMoney(player))));
                                                return true;
                                        }
                                        // No argument means the configured default name, which
                                        // skips isCorrect; a typed name must pass isCorrect.
                                        String homeName = null;
                                        if (args.length == 0) {
                                                homeName = over9000homes.this.defaultHomeName;
                                        }else {
                                                homeName = args[0];
                                                if (!over9000homes.this.isCorrect(homeName)) {
                                                        player.sendMessage(over9000homes.this.text("incorrectHomeName",args[0]));
                                                        return true;
                                                }
                                        }

                                        // The limit applies only when adding a new name, so at the
                                        // limit an existing home can still be moved. Example: with
                                        // a limit of 3 and homes a, b and c, /sethome b succeeds
                                        // while /sethome d is refused. A maxHomes result of -1
                                        // means no limit.
                                        if (!over9000homes.this.infiniteHomes(player.getName())) {
                                                if ((over9000homes.this.homesCount(u) >= over9000homes.this.maxHomes(player.getWorld(), player.getName()))
                                                    && (over9000homes.this.maxHomes(player.getWorld(), player.getName()) != -1)
                                                    && !over9000homes.this.homeExists(u, homeName)) {
                                                        player.sendMessage(over9000homes.this.text("limitExceeded"));
                                                        return true;
                                                }
                                        }
                                        // Money is taken before setHome writes the file.
                                        if (over9000homes.this.useVault) Vault.substract(player,setHomeCost);
                                        try {
                                                over9000homes.this.setHome(u, homeName, player.getLocation());
                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }
                                        player.sendMessage(over9000homes.this.text("success",homeName));
                                        // The paid notice is skipped when the cost is 0.
                                        if (over9000homes.this.useVault && setHomeCost > 0) player.sendMessage(over9000homes.this.text("paid",String.valueOf(setHomeCost)));
                                        return true;
                                }

                });

                // /home [name] [player]: teleports the sender to one of their own homes or, with
                // remote access, to another player's home, after world, money, pending-warmup and
                // cooldown checks.
                getCommand("home").setExecutor(new CommandExecutor() {
                                @Override
                                public boolean onCommand(CommandSender sender, Command command, String label,String[] args) {
                                        Player player = (Player) sender;
                                        // Permission check
                                        if (!over9000homes.this.canUse(player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noPermission"));
                                                return true;
                                        }
                                        String u = "";
                                        // A second argument selects another player's homes; remote
                                        // access is required and that player must already have at
                                        // least one home.
                                        if (args.length == 2) {
                                                // Remote access
                                                if (!over9000homes.this.remoteAccess(player.getName())) {
                                                        player.sendMessage(over9000homes.this.text("noPermission"));
                                                        return true;
                                                }
                                                // If player exists
                                                if (over9000homes.this.playerExists(args[1]) && over9000homes.this.homesCount(args[1]) > 0) {
                                                        u = args[1];
                                                }else {
                                                        player.sendMessage(over9000homes.this.text("playerNotFound",args[1]));
                                                        return true;
                                                }
                                        }else {
                                                u = player.getName();
                                        }

                                        // World permission
                                        if (!over9000homes.this.canHome(player.getWorld().getName(), player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noHome"));
                                                return true;
                                        }
                                        // The cost comes from worlds.<world>.tpcost, or is 0 for
                                        // holders of over9000homes.freehome; only the balance is
                                        // checked here, and the charge happens when the teleport
                                        // actually takes place.
                                        double homeCost = over9000homes.this.getHomeCost(player.getWorld().getName(), player.getName());
                                        if (over9000homes.this.useVault && !Vault.hasEnough(player, homeCost)) {
                                                player.sendMessage(over9000homes.this.text("noMoney", String.valueOf(homeCost), String.valueOf(Vault.getMoney(player))));
                                                return true;
                                        }

                                        // A warmup already pending for this sender refuses a
                                        // second request; the message shows the global cooldown
                                        // value.
                                        if (over9000homes.this.isTp.containsKey(player.getName())) {
                                                player.sendMessage(over9000homes.this.text("cooldown",over9000homes.this.cooldown.toString()));
                                                return true;
                                        }

                                        // Cooldown
                                        if (!over9000homes.this.cooldownCheck(player.getName())) {
                                                // Time left is the player's cooldown minus the
                                                // seconds since the last teleport. Example: cooldown
                                                // 300 and a teleport 50 seconds ago give 250, shown
                                                // as 4 min 10 sec through cooldown2; 30 left uses
                                                // the seconds-only message. The division by 60 is
                                                // already whole-number division, and exactly 60
                                                // still uses the seconds-only message.
                                                Long current = over9000homes.this.getUnixTimeStamp();
                                                Long last = over9000homes.this.tps.get(player.getName());
                                                Long secondsLeft = over9000homes.this.getPrivateCooldown(player.getName()) - (current - last);
                                                Long minutes = (long) Math.floor(secondsLeft / 60);
                                                Long seconds = secondsLeft - minutes * 60;
                                                if (secondsLeft > 0) {
                                                        if (secondsLeft > 60) {
                                                                player.sendMessage(over9000homes.this.text("cooldown2",String.valueOf(minutes),String.valueOf(seconds)));
                                                        }else {
                                                                player.sendMessage(over9000homes.this.text("cooldown",String.valueOf(secondsLeft)));
                                                        }
                                                        return true;
                                                }
                                        }

                                        String homeName = null;

                                        // Home selection without a name: the default name, or the
                                        // target's first stored home when the default is missing,
                                        // or, with teleportToNearest, the target's nearest home in
                                        // the sender's current world.
                                        if (args.length == 0) {
                                                if (!over9000homes.this.teleportToNearest) {
                                                        homeName = over9000homes.this.defaultHomeName;
                                                        if (!over9000homes.this.homeExists(u, homeName)) {
                                                                Vector<Home> homes = over9000homes.this.getHomes(u);
                                                                if (homes.size() > 0) {
                                                                        homeName = homes.get(0).name;
                                                                }
                                                        }
                                                }else {
                                                        Home nearestHome = over9000homes.this.getNearestHome(u, player.getLocation() ,player);
                                                        if (nearestHome == null) {
                                                                player.sendMessage(over9000homes.this.text("homeNotFound"));
                                                                return true;
                                                        }else {
                                                                homeName = nearestHome.name;
                                                        }

                                                }
                                        }else {
                                                homeName = args[0];
                                        }

                                        // Catches an empty homes file as well as a name that
                                        // matched nothing, such as a default name kept because no
                                        // homes exist.
                                        if ((over9000homes.this.homesCount(u) == 0) || (!over9000homes.this.homeExists(u, homeName))) {
                                                player.sendMessage(over9000homes.this.text("homeNotFound",homeName));
                                                return true;
                                        }

                                        Home h = over9000homes.this.getHome(u,homeName);
                                        // A warmup applies only when both the global and the
                                        // sender's private warmup are non-zero; the home is
                                        // fetched now, so the task uses its location as it was
                                        // when the command ran.
                                        if (over9000homes.this.warmup != 0	&& over9000homes.this.getPrivateWarmup(player.getName()) != 0) {

                                                Integer w = over9000homes.this.getPrivateWarmup(player.getName());
                                                player.sendMessage(over9000homes.this.text("warmup",w.toString()));
                                                over9000homes.this.isTp.put(player.getName(), player.getLocation());
                                                // After 20 ticks per warmup second the task
                                                // teleports, charges the cost and clears isTp, so
                                                // money is taken only once the warmup has passed.
                                                over9000homes.this.getServer().getScheduler().scheduleSyncDelayedTask(over9000homes.instance, new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                        over9000homes.this.teleportPlayer(player, h, true);
                                                                        if (over9000homes.this.useVault) Vault.substract(player, homeCost);
                                                                        if (over9000homes.this.useVault && homeCost > 0) player.sendMessage(over9000homes.this.text("paid",String.valueOf(homeCost)));
                                                                        over9000homes.this.isTp.remove(player.getName());
                                                                }
                                                        }, 20 * w);
                                                return true;
                                        }else {
                                                // Immediate path: charge first, then teleport;
                                                // teleportPlayer stamps tps, starting the cooldown.
                                                if (over9000homes.this.useVault) Vault.substract(player, homeCost);
                                                over9000homes.this.teleportPlayer(player, h,true);
                                                if (over9000homes.this.useVault && homeCost > 0) player.sendMessage(over9000homes.this.text("paid",String.valueOf(homeCost)));
                                                return true;
                                        }

                                }
                });

                // /deletehome [name] [player]: removes one home from the sender's file or, with
                // remote access, from another player's file.
                getCommand("deletehome").setExecutor(new CommandExecutor() {
                                @Override
                                public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
                                        Player player = (Player) sender;
                                        // Permission check
                                        if (!over9000homes.this.canUse(player.getName())) {
                                                player.sendMessage(over9000homes.this.text("noPermission"));
                                                return true;
                                        }
                                        String u = "";
                                        if (args.length == 2) {
                                                // Remote access
                                                if (!over9000homes.this.remoteAccess(player.getName())) {
                                                        player.sendMessage(over9000homes.this.text("noPermission"));
                                                        return true;
                                                }
                                                // If player exists
                                                if (over9000homes.this.playerExists(args[1]) && over9000homes.this.homesCount(args[1]) > 0) {
                                                        u = args[1];
                                                }else {
                                                        player.sendMessage(over9000homes.this.text("playerNotFound",args[1]));
                                                        return true;
                                                }
                                        }else {
                                                u = player.getName();
                                        }
                                        String homeName = null;

                                        // With no name the default home is removed, or the first
                                        // stored home when the default name is missing.
                                        if (args.length == 0) {
                                                homeName = over9000homes.this.defaultHomeName;
                                                if (!over9000homes.this.homeExists(u, homeName)) {
                                                        Vector<Home> homes = over9000homes.this.getHomes(u);
                                                        if (homes.size() > 0) {
                                                                homeName = homes.get(0).name;
                                                        }
                                                }
                                        }else {
                                                homeName = args[0];
                                                // A typed name must pass isCorrect; this message is
                                                // fixed English rather than the incorrectHomeName
                                                // translation.
                                                if (!over9000homes.this.isCorrect(homeName)) {
                                                        player.sendMessage(ChatColor.RED+args[0]+" is incorrect home name!");
                                                        return true;
                                                }
                                        }

                                        if ((over9000homes.this.homesCount(u) == 0) || (!over9000homes.this.homeExists(u, homeName))) {
                                                player.sendMessage(over9000homes.this.text("homeNotFound",homeName));
                                                return true;
                                        }

                                        try {
                                                // deleteHome removes only the first home with this
                                                // name, searching the worlds in file order.
                                                over9000homes.this.deleteHome(u, homeName);
                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }

                                        player.sendMessage(over9000homes.this.text("deleted",homeName));
                                        return true;

                                }
                });

                // Vault is used only when the hook reports both hooked and enabled; until this
                // line runs useVault keeps its false start value.
                this.useVault = Vault.isHooked();
                if (useVault) useVault = Vault.isEnabled();
                if (useVault)	this.log.info("[over9000homes] Detected Vault!");

                new over9000homesPlayerListener(this);

                // The input and button listeners are registered only when a plugin named Spout is
                // loaded.
                this.useSpout = getServer().getPluginManager().getPlugin("Spout") != null;
                if (useSpout) {
                        this.log.info("[over9000homes] Detected Spout!");
                        getServer().getPluginManager().registerEvents(new over9000homesInputListener(this), this);
                        getServer().getPluginManager().registerEvents(new over9000homesButtonListener(this), this);
                }

                // A language other than default needs text_<language>.yml in the data folder. An
                // existing file is kept unless compare finds its version key older than the
                // plugin's version; a missing or outdated file is downloaded again.
                if (!this.language.equals("default")) {
                        boolean langExists = true;

                        if (new File("plugins/over9000homes/text_"+this.language+".yml").exists()) {
                                FileConfiguration translation = YamlConfiguration.loadConfiguration(new File("plugins/over9000homes/text_"+this.language+".yml"));
                                String version = (String) translation.get("version");
                                if (compare(version, getDescription().getVersion()) < 0) {
                                        langExists = this.downloadLanguage(this.language);
                                }
                        }else {
                                langExists = this.downloadLanguage(this.language);
                        }

                        if (langExists)	this.log.info("[over9000homes] Using "+this.language+" language.");
                }

                this.log.info("over9000homes "+getDescription().getVersion()+" is ready.");
        }

        /**
         * Downloads a language file over HTTP into the data folder and stamps it with the plugin
         * version, so the check in onEnable does not fetch it again until the plugin version
         * rises. Any exception is printed and reported as false.
         */
        private boolean downloadLanguage(String lang) {
                try {
                        URL url = new URL("http://translations.example/text_"+lang+".yml");

                        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                        // Any status other than 200 counts as a missing language; the connection
                        // is closed and nothing is written.
                        if (httpConnection.getResponseCode() != 200) {
                                httpConnection.disconnect();
                                this.log.info("[over9000homes] Language "+lang+" not found.");
                                return false;
                        }

                        // url.openStream opens its own connection for the body, separate from the
                        // one used for the status check.
                        ReadableByteChannel rbc = Channels.newChannel(url.openStream());
                        FileOutputStream fos = new FileOutputStream("plugins/over9000homes/text_"+lang+".yml");
                        this.log.info("[over9000homes] Downloading "+lang+" language...");
                        // Copies at most 1 << 24 bytes, that is 16 MiB, starting at file offset 0.
                        fos.getChannel().transferFrom(rbc, 0, 1 << 24);
                        fos.close();
                        rbc.close();
                        httpConnection.disconnect();
                        this.log.info("[over9000homes] Done!");
                        // Reloads the saved file and writes the version key into it; the only
                        // caller passes this.language as lang, so both names point at the same
                        // file.
                        FileConfiguration translation = YamlConfiguration.loadConfiguration(new File("plugins/over9000homes/text_"+this.language+".yml"));
                        translation.set("version", getDescription().getVersion());
                        translation.save(new File("plugins/over9000homes/text_"+this.language+".yml"));
                } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                }
                return true;
        }

        @Override
        public void onDisable() {

        }

        /**
         * Copies one file in chunks after validating both ends, reporting each failed check as an
         * IOException that names the path; an existing destination file is overwritten.
         */
        public static void copy(String fromFileName, String toFileName) throws IOException {
                File fromFile = new File(fromFileName);
                File toFile = new File(toFileName);

                if (!fromFile.exists()) {
                        throw new IOException("FileCopy: " + "no such source file: " + fromFileName);
                }
                if (!fromFile.isFile()) {
                        throw new IOException("FileCopy: " + "can't copy directory: " + fromFileName);
                }
                if (!fromFile.canRead()) {
                        throw new IOException("FileCopy: " + "source file is unreadable: " + fromFileName);
                }

                // A directory as destination means copying into it under the source file's name.
                if (toFile.isDirectory()) {
                        toFile = new File(toFile, fromFile.getName());
                }

                // A bare file name has no parent, so the working directory is checked instead.
                String parent = toFile.getParent();
                if (parent == null) {
                        parent = System.getProperty("user.dir");
                }

                File dir = new File(parent);
                if (!dir.exists()) {
                        throw new IOException("FileCopy: " + "destination directory doesn't exist: " + parent);
                }
                if (dir.isFile()) {
                        throw new IOException("FileCopy: " + "destination is not a directory: " + parent);
                }
                if (!dir.canWrite()) {
                        throw new IOException("FileCopy: " + "destination directory is unwriteable: " + parent);
                }

                FileInputStream from = null;
                FileOutputStream to = null;
                try {
                        from = new FileInputStream(fromFile);
                        to = new FileOutputStream(toFile);
                        byte[] buffer = new byte[4096];
                        int bytesRead;

                        // read returns -1 at end of file; each chunk of up to 4096 bytes is
                        // written with its actual length, so a short last read adds nothing extra.
                        while ((bytesRead = from.read(buffer)) != -1) {
                                to.write(buffer, 0, bytesRead);
                        }
                }finally {
                        // The two streams are closed separately, so a failure closing one still
                        // closes the other; close errors are ignored.
                        if (from != null) {
                                try { from.close(); } catch (IOException e) {}
                        }
                        if (to != null) {
                                try { to.close(); } catch (IOException e) {}
                        }
                }
        }

        // Check if player exists
        boolean playerExists(String name) {
                // True for any online player; otherwise the name must map to a .dat file under
                // world/players. The containment check makes a name such as "../x", which resolves
                // outside that directory, return false before any file is opened.
                if (getServer().getPlayer(name) != null)	return true;
                FileInputStream fis;
                try {
                        if (!isInside(new File("world/players"), new File("world/players", name+".dat")))	return false;
                } catch (IOException e) {
                        return false;
                }
                // Opening and at once closing the file shows it exists and is readable; any
                // IOException means no.
                try {
                        fis = new FileInputStream("world/players/"+name+".dat");
                        fis.close();
                        return true;
                } catch (IOException e) {
                        return false;
                }
        }

        // Check if player belongs to group
        private boolean inGroup(String player, String group) {
                // Group membership is the permission over9000homes.group.<group>; the named player
                // has to be online for the lookup.
                return getServer().getPlayer(player).hasPermission("over9000homes.group."+group);
        }

        // Get max homes player can set
        private Long maxHomes(World world, String player) {
                // Returns -1, meaning unlimited, for over9000homes.infinite. Otherwise, in
                // permission mode, the first effective permission of the form
                // over9000homes.maxhomes.<n> that the iteration meets and that parses as a number
                // decides; in group mode the largest maxhomes among the player's groups wins. If
                // neither gives a value, the global maxHomes setting is used.
                if (getServer().getPlayer(player).hasPermission("over9000homes.infinite"))	return (long) -1;
                if (!this.newGroups) {
                        for (PermissionAttachmentInfo atts : getPermissions(getServer().getPlayer(player))) {
                                String perm = atts.getPermission();
                                String[] parts = perm.split("\\.");
                                // A node like over9000homes.maxhomes.5 splits into three parts and
                                // yields 5; a non-numeric last part is skipped and the search goes
                                // on.
                                if (parts[0].equals("over9000homes") && parts[1].equals("maxhomes") && parts.length == 3) {
                                        try {
                                                return Long.parseLong(parts[2].trim());
                                        }catch (NumberFormatException nfe) {
                                                continue;
                                        }
                                }
                        }
                }else {
                        // Starting at -1 lets a group value of 0 still win over the fallback,
                        // while no matching group leaves -1 and falls through to the global
                        // maxHomes.
                        Set<String> groups = getConfig().getConfigurationSection("groups").getKeys(false);
                        Long maxHomes = (long) -1;
                        for (String group : groups)	{
                                if (inGroup(player, group)) {
                                        if (readLong("groups."+group+".maxhomes") > maxHomes) {
                                                maxHomes = readLong("groups."+group+".maxhomes");
                                        }
                                }
                        }
                        if (maxHomes > -1)	return maxHomes;
                }
                return readLong("maxHomes");
        }

        // Get player's cooldown
        private Integer getPrivateCooldown(String player) {
                // Same lookup order as maxHomes, in seconds: 0 for over9000homes.nocooldown
                // holders, then over9000homes.cooldown.<n> nodes or the largest cooldown among the
                // player's groups, then the global cooldown key.
                if (noCooldown(player)) return 0;
                if (!this.newGroups) {
                        for (PermissionAttachmentInfo atts : getPermissions(getServer().getPlayer(player))) {
                                String perm = atts.getPermission();
                                String[] parts = perm.split("\\.");
                                if (parts[0].equals("over9000homes") && parts[1].equals("cooldown") && parts.length == 3) {
                                        try {
                                                return Integer.parseInt(parts[2].trim());
                                        }catch (NumberFormatException nfe) {
                                                continue;
                                        }
                                }
                        }
                }else {
                        Set<String> groups = getConfig().getConfigurationSection("groups").getKeys(false);
                        Integer privateCooldown = -1;
                        for (String group : groups)	{
                                if (inGroup(player, group)) {
                                        if (readLong("groups."+group+".cooldown") > privateCooldown) {
                                                privateCooldown = Integer.parseInt(read("groups."+group+".cooldown"));
                                        }
                                }
                        }
                        if (privateCooldown > -1)	return privateCooldown;
                }

                return Integer.parseInt(read("cooldown"));
        }

        // Get player's warmup
        private Integer getPrivateWarmup(String player) {
                // Mirrors getPrivateCooldown for warmup: 0 for over9000homes.nowarmup holders,
                // then over9000homes.warmup.<n> nodes or the groups' warmup keys, then the global
                // warmup key. Example in group mode: groups giving 3 and 10 yield 10, the largest.
                if (noWarmup(player)) return 0;
                if (!this.newGroups) {
                        for (PermissionAttachmentInfo atts : getPermissions(getServer().getPlayer(player))) {
                                String perm = atts.getPermission();
                                String[] parts = perm.split("\\.");
                                if (parts[0].equals("over9000homes") && parts[1].equals("warmup") && parts.length == 3) {
                                        try {
                                                return Integer.parseInt(parts[2].trim());
                                        }catch (NumberFormatException nfe) {
                                                continue;
                                        }
                                }
                        }
                }else {
                        Set<String> groups = getConfig().getConfigurationSection("groups").getKeys(false);
                        Integer privateWarmup = -1;
                        for (String group : groups)	{
                                if (inGroup(player, group)) {
                                        if (readLong("groups."+group+".warmup") > privateWarmup) {
                                                privateWarmup = Integer.parseInt(read("groups."+group+".warmup"));
                                        }
                                }
                        }
                        if (privateWarmup > -1)	return privateWarmup;
                }
                return Integer.parseInt(read("warmup"));
        }

        /**
         * Each permission helper from here on finds the player among online players and tests one
         * node, so the name must belong to someone online.
         */
        public boolean noWarmup(String player) {
                return getServer().getPlayer(player).hasPermission("over9000homes.nowarmup");
        }

        public boolean noCooldown(String player) {
                return getServer().getPlayer(player).hasPermission("over9000homes.nocooldown");
        }

        /**
         * Accepts a name that matches correctRegex or equals the default home name, and in both
         * cases is shorter than 16 characters. Example with the default pattern: "my-home" passes,
         * "my home" fails on the space, and any 16-character name fails on length.
         */
        private boolean isCorrect(String homeName) {
                if (!homeName.matches(this.correctRegex))	{
                        if (!homeName.equals(this.defaultHomeName))	return false;
                }
                if (homeName.length() >= 16)	return false;
                return true;
        }

        /**
         * Lets the player use home and sethome in worlds whose flags are set to false; see canHome
         * and canSetHome.
         */
        public boolean alwaysAllowed(String player) {
                return getServer().getPlayer(player).hasPermission("over9000homes.alwaysAllowed");
        }

        public boolean remoteAccess(String player) {
                return getServer().getPlayer(player).hasPermission("over9000homes.remote");
        }

        public boolean canUse(String player) {
                return getServer().getPlayer(player).hasPermission("over9000homes.use");
        }

        public boolean canInvite(String player) {
                return getServer().getPlayer(player).hasPermission("over9000homes.caninvite");
        }

        public boolean infiniteHomes(String player) {
                return getServer().getPlayer(player).hasPermission("over9000homes.infinite");
        }

        public boolean freeSetHome(String player) {
                return getServer().getPlayer(player).hasPermission("over9000homes.freesethome");
        }

        public boolean freeHome(String player) {
                return getServer().getPlayer(player).hasPermission("over9000homes.freehome");
        }

        // Get effective permissions of player
        public Set<PermissionAttachmentInfo> getPermissions(Player player) {
                return player.getEffectivePermissions();
        }

        /**
         * Among the player's homes in the same world as location, picks the one with the smallest
         * squared distance, taking the first such home unconditionally while nearestHome is still
         * null. Example: homes at squared distances 100 then 25 give the second. With none in this
         * world the result is null, either at once when canHome refuses or through getHome, whose
         * name test never matches null.
         */
        public Home getNearestHome(String player, Location location, Player pl) {
                String nearestHome = null;
                double disSqu = 0;
                double curDisSqu = 0;
                Vector<Home> homes = this.getHomes(player);
                for (Home home : homes) {
                        if (home.world.equals(location.getWorld().getName())) {
                                // Squared distance skips the square root and keeps the same order.
                                if ((curDisSqu = new Location(getServer().getWorld(home.world), home.x, home.y, home.z).distanceSquared(location)) < disSqu || nearestHome == null) {
                                        nearestHome = home.name;
                                        disSqu = curDisSqu;
                                }
                        }
                }
                if ((nearestHome == null) && !this.canHome(location.getWorld().getName(), pl.getName())) return null;
                return this.getHome(player, nearestHome);
        }

        // Cooldown check
        public boolean cooldownCheck(String pl) {
                // Allowed when the player has no stamp yet or at least their private cooldown has
                // passed since it. Example: cooldown 60, last stamp 100 and now 150 give 50, which
                // is below 60, so the answer is false.
                if (this.tps.containsKey(pl) && (this.getUnixTimeStamp() - this.tps.get(pl)) < this.getPrivateCooldown(pl)) {
                        return false;
                }
                return true;
        }

        // Teleport player to home and remember the teleport time
        public void teleportPlayer(Player pl, Home nh) {
                // Rebuilds a Location from the stored world name, coordinates, yaw and pitch,
                // loads the target chunk before moving the player, and records the current second
                // in tps, which starts the cooldown.
                World world = this.getServer().getWorld(nh.world);
                Location newloc = new Location(world, nh.x, nh.y, nh.z);
                newloc.setYaw(nh.yaw);
                newloc.setPitch(nh.pitch);
                world.loadChunk(world.getChunkAt(newloc));
                pl.teleport(newloc);
                this.tps.put(pl.getName(), this.getUnixTimeStamp());

        }

        /**
         * Same teleport, followed by the teleported message with the home name when showmsg is
         * true.
         */
        public void teleportPlayer(Player pl, Home nh, boolean showmsg) {
                this.teleportPlayer(pl,nh);
                if (showmsg)	pl.sendMessage(this.text("teleported",nh.name));
        }

        /**
         * Returns the nearest home's location with its chunk loaded, without teleporting and
         * without touching tps; null when getNearestHome finds nothing.
         */
        public Location getNearest(String player, Location location, Player pl) {
                Home nh = this.getNearestHome(player, location, pl);
                if (nh == null) return null;
                World world = this.getServer().getWorld(nh.world);
                Location newloc = new Location(world, nh.x, nh.y, nh.z);
                newloc.setYaw(nh.yaw);
                newloc.setPitch(nh.pitch);
                world.loadChunk(world.getChunkAt(newloc));
                return newloc;
        }

        /**
         * Reads ops.txt from the working directory and checks the name regardless of case; when
         * the file can't be opened the list stays empty and the answer is false.
         */
        public boolean isOp(String player) {
                File file = new File("ops.txt");
                FileInputStream fis   = null;
                BufferedInputStream bis = null;
                DataInputStream dis = null;
                Vector<String> ops = new Vector<String>();
                try {
                        fis = new FileInputStream(file);
                        bis = new BufferedInputStream(fis);
                        dis = new DataInputStream(bis);
                        // available() serves as the end-of-file test, and each line is lowercased
                        // so the final lookup ignores case.
                        while (dis.available() != 0) {
                                ops.add(dis.readLine().toLowerCase());
                        }
                        fis.close();
                        bis.close();
                        dis.close();
                }catch (FileNotFoundException e) {
                        e.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                }
                return ops.contains(player.toLowerCase());
        }

        /**
         * Reads a setting from the plugin's loaded configuration; the value comes from memory, not
         * from config.yml on disk.
         */
        public String read(String root) {
                return getConfig().getString(root);
        }

        /**
         * Reads the value as an int and widens it to long; onEnable casts back to int for the
         * settings fields.
         */
        public long readLong(String root) {
                return getConfig().getInt(root);
        }

        public boolean readBoolean(String root) {
                return getConfig().getBoolean(root);
        }

        /**
         * Loads text_<language>.yml from disk on each call, so every message picks up edits to
         * that file; returns null if loading throws.
         */
        public FileConfiguration loadTranslation() {
                try {
                        return YamlConfiguration.loadConfiguration(new File("plugins/over9000homes/text_"+this.language+".yml"));
                } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                }
        }

        /**
         * Replaces each !NAME! token, where NAME is a ChatColor constant such as RED or
         * DARK_GREEN, with that colour's code. Example: "!GREEN!Page 2/3" becomes the green code
         * followed by "Page 2/3".
         */
        public String parse(String z) {
                String retval = z;
                for (ChatColor cc : ChatColor.values())	{
                        retval = retval.replaceAll("!"+cc.name()+"!", cc+"");
                }
                return retval;
        }

        /**
         * Looks the key up in the language file and falls back to defaultTranslations when it has
         * no value there; no formatting is applied, so any %s in the template stays as written.
         */
        public String text(String key) {
                FileConfiguration config = this.loadTranslation();
                if (config.getString(key) == null)
                        {return this.parse(this.defaultTranslations.get(key));}
                else
                        {return this.parse(config.getString(key));}
        }

        /**
         * Formats before colouring, so argument text that looks like !RED! is turned into a colour
         * too. Example: key deleted with "base" gives "!GREEN!Home base deleted successfully!" and
         * then the green code in place of the token.
         */
        public String text(String key, String arg0) {
                FileConfiguration config = this.loadTranslation();
                if (config.getString(key) == null)
                        {return this.parse(String.format(this.defaultTranslations.get(key), arg0));}
                else
                        {return this.parse(String.format(config.getString(key), arg0));}
        }

        /**
         * Arguments fill the %s slots in order, so key page with "2" and "3" gives "Page 2/3".
         */
        public String text(String key, String arg0, String arg1) {
                FileConfiguration config = this.loadTranslation();
                if (config.getString(key) == null)
                        {return this.parse(String.format(this.defaultTranslations.get(key), arg0, arg1));}
                else
                        {return this.parse(String.format(config.getString(key), arg0, arg1));}
        }

        /**
         * Counts the second-level keys of the homes file, one per home under each world key; an
         * empty file gives 0.
         */
        public int homesCount(String player) {
                FileConfiguration config = this.loadHomes(player);
                int count = 0;
                Set<String> worlds = config.getKeys(false);
                for (String world : worlds) {
                        Set<String> homes = config.getConfigurationSection(world).getKeys(false);
                        for (String home : homes) {
                                count++;
                        }
                }
                return count;
        }

        /**
         * Finds the first home with this name across all worlds, clears its world.name key and
         * saves; when no home has the name the file is left untouched.
         */
        public void deleteHome(String player, String home) throws IOException {
                FileConfiguration config = this.loadHomes(player);
                Vector<Home> homes = this.getHomes(player);
                for (Home h : homes) {
                        if (h.name.equals(home)) {
                                config.set(h.world+"."+home, null);
                                config.save(this.homeFile(player));
                                return;
                        }
                }
        }

        /**
         * Writes x, y, z, yaw and pitch under <world>.<home> in the player's file and saves it,
         * replacing a home of that name in the same world. The same name in another world becomes
         * a separate entry, and getHome and deleteHome then act on whichever comes first.
         */
        public void setHome(String player, String home, Location location) throws IOException {

                FileConfiguration config = this.loadHomes(player);
                String world = location.getWorld().getName();
                // A home called base in world world is stored under the keys world.base.x,
                // world.base.y and so on.
                String root = world + "." + home;
                config.set(root + ".x", location.getX());
                config.set(root + ".y", location.getY());
                config.set(root + ".z", location.getZ());
                config.set(root + ".yaw", location.getYaw());
                config.set(root + ".pitch", location.getPitch());
                config.save(this.homeFile(player));
        }

        /**
         * True when any world in the player's file holds a home with this exact, case-sensitive
         * name; loadHomes creates the file first if it is missing.
         */
        public boolean homeExists(String player, String home) {
                this.loadHomes(player);
                Vector<String> homes = this.getHomes_s(player);
                return homes.contains(home);
        }

        // Read all lines from file
        public Vector<String> readAllLines(File file) throws IOException {
                // Returns every line of the file in order, without line terminators, decoded with
                // the platform's default charset.
                FileInputStream FileStream = new FileInputStream(file);
                DataInputStream DataInput = new DataInputStream(FileStream);
                BufferedReader BuffReader = new BufferedReader(new InputStreamReader(DataInput));
                String RLine = "";
                Vector<String> v = new Vector<String>();
                while ((RLine = BuffReader.readLine()) != null)
                        {v.add(RLine);}
                BuffReader.close();
                return v;
        }

        // Transfer CommandBook homes to over9000homes
        public boolean transfer_CommandBook(String path) throws IOException {
                // Imports comma-separated home files, one home per line, from every file in the
                // directory. Returns false only when the directory is missing; lines without a
                // comma are skipped, and lines that fail to parse are logged and skipped.
                if (!new File(path).exists())	return false;
                File[] files = new File(path).listFiles();
                for (File f : files) {
                        Vector<String> allLines = this.readAllLines(f);
                        for (String line : allLines) {
                                if (line.indexOf(",") == -1)	continue;
                                try {
                                        // Field order is name, world, creator, x, y, z, pitch,
                                        // yaw, with all quotes removed. Example:
                                        // "base","world","playerA","10","64","-3","0","90" gives
                                        // home base in world for playerA at 10, 64, -3 with pitch
                                        // 0 and yaw 90; the creator field picks the file that
                                        // receives the home.
                                        String[] fields = line.split(",");
                                        for (int i = 0 ; i < fields.length ; i++) {
                                                fields[i] = fields[i].replaceAll("\"","");
                                        }
                                        String name     = fields[0].trim();
                                        String worldName= fields[1];
                                        String creator  = fields[2];
                                        double x        = Double.parseDouble(fields[3]);
                                        double y        = Double.parseDouble(fields[4]);
                                        double z        = Double.parseDouble(fields[5]);
                                        float pitch     = Float.parseFloat(fields[6]);
                                        float yaw       = Float.parseFloat(fields[7]);
                                        Location rLoc = new Location(this.getServer().getWorld(worldName),x,y,z);
                                        rLoc.setYaw(yaw);
                                        rLoc.setPitch(pitch);
                                        this.setHome(creator, name, rLoc);
                                }catch (Exception exc) {
                                        // The continue moves on to the next line of the same file.
                                        this.log.severe("Exception during parsing .csv homes file: "+exc.getMessage()+". Skip this file.");
                                        continue;
                                }
                        }
                }
                return true;
        }

        // Transfer MultipleHomes homes to over9000homes
        public boolean transfer(String path) throws IOException {
                // Imports colon-style files: each file stands for one home name, taken from the
                // file name, and each line gives a player and that player's location for it.
                // Returns false only when the directory is missing.
                if (!new File(path).exists())	return false;
                File[] files = new File(path).listFiles();
                for (File f : files) {
                        Vector<String> allLines = this.readAllLines(f);
                        for (String line : allLines) {
                                if (line.indexOf(":") == -1)	continue;
                                // The first character of the line is dropped before splitting at
                                // the first colon. Example: "-playerA:10.5_64_-3_90_0_my_world"
                                // gives player playerA and the coordinate text after the colon.
                                line = line.substring(1);
                                int indexOfSplitter = line.indexOf(":");
                                String player = line.substring(0,indexOfSplitter);
                                String coord = line.substring(indexOfSplitter+1);
                                // At most six parts: x, y, z, yaw, pitch and the world name; the
                                // limit keeps a world name with underscores, such as my_world,
                                // whole.
                                String[] parts = coord.split("_", 6);
                                Location rLoc = new Location(this.getServer().getWorld(parts[5]),Double.valueOf(parts[0]),Double.valueOf(parts[1]),Double.valueOf(parts[2]));
                                rLoc.setYaw(Float.valueOf(parts[3]));
                                rLoc.setPitch(Float.valueOf(parts[4]));

                                // A file named home_base.txt gives the home name base.
                                String homeName = f.getName().replace("home_","").replace(".txt", "");
                                this.setHome(player, homeName, rLoc);
                        }
                }
                return true;
        }

        /**
         * Builds one Home per second-level key of the player's file in file order, taking the
         * top-level key as the world; missing coordinates and angles read as 0.
         */
        public Vector<Home> getHomes(String player) {
                FileConfiguration config = this.loadHomes(player);
                Vector<Home> result = new Vector<Home>();

                Set<String> worlds = config.getKeys(false);
                for (String world : worlds) {
                        Set<String> homes = config.getConfigurationSection(world).getKeys(false);
                        for (String home : homes) {
                                Home tmp = new Home();
                                tmp.name = home;
                                tmp.pitch = (float) config.getDouble(world+"."+home+".pitch", 0);
                                tmp.world = world;
                                tmp.x = config.getDouble(world+"."+home+".x", 0);
                                tmp.y = config.getDouble(world+"."+home+".y", 0);
                                tmp.z = config.getDouble(world+"."+home+".z", 0);
                                tmp.yaw = (float) config.getDouble(world+"."+home+".yaw", 0);
                                result.add(tmp);
                        }
                }
                return result;
        }

        /**
         * Only the names, in the same order; a name can appear more than once when it exists in
         * several worlds.
         */
        public Vector<String> getHomes_s(String player) {
                Vector<Home> homes = this.getHomes(player);
                Vector<String> ret = new Vector<String>();
                for (Home h : homes) {
                        ret.add(h.name);
                }
                return ret;
        }

        // Display Homes
        public void homesList(String player, String currentWorld, Integer page, Player sender) {

                // Pages count from 1. Example: 20 homes at 9 per page give 3 pages; page 3 starts
                // at index 18 and prints 18 and 19. With no homes the page count is 0, so every
                // positive page is reported as not found.
                Vector<Home> homes = this.getHomes(player);

                Integer homesCount = homes.size();
                Integer pageCount = (int) Math.ceil((double) homesCount / this.homesPerPage);

                if (page <= 0) {
                        sender.sendMessage(this.text("incorrectPageNumber"));
                }else if (page > pageCount) {
                        sender.sendMessage(this.text("pageNotFound",page.toString()));
                }else {
                        Integer startIndex = (page - 1) * this.homesPerPage;
                        sender.sendMessage(this.text("page",page.toString(),pageCount.toString()));
                        for (int i = startIndex; i < (startIndex + this.homesPerPage); i++) {
                                if (homesCount > i) {
                                        Home h = homes.get(i);
                                        // Homes in the viewer's current world show in aqua by name
                                        // alone; others add their world name in green brackets.
                                        if (h.world.equals(currentWorld))
                                                {sender.sendMessage(ChatColor.AQUA+h.name);}
                                        else
                                                {sender.sendMessage(h.name +" ["+ChatColor.GREEN+h.world+ChatColor.WHITE+"]");}
                                }
                        }
                }
        }

        // Send a message to a player who may have left
        public void sendIfOnline(String player, String message) {
                // getPlayer returns null for a player who is offline, and the message is then
                // dropped.
                Player p = this.getServer().getPlayer(player);
                if (p != null)	p.sendMessage(message);
        }

        /**
         * First home with this name in file order, or null when none matches.
         */
        public Home getHome(String player, String home)	{
                Vector<Home> homes = this.getHomes(player);
                for (Home h : homes) {
                        if (h.name.equals(home))	return h;
                }
                return null;
        }

        /**
         * True when the player's homes file exists; a name that homeFile refuses counts as no
         * account.
         */
        public boolean hasAccount(String player) {
                try {
                        File file = this.homeFile(player);
                        return file.exists();
                } catch (IOException e) {
                        return false;
                }
        }

        /**
         * Compares canonical paths, which resolve ".." and links, so a path is judged by where it
         * really points.
         */
        private static boolean isInside(File base, File file) throws IOException {
                return file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
        }

        /**
         * Maps a player name to <name>.yml in the homes directory and throws IOException when the
         * result would lie outside that directory.
         */
        private File homeFile(String player) throws IOException {
                File file = new File(this.homesDir, player + ".yml");
                if (!isInside(this.homesDir, file)) {
                        throw new IOException("Invalid player name: " + player);
                }
                return file;
        }

        // Load a player's homes file, creating it if missing
        public FileConfiguration loadHomes(String player) {
                // Creates an empty file for a player with none, so read-only callers such as
                // homeExists also leave a file behind; returns null if the name is refused or the
                // file can't be created or loaded.
                try {
                        File file = this.homeFile(player);
                        if (!file.exists()) {
                                this.log.info(player +"'s homes file not found. Let's create it!");
                                file.createNewFile();
                        }
                        return YamlConfiguration.loadConfiguration(file);
                } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                }
        }

        // Get current unix time stamp
        public Long getUnixTimeStamp() {
                Date date = new Date();
                // Milliseconds times 0.001 gives seconds, truncated by the cast, so 5,500 ms gives
                // 5; every timestamp in tps and invites uses this unit.
                int iTimeStamp = (int) (date.getTime() * 0.001);
                return (long)iTimeStamp;
        }

        // Write something in config file
        public void write(String root, Object x) throws IOException {
                // Sets the value in the loaded configuration and saves the whole configuration to
                // plugin.yml in the working directory.
                this.getConfig().set(root, x);
                this.getConfig().save("plugin.yml");
        }

        /**
         * worlds.<world>.home set to false forbids /home in that world except for
         * over9000homes.alwaysAllowed holders; an absent key allows it.
         */
        public boolean canHome(String world, String player) {
                String root = "worlds."+world+".home";
                if (getConfig().get(root) != null) {
                        if (!this.readBoolean(root) && !this.alwaysAllowed(player)) return false;
                        return true;
                }
                return true;
        }

        /**
         * Same rule as canHome, read from the worlds.<world>.sethome key.
         */
        public boolean canSetHome(String world, String player) {
                String root = "worlds."+world+".sethome";
                if (getConfig().get(root) != null) {
                        if (!this.readBoolean(root) && !this.alwaysAllowed(player)) return false;
                        return true;
                }
                return true;
        }

        /**
         * Returns worlds.<world>.setcost, or 0 when that key is absent or the player holds
         * over9000homes.freesethome.
         */
        public double getSetHomeCost(String world, String player) {
                String root = "worlds."+world+".setcost";
                if (getConfig().get(root) != null) {
                        if (this.freeSetHome(player)) return 0;
                        return this.getConfig().getDouble(root,0);
                }
                return 0;
        }

        /**
         * Returns worlds.<world>.tpcost under the same rules, with over9000homes.freehome holders
         * paying 0.
         */
        public double getHomeCost(String world, String player) {
                String root = "worlds."+world+".tpcost";
                if (getConfig().get(root) != null) {
                        if (this.freeHome(player)) return 0;
                        return this.getConfig().getDouble(root,0);
                }
                return 0;
        }
}
