/*
 * Keeps named teleport points ("homes") per player, one YAML file per player under the homes
 * directory, and offers chat commands to set, list, delete and teleport to them, invite another
 * player to a home, and run admin bulk operations. onEnable creates the directories, writes a
 * default config on first run, copies settings into fields, then registers each command as an
 * anonymous executor and hooks up listeners, Register economy and Spout when present. Almost every
 * lookup re-reads disk: home queries go through loadHomes and getHomes, settings through load, and
 * messages through loadTranslation. Three in-memory maps hold runtime state shared by the
 * executors and scheduled tasks: tps for the last teleport time, isTp for players in warmup, and
 * invites for pending invites. With Spout, drawHomesPage builds a paged popup whose buttons send
 * /home and /deletehome as chat, so they pass through the same command checks.
 */
package me.zallalio.over9000homes;

import com.nijikokun.register.payment.Methods;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import me.zallalio.hooks.Register;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Container;
import org.getspout.spoutapi.gui.ContainerType;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericContainer;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericPopup;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.InGameHUD;
import org.getspout.spoutapi.gui.TextField;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.gui.WidgetAnchor;
import org.getspout.spoutapi.player.SpoutPlayer;

public class over9000homes extends JavaPlugin {

  public Logger log = Logger.getLogger("Minecraft");
  /**
   * Self reference for use inside the anonymous executors and Runnables, where "this" would mean
   * the inner object; it is passed to the scheduler as the owning plugin.
   */
  over9000homes plugin = this;
  /**
   * The paths are relative to the server's working directory, not to the plugin's data folder.
   */
  String config = "plugins/over9000homes/config.yml";
  String homes = "plugins/over9000homes/homes/";
  String translation = "plugins/over9000homes/text.yml";
  File configFile = new File(config);
  /**
   * homesDir is the base that isInside checks player file paths against, so a player name cannot
   * point outside it.
   */
  File homesDir = new File(homes);
  File translationFile = new File(translation);

  /*
   * Defaults
   */
  String defaultHomeName = "1";
  /**
   * Page size for the chat /homelist only; the Spout popup pages by SPOUT_HOME_COUNT instead.
   */
  Integer homesPerPage = 9;
  /**
   * isCorrect requires a new home name to match this pattern (or equal defaultHomeName) and to be
   * shorter than 16 characters.
   */
  String correctRegex = "[A-Za-z0-9-]+";
  Boolean respawnAtHome = true;
  /**
   * When true, /home and /invitehome given no home name pick the closest home in the player's
   * current world instead of the default name.
   */
  Boolean teleportToNearest = false;
  /**
   * Seconds to wait before a teleport; 0 teleports at once, and the nowarmup permission also skips
   * it.
   */
  Integer warmup = 0;
  /**
   * Seconds that must pass after a teleport, timed from the tps entry, before /home works again.
   */
  Integer cooldown = 60;
  Boolean freezeOnWarmup = true;
  /**
   * Seconds an invite stays valid; it sets both the Invite.expires stamp and the delay of the
   * expiry task.
   */
  Integer inviteExpireTime = 300;

  /*
   * Listeners
   */
  over9000homesPlayerListener playerListener = new over9000homesPlayerListener(this);
  over9000homesEntityListener entityListener = new over9000homesEntityListener(this);
  /**
   * Created in onEnable only when Spout is detected; until then it is null and is not registered.
   */
  over9000homesInputListener inputListener;
  over9000homesButtonListener buttonListener;

  /*
   * Hashmaps
   */
  Map<String, String> defaultTranslations = new HashMap<String, String>();
  /**
   * Player name to the Unix second of that player's last teleport; teleportPlayer writes it and
   * cooldownCheck reads it.
   */
  Map<String, Long> tps = new HashMap<String, Long>();
  /**
   * Player name to the location where a warmup began; while an entry exists, /home refuses to
   * start another teleport.
   */
  Map<String, Location> isTp = new HashMap<String, Location>();
  /**
   * Keyed by the invited player's name, so each player holds at most one invite at a time; a new
   * one replaces an expired one.
   */
  Map<String, Invite> invites = new HashMap<String, Invite>();
  Map<Long, String> tpBtnIds = new HashMap<Long, String>();
  Map<Long, String> deleteBtnIds = new HashMap<Long, String>();

  /*
   * Spout
   */
  final Integer SPOUT_HOME_COUNT = 5;
  Boolean useSpout = false;

  /*
   * Register stuff
   */
  boolean useRegister = false;

  /*
   * Default translations!
   */
  public void defaultTranslation() {
    // Templates mark colours as !NAME! tokens, which parse turns into ChatColor codes, and %s
    // slots, which the text overload fills; the overload used must supply as many arguments as the
    // template has slots.
    defaultTranslations.put("noPermission", "!RED!You don't have permission!");
    defaultTranslations.put("playerNotFound", "!RED!Player %s not found or no homes found!");
    defaultTranslations.put("playerNotFound2", "!RED!Player %s not found!");
    defaultTranslations.put("homeNotFound", "!RED!Home %s not found!");
    defaultTranslations.put("incorrectPageNumber", "!RED!Incorrect page number!");
    defaultTranslations.put("pageNotFound", "!RED!Page %s not found!");
    defaultTranslations.put("page", "!GREEN!Page %s/%s");
    defaultTranslations.put("noSetHome", "!RED!This world doesn't support /sethome command.");
    defaultTranslations.put("noHome", "!RED!This world doesn't support /home command.");
    defaultTranslations.put("limitExceeded", "!RED!Homes limit exceeded! Please remove some: /deletehome (id) (player).");
    defaultTranslations.put("incorrectHomeName", "!RED!%s is incorrect home name!");
    defaultTranslations.put("success", "!GREEN!Home %s set successfully!");
    defaultTranslations.put("teleported", "!GREEN!Teleported to home %s!");
    defaultTranslations.put("teleported2", "!GREEN!%s teleported to home %s!");
    defaultTranslations.put("deleted", "!GREEN!Home %s deleted successfully!");
    defaultTranslations.put("respawned", "!GREEN!Respawned at your home.");
    defaultTranslations.put("warmup", "!AQUA!You will be teleported in %s sec.");
    defaultTranslations.put("warmup2", "!AQUA!%s will be teleported in %s sec.");
    defaultTranslations.put("cooldown", "!RED!You will be able to teleport in %s sec.");
    defaultTranslations.put("cooldown2", "!RED!You will be able to teleport in %s min %s sec.");
    defaultTranslations.put("alreadyInvited", "!RED!%s is already invited!");
    defaultTranslations.put("notInvited", "!RED!You aren't invited!");
    defaultTranslations.put("invite", "!GREEN!%s invited you to home %s! !WHITE!Send /inviteaccept to accept invite and /invitedecline to decline it.");
    defaultTranslations.put("decline", "!RED!You declined invite.");
    defaultTranslations.put("decline2", "!RED!%s declined invite.");
    defaultTranslations.put("inviteExpired", "!RED!Invite expired.");
    defaultTranslations.put("inviteSent", "!GREEN!Invite sent to %s.");
    defaultTranslations.put("noMoney", "!RED!You don't have enough money. Price is %s and you have only %s.");
    defaultTranslations.put("paid", "!GREEN!You paid %s.");
  }

  /**
   * Order matters here: default translations are loaded before anything can call text(), and a
   * missing config is written before the settings below are read from it.
   */
  public void onEnable() {
    // mkdir makes one level only, so the parent directory is created first.
    new File("plugins/over9000homes").mkdir();
    new File("plugins/over9000homes/homes").mkdir();
    Register.initialize(this);
    defaultTranslation();
    // On first run, create an empty config file and fill it with defaults; each write() reloads
    // the file, sets one key and saves.
    if (!configFile.exists()) {
      try {
        configFile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
      log.info("over9000homes config file not found. Let's create it!"); /* Create the file and put a lot of useful stuff there */
      write("maxHomes", 15);
      write("defaultHomeName", "1");
      write("homesPerPage", 9);
      write("correctRegex", "[A-Za-z0-9-]+");
      write("respawnAtHome", true);
      write("teleportToNearest", false);
      write("warmup", 0);
      write("cooldown", 60);
      write("freezeOnWarmup", true);
      write("inviteExpireTime", 300);
    }
    /*
     * Configuration stuff
     */
    defaultHomeName = read("defaultHomeName") == null ? "1" : read("defaultHomeName");
    // The getProperty null check is needed because readLong returns -1 for a missing key, which
    // would otherwise become the value; the long is then cast to int.
    homesPerPage = load().getProperty("homesPerPage") == null ? 9 : (int) readLong("homesPerPage");
    correctRegex = read("correctRegex") == null ? "[A-Za-z0-9-]+" : read("correctRegex");
    respawnAtHome = load().getProperty("respawnAtHome") == null ? true : readBoolean("respawnAtHome");
    teleportToNearest = load().getProperty("teleportToNearest") == null ? false : readBoolean("teleportToNearest");
    warmup = load().getProperty("warmup") == null ? 0 : (int) readLong("warmup");
    cooldown = load().getProperty("cooldown") == null ? 60 : (int) readLong("cooldown");
    freezeOnWarmup = load().getProperty("freezeOnWarmup") == null ? true : readBoolean("freezeOnWarmup");
    inviteExpireTime = load().getProperty("inviteExpireTime") == null ? 300 : (int) readLong("inviteExpireTime");

    /*
     * Commands stuff
     */
    getCommand("invitehome").setExecutor(new CommandExecutor() {
      @Override
      public boolean onCommand(CommandSender sender, Command command, String label, final String[] args) {
        final Player player = (Player) sender;
        // Inviting needs both the general use permission and the caninvite permission.
        if (!canUse(player.getName()) || !canInvite(player.getName())) {
          player.sendMessage(text("noPermission"));
          return true;
        }
        if (args.length == 0) {
          return false;
        }
        final String invited = args[0];
        // The invited player must be online, because the invite text is sent straight to
        // getPlayer(invited) below.
        if (!playerExists(invited) || getServer().getPlayer(invited) == null) {
          player.sendMessage(text("playerNotFound", args[0]));
          return true;
        }
        if (!canHome(player.getWorld().getName(), player.getName())) {
          /* This world doesn't support homes. */
          player.sendMessage(text("noHome"));
          return true;
        }
        String homeName = null;
        // With no home name, the same rule as /home applies: the default name if it exists, else
        // the first home in file order, or the nearest home when teleportToNearest is set.
        if (args.length == 1) {
          if (!teleportToNearest) {
            homeName = defaultHomeName;
            if (!homeExists(player.getName(), homeName)) {
              Vector<Home> homes = getHomes(player.getName());
              if (homes.size() > 0) {
                homeName = homes.get(0).name;
              }
            }
          } else {
            Home nearestHome = getNearestHome(player.getName(), player.getLocation(), player);
            if (nearestHome == null) {
              /*
               * No more homes here.
               */
              player.sendMessage(text("homeNotFound"));
              return true;
            }
            homeName = nearestHome.name;
          }
        } else {
          homeName = args[1];
        }
        if ((homesCount(player.getName()) == 0) || (!homeExists(player.getName(), homeName))) {
          player.sendMessage(text("homeNotFound", homeName));
          return true;
        }
        final Home h = getHome(player.getName(), homeName);
        // An invite that is still valid blocks a second one; an expired entry is just overwritten
        // by the put below.
        if (invites.containsKey(invited) && (invites.get(invited).expires > getUnixTimeStamp())) {
          player.sendMessage(text("alreadyInvited", invited));
          return true;
        }
        final Invite invite = new Invite();
        invite.home = h;
        invite.sender = player.getName();
        // expires is an absolute Unix second: sent at 1000 with inviteExpireTime 300, it expires
        // at 1300.
        invite.expires = getUnixTimeStamp() + inviteExpireTime;
        invites.put(invited, invite);

        // The scheduler delay is in ticks at 20 per second, so 300 seconds becomes 6000 ticks.
        getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

          @Override
          public void run() {
            // Only an invite still waiting expires; one accepted, declined or replaced is gone.
            if (invites.containsValue(invite)) {
              player.sendMessage(text("inviteExpired"));
              sendIfOnline(invited, text("inviteExpired"));
              invites.remove(invited);
            }
          }

        }, 20 * inviteExpireTime);
        player.sendMessage(text("inviteSent", invited));
        getServer().getPlayer(invited).sendMessage(text("invite", invite.sender, h.name));
        return true;
      }
    });
    // /inviteaccept: teleports the player to the home in their pending invite, honouring warmup
    // just like /home.
    getCommand("inviteaccept").setExecutor(new CommandExecutor() {
      @Override
      public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        final Player player = (Player) sender;
        if (!canUse(player.getName())) {
          player.sendMessage(text("noPermission"));
          return true;
        }
        // The strict < comparison means an invite is still accepted in the second that equals its
        // expires stamp.
        if (!invites.containsKey(player.getName()) || (invites.get(player.getName()).expires < getUnixTimeStamp())) {
          player.sendMessage(text("notInvited")); /* No invite? */
          return true;
        }
        final Invite invite = invites.get(player.getName());
        // In the warmup path the invite is removed before the delay, so it cannot be accepted
        // twice, and the expiry task then finds it gone and stays silent.
        if (warmup != 0 && !noWarmup(player.getName())) {
          player.sendMessage(text("warmup", warmup.toString()));
          sendIfOnline(invite.sender, text("warmup2", player.getName(), warmup.toString()));
          isTp.put(player.getName(), player.getLocation());
          invites.remove(player.getName());
          getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

            @Override
            public void run() {
              // Teleports to the Home snapshot taken when the invite was sent, even if the owner
              // has since moved or deleted that home.
              teleportPlayer(player, invite.home, true);
              isTp.remove(player.getName());
              sendIfOnline(invite.sender, text("teleported2", player.getName(), invite.home.name));
            }

          }, 20 * warmup);
          return true;
        }
        teleportPlayer(player, invite.home, true);
        invites.remove(player.getName());
        sendIfOnline(invite.sender, text("teleported2", player.getName(), invite.home.name));
        return true;
      }
    });
    // /invitedecline: drops the pending invite and tells the sender, if the sender is still
    // online.
    getCommand("invitedecline").setExecutor(new CommandExecutor() {
      @Override
      public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        final Player player = (Player) sender;
        if (!canUse(player.getName())) {
          player.sendMessage(text("noPermission"));
          return true;
        }
        if (!invites.containsKey(player.getName()) || (invites.get(player.getName()).expires < getUnixTimeStamp())) {
          player.sendMessage(text("notInvited")); /* No invite? */
          return true;
        }
        Invite invite = invites.get(player.getName());
        invites.remove(player.getName());
        player.sendMessage(text("decline"));
        sendIfOnline(invite.sender, text("decline2", player.getName()));
        return true;
      }
    });
    // /adminhomes transfer|delete|duplicate: operator-only bulk tools; returning false makes
    // Bukkit show the command's usage text.
    getCommand("adminhomes").setExecutor(new CommandExecutor() {
      @Override
      public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = (Player) sender;
        if (!player.isOp()) {
          return false; /* Ops only */
        }
        if (args.length == 0) {
          return false;
        }
        // Imports homes from a directory of old text files; see transfer for the line format.
        if (args[0].equals("transfer")) /* transfer <path> */ {
          if (args.length != 2) {
            return false;
          }
          boolean result = false;
          try {
            result = transfer(args[1]);
          } catch (IOException e) {
            e.printStackTrace();
          }
          if (result) {
            player.sendMessage("Finished transfer homes!");
          } else {
            player.sendMessage("ERROR!");
          }
        } else if (args[0].equals("delete")) {
          if (args.length < 2) {
            return false;
          }
          // Scans every player file and deletes each home whose world matches args[2]; the player
          // name is the file name up to its first dot.
          if (args[1].equals("world")) /* delete world <worldname>*/ {
            if (args.length != 3) {
              return false;
            }
            int count = 0;
            String[] files = new File("plugins/over9000homes/homes").list();
            for (String file : files) {
              String playerName = file.split("\\.")[0];
              Vector<Home> homes = getHomes(playerName);
              for (Home home : homes) {
                if (home.world.equals(args[2])) {
                  deleteHome(playerName, home.name);
                  count++;
                }
              }
            }
            player.sendMessage("Homes deleted: " + count);
            return true;
          } else if (args[1].equals("player")) /* delete player <playername>*/ {
            if (args.length != 3) {
              return false;
            }
            // The target file is built from a typed name, so isInside must accept it before the
            // delete.
            File playerHomes = new File("plugins/over9000homes/homes/" + args[2] + ".yml");
            if (!isInside(homesDir, playerHomes)) {
              player.sendMessage("ERROR!");
              return true;
            }
            playerHomes.delete();
            player.sendMessage("Done!");
          } else if (args[1].equals("server")) {
            // Removes every player's home file in the homes directory.
            for (File file : new File("plugins/over9000homes/homes").listFiles()) {
              file.delete();
            }
            player.sendMessage("Done!");
          }
        } else if (args[0].equals("duplicate")) /* duplicate <from> <to> */ {
          if (args.length != 3) {
            return false;
          }
          // Both names are checked so that neither the source nor the destination can resolve
          // outside the homes directory.
          if (!isInside(homesDir, new File("plugins/over9000homes/homes/" + args[1] + ".yml")) || !isInside(homesDir, new File("plugins/over9000homes/homes/" + args[2] + ".yml"))) {
            player.sendMessage("ERROR!");
            return true;
          }

          try {
            // copy overwrites an existing destination file, replacing all of the target player's
            // homes.
            copy("plugins/over9000homes/homes/" + args[1] + ".yml", "plugins/over9000homes/homes/" + args[2] + ".yml");
          } catch (IOException e) {
            e.printStackTrace();
            player.sendMessage("ERROR!");
            return true;
          }
          player.sendMessage("Copied!");
        }
        return true;
      }

    });

    // /homelist [page] [player]: page defaults to 1; a second argument lists another player's
    // homes and needs the remote permission.
    getCommand("homelist").setExecutor(new CommandExecutor() {
      @Override
      public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = (Player) sender;
        if (!canUse(player.getName())) {
          player.sendMessage(text("noPermission"));
          return true;
        }
        String page = "";
        if (args.length == 0) {
          page = "1"; /* First page */
        } else {
          page = args[0];
        }
        String u = "";
        Player u_player = null;
        if (args.length == 2) {
          if (!remoteAccess(player.getName())) {
            player.sendMessage(text("noPermission"));
            return true;
          }
          if ((!playerExists(args[1])) || (homesCount(args[1]) <= 0)) {
            player.sendMessage(text("playerNotFound", args[1]));
            return true;
          } else {
            u = args[1];
            u_player = getServer().getPlayer(args[1]);
          }
        } else {
          u = player.getName();
          u_player = player;
        }
        Integer p = null;
        try {
          p = Integer.parseInt(page);
        } catch (NumberFormatException exc) {
          player.sendMessage(text("incorrectPageNumber"));
          return true;
        }
        // Lists the homes of u but marks names against the sender's current world.
        homesList(u, player.getWorld().getName(), p, player);
        return true;
      }
    });
    // /sethome [name] [player]: saves the sender's current location under a name, either for the
    // sender or, with the remote permission, for another player.
    getCommand("sethome").setExecutor(new CommandExecutor() {
      @Override
      public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = (Player) sender;
        if (!canUse(player.getName())) {
          player.sendMessage(text("noPermission"));
          return true;
        }
        String u = "";
        Player u_player = null;
        if (args.length == 2) {
          if (!remoteAccess(player.getName())) {
            player.sendMessage(text("noPermission"));
            return true;
          }
          if (!playerExists(args[1])) {
            player.sendMessage(text("playerNotFound2", args[1]));
            return true;
          } else {
            u = args[1];
            u_player = getServer().getPlayer(args[1]);
          }
        } else {
          u = player.getName();
          u_player = player;
        }
        if (!canSetHome(player.getWorld().getName(), player.getName())) {
          player.sendMessage(text("noSetHome"));
          return true;
        }
        // The price is checked before the name and limit checks but charged only after they pass,
        // so a rejected request costs nothing.
        double setHomeCost = getSetHomeCost(player.getWorld().getName(), player.getName());
        if (useRegister && !Register.hasEnough(player, setHomeCost)) {
          /* You do not have enough money. */
          player.sendMessage(text("noMoney", String.valueOf(setHomeCost), String.valueOf(Register.getMoney(player))));
          return true;
        }
        String homeName = null;
        if (args.length == 0) {
          homeName = defaultHomeName;
        } else {
          homeName = args[0];
          if (!isCorrect(homeName)) {
            player.sendMessage(text("incorrectHomeName", args[0]));
            return true;
          }
        }
        // The limit is skipped for players with the infinite permission, when maxHomes is -1, or
        // when the name already exists, since that only overwrites; the limit is looked up for the
        // sender even when u is someone else.
        if (!infiniteHomes(player.getName()) && (homesCount(u) >= maxHomes(player.getWorld(), player.getName())) && (maxHomes(player.getWorld(), player.getName()) != -1) && (!homeExists(u, homeName))) {
          player.sendMessage(text("limitExceeded"));
          return true;
        }
        if (useRegister) {
          // Money is taken before the home is written.
          Register.substract(player, setHomeCost);
        }
        setHome(u, homeName, player.getLocation());
        player.sendMessage(text("success", homeName));
        if (useRegister && setHomeCost > 0.0) {
          player.sendMessage(text("paid", String.valueOf(setHomeCost)));
        }
        return true;
      }
    });
    // /home [name] [player]: checks permission, world rules, price, any running warmup and the
    // cooldown, then teleports at once or after the warmup.
    getCommand("home").setExecutor(new CommandExecutor() {
      @Override
      public boolean onCommand(CommandSender sender, Command command, String label, final String[] args) {
        final Player player = (Player) sender;
        if (!canUse(player.getName())) {
          player.sendMessage(text("noPermission"));
          return true;
        }
        String u = "";
        Player u_player = null;
        if (args.length == 2) {
          if (!remoteAccess(player.getName())) {
            player.sendMessage(text("noPermission"));
            return true;
          }
          if ((!playerExists(args[1])) || (homesCount(args[1]) <= 0)) {
            player.sendMessage(text("playerNotFound", args[1]));
            return true;
          } else {
            u = args[1];
            u_player = getServer().getPlayer(args[1]);
          }
        } else {
          u = player.getName();
          u_player = player;
        }
        if (!canHome(player.getWorld().getName(), player.getName())) {
          player.sendMessage(text("noHome"));
          return true;
        }
        // final so the warmup Runnable can charge the same amount once the delay ends.
        final double homeCost = getHomeCost(player.getWorld().getName(), player.getName());
        if (useRegister && !Register.hasEnough(player, homeCost)) {
          /* You do not have enough money. */
          player.sendMessage(text("noMoney", String.valueOf(homeCost), String.valueOf(Register.getMoney(player))));
          return true;
        }
        // A player already waiting out a warmup cannot start another; the message reuses the
        // cooldown text filled with the warmup length.
        if (isTp.containsKey(player.getName())) {
          player.sendMessage(text("cooldown", warmup.toString()));
          return true;
        }
        if (!cooldownCheck(player.getName())) {
          Long current = getUnixTimeStamp();
          Long last = tps.get(player.getName());
          // Seconds left on the cooldown. With cooldown 300, last 1000 and current 1100, secondsLeft is
          // 200, which gives 3 min 20 sec. With cooldown 60 and 30 seconds elapsed, secondsLeft is 30,
          // which gives 0 min 30 sec and uses the shorter message.
          Long secondsLeft = (cooldown - (current - last));
          // secondsLeft / 60 is already long division, so the floor has nothing left to round.
          Long minutes = (long) Math.floor(secondsLeft / 60);
          // The remainder after whole minutes: 200 seconds gives 3 minutes and 200 - 180 = 20
          // seconds.
          Long seconds = secondsLeft - minutes * 60;
          // Only more than 60 seconds uses the minute form; exactly 60 prints as "60 sec".
          if (secondsLeft > 60) {
            player.sendMessage(text("cooldown2", String.valueOf(minutes), String.valueOf(seconds)));
          } else {
            player.sendMessage(text("cooldown", String.valueOf(secondsLeft)));
          }
          return true;
        }
        String homeName = null;
        if (args.length == 0) {
          if (!teleportToNearest) {
            homeName = defaultHomeName;
            if (!homeExists(u, homeName)) {
              Vector<Home> homes = getHomes(u);
              if (homes.size() > 0) {
                homeName = homes.get(0).name;
              }
            }
          } else {
            Home nearestHome = getNearestHome(u, player.getLocation(), player);
            if (nearestHome == null) {
              /*
               * No more homes here.
               */
              player.sendMessage(text("homeNotFound"));
              return true;
            }
            homeName = nearestHome.name;
          }
        } else {
          homeName = args[0];
        }
        if ((homesCount(u) == 0) || (!homeExists(u, homeName))) {
          player.sendMessage(text("homeNotFound", homeName));
          return true;
        }
        final Home h = getHome(u, homeName);
        // With a warmup, money is taken only when the delayed teleport runs; without one, it is
        // taken just before teleporting.
        if (warmup != 0 && !noWarmup(player.getName())) {
          player.sendMessage(text("warmup", warmup.toString()));
          isTp.put(player.getName(), player.getLocation());
          getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

            @Override
            public void run() {
              teleportPlayer(player, h, true);
              if (useRegister) {
                Register.substract(player, homeCost);
              }
              if (useRegister && homeCost > 0.0) {
                player.sendMessage(text("paid", String.valueOf(homeCost)));
              }
              isTp.remove(player.getName());
            }

          }, 20 * warmup);

          return true;
        }
        if (useRegister) {
          Register.substract(player, homeCost);
        }
        teleportPlayer(player, h, true);
        if (useRegister && homeCost > 0.0) {
          player.sendMessage(text("paid", String.valueOf(homeCost)));
        }
        return true;
      }
    });
    // /deletehome [name] [player]: removes one home, chosen by the same default rule as /home when
    // no name is given.
    getCommand("deletehome").setExecutor(new CommandExecutor() {
      @Override
      public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = (Player) sender;
        if (!canUse(player.getName())) {
          player.sendMessage(text("noPermission"));
          return true;
        }
        String u = "";
        Player u_player = null;
        if (args.length == 2) {
          if (!remoteAccess(player.getName())) {
            player.sendMessage(text("noPermission"));
            return true;
          }
          if ((!playerExists(args[1])) || (homesCount(args[1]) <= 0)) {
            player.sendMessage(text("playerNotFound", args[1]));
            return true;
          } else {
            u = args[1];
            u_player = getServer().getPlayer(args[1]);
          }
        } else {
          u = player.getName();
          u_player = player;
        }
        String homeName = null;
        // With no name, it uses the default name if that home exists, else the first home in file
        // order.
        if (args.length == 0) {
          homeName = defaultHomeName;
          if (!homeExists(u, homeName)) {
            Vector<Home> homes = getHomes(u);
            if (homes.size() > 0) {
              homeName = homes.get(0).name;
            }
          }
        } else {
          homeName = args[0];
          if (!isCorrect(homeName)) {
            player.sendMessage(ChatColor.RED + args[0] + " is incorrect home name!");
            return true;
          }
        }
        if ((homesCount(u) == 0) || (!homeExists(u, homeName))) {
          player.sendMessage(text("homeNotFound", homeName));
          return true;
        }
        deleteHome(u, homeName);
        player.sendMessage(text("deleted", homeName));
        return true;
      }
    });

    /*
     * Try to detect Register
     */
    useRegister = !Methods.checkDisabled(this);
    if (useRegister) {
      log.info("[over9000homes] Detected Register!");
    }

    /*
     * Try to detect Spout
     */
    useSpout = (getServer().getPluginManager().getPlugin("Spout") != null);
    if (useSpout) {
      log.info("[over9000homes] Detected Spout!");
    }

    /*
     * Initialize SpoutListener if needed.
     */
    if (useSpout) {
      buttonListener = new over9000homesButtonListener(this);
    }
    if (useSpout) {
      inputListener = new over9000homesInputListener(this);
    }
    /*
     * Register listeners!
     */
    PluginManager pm = getServer().getPluginManager();
    // Join, respawn, death and move events all go to the shared listeners at High priority.
    pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.High, this);
    pm.registerEvent(Event.Type.PLAYER_RESPAWN, playerListener, Event.Priority.High, this);
    pm.registerEvent(Event.Type.ENTITY_DEATH, entityListener, Event.Priority.High, this);
    pm.registerEvent(Event.Type.PLAYER_MOVE, playerListener, Event.Priority.High, this);
    if (useSpout) {
      // Both Spout listeners receive every CUSTOM_EVENT.
      pm.registerEvent(Event.Type.CUSTOM_EVENT, inputListener, Event.Priority.High, this);
    }
    if (useSpout) {
      pm.registerEvent(Event.Type.CUSTOM_EVENT, buttonListener, Event.Priority.High, this);
    }
    log.info("over9000homes " + getDescription().getVersion() + " is ready.");
  }

  public void onDisable() {
  }

  /**
   * Copies a file byte for byte after checking that the source is a readable regular file and that
   * the destination's directory exists and is writable; each failed check throws an IOException
   * naming the problem.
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

    // When the destination is a directory, the copy keeps the source's file name inside it.
    if (toFile.isDirectory()) {
      toFile = new File(toFile, fromFile.getName());
    }

    // getParent is null for a bare file name, which means the copy goes into the working
    // directory.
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

      // Copies in 4096-byte chunks until read returns -1 at end of file.
      while ((bytesRead = from.read(buffer)) != -1) {
        to.write(buffer, 0, bytesRead); // write
      }
    } finally {
      // Close errors are ignored so that a failure closing one stream does not stop the other from
      // closing.
      if (from != null) {
        try {
          from.close();
        } catch (IOException e) {
          ;
        }
      }
      if (to != null) {
        try {
          to.close();
        } catch (IOException e) {
          ;
        }
      }
    }
  }

  /**
   * Canonical paths resolve ".." and symbolic links before comparing; adding the separator stops a
   * sibling such as "homes2" from counting as inside "homes", and base itself is not inside. For
   * example, the name "../config" resolves beside the homes directory and is rejected. An
   * IOException counts as outside.
   */
  private static boolean isInside(File base, File file) {
    try {
      return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * True if the player is online, or if a player data file named after them exists under
   * world/players and can be opened.
   */
  boolean playerExists(String name) {
    if ((getServer().getPlayer(name)) != null) {
      return true;
    } else {
      File playerFile = new File("world/players/" + name + ".dat");
      if (!isInside(new File("world/players"), playerFile)) {
        return false;
      }
      try {
        // The stream is opened only to test that the file exists and can be read, then closed at
        // once.
        new FileInputStream(playerFile).close();
      } catch (IOException e) {
        return false;
      }
      return true;
    }
  }

  /**
   * Returns -1 for players with the infinite permission, otherwise the number from the first
   * over9000homes.maxhomes.N permission found in the set's iteration order
   * (over9000homes.maxhomes.20 gives 20), otherwise the config's maxHomes, which readLong turns
   * into -1 when the key is missing. The player must be online.
   */
  private Long maxHomes(World world, String player) {
    log.info("Let's invoke maxHomes for " + player);
    if (getServer().getPlayer(player).hasPermission("over9000homes.infinite")) {
      log.info("infinite homes: " + player);
      return -1L;
    }
    Set<PermissionAttachmentInfo> atts = getPermissions(getServer().getPlayer(player));
    for (PermissionAttachmentInfo att : atts) {
      String perm = att.getPermission();
      String[] parts = perm.split("\\.");
      if (parts[0].equals("over9000homes") && parts[1].equals("maxhomes") && parts.length == 3) {
        try {
          return Long.parseLong(parts[2].trim());
        } catch (NumberFormatException nfe) {
          continue;
        }
      }
    }
    return readLong("maxHomes");
  }

  private boolean isCorrect(String homeName) {
    // Length must be under 16: a 15-character name passes and a 16-character one fails even if it
    // matches the pattern.
    if (!(homeName.matches(correctRegex) || homeName.equals(defaultHomeName)) || homeName.length() >= 16) {
      return false;
    }
    return true;
  }

  public boolean alwaysAllowed(String player) {
    // This permission helper and the ones below take a name and look up the online player, so each
    // expects that player to be online.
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

  public boolean noWarmup(String player) {
    return getServer().getPlayer(player).hasPermission("over9000homes.nowarmup");
  }

  public boolean noCooldown(String player) {
    return getServer().getPlayer(player).hasPermission("over9000homes.nocooldown");
  }

  public boolean freeSetHome(String player) {
    return getServer().getPlayer(player).hasPermission("over9000homes.freesethome");
  }

  public boolean freeHome(String player) {
    return getServer().getPlayer(player).hasPermission("over9000homes.freehome");
  }

  /**
   * Sends the message only if the player is still online.
   */
  public void sendIfOnline(String player, String message) {
    Player p = getServer().getPlayer(player);
    if (p != null) {
      p.sendMessage(message);
    }
  }

  public Set<PermissionAttachmentInfo> getPermissions(Player player) {
    return player.getEffectivePermissions();
  }

  /**
   * Picks the home with the smallest squared distance among the player's homes in the same world
   * as location; the first such home seeds the minimum. With no home in that world, the result is
   * null.
   */
  public Home getNearestHome(final String player, Location location, Player pl) {
    String nearestHome = null;
    double disSqu = 0.0d;
    double curDisSqu = 0.0d;
    Vector<Home> homes = getHomes(player);
    for (Home home : homes) {
      if (home.world.equals(location.getWorld().getName())) {
        curDisSqu = new Location(getServer().getWorld(home.world), home.x, home.y, home.z).distanceSquared(location);
        // nearestHome == null lets the first candidate win even though disSqu starts at 0.
        if (curDisSqu < disSqu || nearestHome == null) {
          nearestHome = home.name;
          disSqu = curDisSqu;
        }
      }
    }
    if (nearestHome == null && !canHome(location.getWorld().getName(), pl.getName())) {
      return null;
    }
    return getHome(player, nearestHome);
  }

  /**
   * True when there is no recorded teleport, when the nocooldown permission is held, or when at
   * least cooldown seconds have passed: with cooldown 60, a teleport at 1000 allows another from
   * 1060.
   */
  public boolean cooldownCheck(String pl) {
    if (!tps.containsKey(pl)) {
      return true;
    }
    if ((getUnixTimeStamp() - tps.get(pl) >= cooldown) || noCooldown(pl)) {
      return true;
    }
    return false;
  }

  /**
   * Loads the target chunk before teleporting and records the time for the cooldown, so invite
   * teleports start the cooldown too.
   */
  public void teleportPlayer(Player pl, Home nh) {
    World world = getServer().getWorld(nh.world);
    final Location newloc = new Location(world, nh.x, nh.y, nh.z);
    newloc.setYaw(nh.yaw);
    newloc.setPitch(nh.pitch);
    world.loadChunk(world.getChunkAt(newloc));
    pl.teleport(newloc);
    tps.put(pl.getName(), getUnixTimeStamp());
  }

  public void teleportPlayer(Player pl, Home nh, boolean showmsg) {
    teleportPlayer(pl, nh);
    if (showmsg) {
      pl.sendMessage(text("teleported", nh.name));
    }
  }

  /**
   * Same choice as getNearestHome, but returns a ready Location with yaw and pitch and the chunk
   * loaded; it needs a nearest home to exist.
   */
  public Location getNearest(final String player, Location location, Player pl) {
    Home nh = getNearestHome(player, location, pl);
    World world = getServer().getWorld(nh.world);
    final Location newloc = new Location(world, nh.x, nh.y, nh.z);
    newloc.setYaw(nh.yaw);
    newloc.setPitch(nh.pitch);
    world.loadChunk(world.getChunkAt(newloc));
    return newloc;
  }

  /**
   * Reads ops.txt line by line into lower case and compares without regard to case; if the file
   * cannot be read, the list stays empty and the result is false.
   */
  public boolean isOp(String player) {
    File file = new File("ops.txt");
    FileInputStream fis = null;
    BufferedInputStream bis = null;
    DataInputStream dis = null;
    Vector<String> ops = new Vector<String>();
    try {
      fis = new FileInputStream(file);
      bis = new BufferedInputStream(fis);
      dis = new DataInputStream(bis);
      while (dis.available() != 0) {
        ops.add(dis.readLine().toLowerCase());
      }
      fis.close();
      bis.close();
      dis.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return ops.contains(player.toLowerCase());
  }

  /**
   * Each read parses the config file again, so edits on disk show up without a reload.
   */
  public String read(String root) {
    return load().getString(root);
  }

  /**
   * A missing key gives -1 through getInt's default, widened to long.
   */
  public long readLong(String root) {
    return load().getInt(root, -1);
  }

  /**
   * A missing key reads as false.
   */
  public boolean readBoolean(String root) {
    return load().getBoolean(root, false);
  }

  /**
   * Builds and loads a new Configuration on every call and returns null if loading throws.
   */
  public Configuration load() {
    try {
      Configuration config = new Configuration(configFile);
      config.load();
      return config;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public Configuration loadTranslation() {
    try {
      Configuration config = new Configuration(translationFile);
      config.load();
      return config;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Replaces every !NAME! token with that ChatColor's code, for example "!RED!Home" becomes the
   * red code followed by "Home"; the names are plain letters and underscores, so they work as
   * replaceAll patterns.
   */
  public String parse(String z) {
    String retval = z;
    for (ChatColor cc : ChatColor.values()) {
      retval = retval.replaceAll("!".concat(cc.name()).concat("!"), cc.toString());
    }
    return retval;
  }

  /**
   * text.yml wins when it defines the key; otherwise the built-in template is used.
   */
  public String text(String key) {
    Configuration config = loadTranslation();
    if (config.getProperty(key) == null) {
      return parse(defaultTranslations.get(key));
    } else {
      return parse(config.getString(key));
    }
  }

  /**
   * The argument is formatted into the template before colour parsing, so a !NAME! token inside
   * the argument is also turned into a colour.
   */
  public String text(String key, String arg0) {
    Configuration config = loadTranslation();
    if (config.getProperty(key) == null) {
      return parse(String.format(defaultTranslations.get(key), arg0));
    } else {
      return parse(String.format(config.getString(key), arg0));
    }
  }

  public String text(String key, String arg0, String arg1) {
    Configuration config = loadTranslation();
    if (config.getProperty(key) == null) {
      return parse(String.format(defaultTranslations.get(key), arg0, arg1));
    } else {
      return parse(String.format(config.getString(key), arg0, arg1));
    }
  }

  /**
   * Top-level keys of a home file are world names and their child keys are home names, so this
   * counts every home in every world.
   */
  public int homesCount(String player) {
    Configuration config = loadHomes(player);
    int count = 0;
    List<String> worlds = config.getKeys();
    for (String world : worlds) {
      List<String> homes = config.getKeys(world);
      for (String home : homes) {
        count++;
      }
    }
    return count;
  }

  /**
   * Removes only the first home found with this name, scanning in getHomes order, then saves; a
   * missing name changes nothing.
   */
  public void deleteHome(String player, String home) {
    Configuration config = loadHomes(player);
    Vector<Home> homes = getHomes(player);
    for (Home h : homes) {
      if (h.name.equals(home)) {
        config.removeProperty(h.world + "." + home);
        config.save();
        return;
      }
    }
  }

  /**
   * Stores the location under world.name.{x,y,z,yaw,pitch}; the same name in the same world is
   * overwritten, while the same name in another world becomes a second entry.
   */
  public void setHome(String player, String home, Location location) {
    Configuration config = loadHomes(player);
    String world = location.getWorld().getName();
    String root = world + "." + home;
    config.setProperty(root + ".x", location.getX());
    config.setProperty(root + ".y", location.getY());
    config.setProperty(root + ".z", location.getZ());
    config.setProperty(root + ".yaw", location.getYaw());
    config.setProperty(root + ".pitch", location.getPitch());
    config.save();
  }

  public boolean homeExists(String player, String home) {
    loadHomes(player);
    // Matches the name in any world.
    Vector<String> homes = getHomes_s(player);
    if (homes.contains(home)) {
      return true;
    }
    return false;
  }

  /**
   * Reads a text file into a Vector of lines without line terminators.
   */
  public Vector<String> readAllLines(File file) throws IOException {
    FileInputStream FileStream = new FileInputStream(file);
    DataInputStream DataInput = new DataInputStream(FileStream);
    BufferedReader BuffReader = new BufferedReader(new InputStreamReader(DataInput));
    String RLine = "";
    Vector<String> v = new Vector<String>();
    while ((RLine = BuffReader.readLine()) != null) {
      v.add(RLine);
    }
    BuffReader.close();
    return v;
  }

  /**
   * Imports homes from a directory whose files are named home_<name>.txt and whose lines read as
   * one leading character, then player:x_y_z_yaw_pitch_world. Lines without ':' are skipped. It
   * returns false only when the directory does not exist.
   */
  public boolean transfer(String path) throws IOException {
    if (!new File(path).exists()) {
      return false;
    }
    File[] files = new File(path).listFiles();
    for (File f : files) {
      Vector<String> allLines = readAllLines(f);
      for (String line : allLines) {
        if (line.indexOf(":") == -1) {
          continue;
        }
        // Drops the first character: "Xbob:10.0_64.0_-5.0_90.0_0.0_world" becomes "bob:..." with
        // player "bob", parts[0..2] the coordinates, parts[3] yaw, parts[4] pitch and parts[5]
        // world.
        line = line.substring(1);
        int indexOfSplitter = line.indexOf(":");
        String player = line.substring(0, indexOfSplitter);
        String coord = line.substring(indexOfSplitter + 1);
        String parts[] = coord.split("_");
        Location rLoc = new Location(getServer().getWorld(parts[5]), Double.valueOf(parts[0]), Double.valueOf(parts[1]), Double.valueOf(parts[2]));
        rLoc.setYaw(Float.valueOf(parts[3]));
        rLoc.setPitch(Float.valueOf(parts[4]));
        // home_base.txt gives the home name "base".
        String homeName = f.getName().replace("home_", "").replace(".txt", "");
        setHome(player, homeName, rLoc);
      }
    }
    return true;
  }

  /**
   * Builds Home objects world by world in the file's key order; that order decides which home
   * counts as "first" for the default and deletion rules. Missing coordinates read as 0.
   */
  public Vector<Home> getHomes(String player) {
    Configuration config = loadHomes(player);
    Vector<Home> result = new Vector<Home>();
    List<String> worlds = config.getKeys();
    for (String world : worlds) {
      List<String> homes = config.getKeys(world);
      for (String home : homes) {
        Home tmp = new Home();
        tmp.name = home;
        // Yaw and pitch are saved as doubles and narrowed back to float here.
        tmp.pitch = (float) config.getDouble(world + "." + home + ".pitch", 0.0);
        tmp.world = world;
        tmp.x = config.getDouble(world + "." + home + ".x", 0.0);
        tmp.y = config.getDouble(world + "." + home + ".y", 0.0);
        tmp.z = config.getDouble(world + "." + home + ".z", 0.0);
        tmp.yaw = (float) config.getDouble(world + "." + home + ".yaw", 0.0);
        result.add(tmp);
      }
    }
    return result;
  }

  public Vector<String> getHomes_s(String player) {
    Vector<Home> homes = getHomes(player);
    Vector<String> ret = new Vector<String>();
    for (Home h : homes) {
      ret.add(h.name);
    }
    return ret;
  }

  /*
   * Spout stuff
   */

  public Vector<Container> getHomesBox(Vector<Home> homes, SpoutPlayer splayer) {
    Vector<Container> v = new Vector<Container>();
    for (int i = 0; i < SPOUT_HOME_COUNT && i < homes.size(); i++) {
      Container curHomeBox = new GenericContainer();
      curHomeBox.setLayout(ContainerType.HORIZONTAL);
      Home curHome = homes.get(i);
      GenericLabel curHomeLabel = new GenericLabel(curHome.name);
      if (curHome.name.length() > 12) {
        curHomeLabel.setText(curHome.name.substring(0, 12) + "...");
      }
      curHomeLabel.setX(30).setY(7);
      // The tooltip shows the home's world and notes when it is the viewer's current world.
      curHomeLabel.setTooltip("World: " + curHome.world + (curHome.world.equals(splayer.getWorld().getName()) ? " (this world)" : ""));
      curHomeBox.addChild(curHomeLabel);
      Button curHomeTeleportButton = new TeleportButton(curHome.name, splayer.getName());
      curHomeTeleportButton.setWidth(80).setHeight(20);
      curHomeTeleportButton.setX(120);
      Button curHomeDeleteButton = new DeleteButton(curHome.name, splayer.getName());
      curHomeDeleteButton.setWidth(70).setHeight(20);
      curHomeDeleteButton.setX(205);
      curHomeBox.addChild(curHomeTeleportButton);
      curHomeBox.addChild(curHomeDeleteButton);
      curHomeBox.shiftYPos(i * 25); /* Home relative pos */
      v.add(curHomeBox);
    }
    return v;
  }

  /**
   * Each button stores the page it leads to; Previous is disabled on page 1 and Next on the last
   * page, and only enabled buttons get a tooltip with their target page.
   */
  public Vector<Widget> getPrevNextBox(SpoutPlayer splayer, Integer pageNumber, Container box, Container prevNext) {
    Button prev = new PreviousButton(pageNumber - 1, box, splayer.getName(), prevNext);
    prev.setWidth(50).setHeight(20);
    prev.shiftYPos(205);
    prev.shiftXPos(145);
    if (pageNumber == 1) {
      prev.setEnabled(false);
    }
    if (prev.isEnabled()) {
      prev.setTooltip(String.valueOf(pageNumber - 1));
    }
    Button next = new NextButton(pageNumber + 1, box, splayer.getName(), prevNext);
    next.setWidth(50).setHeight(20);
    next.shiftYPos(205);
    next.shiftXPos(200);
    // Next is disabled only when pageNumber equals the page count exactly.
    if (pageNumber == getHomePagesCount(splayer.getName())) {
      next.setEnabled(false);
    }
    if (next.isEnabled()) {
      next.setTooltip(String.valueOf(pageNumber + 1));
    }
    Vector<Widget> result = new Vector<Widget>();
    result.add(prev);
    result.add(next);
    return result;
  }

  /**
   * Opens the homes popup: a container of home rows, a page-number field, a teleport-by-name field
   * with its Go button, and the Previous and Next buttons.
   */
  public void drawHomesPage(Vector<Home> homes, Player pl, Integer pageNumber) {
    SpoutPlayer splayer = SpoutManager.getPlayer(pl);
    GenericPopup popup = new GenericPopup();
    InGameHUD igh = splayer.getMainScreen();
    Vector<Container> boxVector = getHomesBox(homes, splayer);
    Container box = new GenericContainer();
    // Home rows start 70 pixels down, below the title and the two text fields.
    box.setY(70); /* Container */
    for (Container cont : boxVector) {
      box.addChild(cont);
    }
    popup.attachWidget(this, box);
    Container prevNextContainer = new GenericContainer();
    GenericLabel label = new GenericLabel("Your homes");
    label.setAnchor(WidgetAnchor.TOP_CENTER);
    label.setAlign(WidgetAnchor.TOP_CENTER);
    label.shiftYPos(10);
    popup.attachWidget(this, label);
    final GenericLabel pageLabel = new GenericLabel("Page: ");
    pageLabel.shiftYPos(30);
    pageLabel.shiftXPos(60);
    popup.attachWidget(this, pageLabel);
    // The field keeps the rows container and the prev/next container so it can rebuild both for a
    // new page.
    GenericTextField pageField = new PageTextField(box, splayer.getName(), prevNextContainer);
    pageField.setMaximumCharacters(3);
    pageField.shiftYPos(25);
    pageField.shiftXPos(100);
    pageField.setWidth(40).setHeight(15);
    popup.attachWidget(this, pageField);
    GenericLabel tpLabel = new GenericLabel("Teleport: ");
    tpLabel.shiftYPos(30);
    tpLabel.shiftXPos(150);
    popup.attachWidget(this, tpLabel);
    TeleportTextField tpField = new TeleportTextField(splayer.getName());
    GoButton tpButton = new GoButton(splayer.getName());
    // The field and the Go button each hold the other: the field turns the button on or off, and
    // the button reads the field's text.
    tpField.setButton(tpButton);
    tpButton.setTextField(tpField);
    tpField.shiftYPos(25);
    tpField.shiftXPos(205);
    tpField.setWidth(100).setHeight(15);
    popup.attachWidget(this, tpField);
    tpButton.setWidth(40).setHeight(20);
    tpButton.shiftYPos(23);
    tpButton.shiftXPos(312);
    popup.attachWidget(this, tpButton);
    Vector<Widget> prevNextVector = getPrevNextBox(splayer, pageNumber, box, prevNextContainer);
    for (Widget widg : prevNextVector) {
      prevNextContainer.addChild(widg);
    }
    popup.attachWidget(this, prevNextContainer);
    igh.attachPopupScreen(popup);
  }
  /*
   * Popup widgets
   */

  class PageTextField extends GenericTextField {

    /**
     * box and prevNext are the same containers attached to the popup; page changes empty and
     * refill them in place.
     */
    Container box;
    String player;
    Container prevNext;

    public PageTextField(Container box, String player, Container prevNext) {
      this.box = box;
      this.player = player;
      this.prevNext = prevNext;
    }

    /**
     * Non-numeric text and pages outside 1..page count are ignored, leaving the current page
     * shown.
     */
    public void onTextFieldChange(TextFieldChangeEvent event) {
      /*
       * Check if it's numeric
       */
      if (event.getNewText().matches("[0-9]+")) {
        // The field allows at most 3 characters, so the number fits in an int.
        int page = Integer.parseInt(event.getNewText());
        /*
         * Pages check
         */
        if (page > getHomePagesCount(player)) {
          return;
        }
        if (page <= 0) {
          return;
        }
        Vector<Home> h = getHomePage(player, page);
        Vector<Container> boxVector = getHomesBox(h, SpoutManager.getPlayer(getServer().getPlayer(player)));
        Widget[] children = box.getChildren();
        for (Widget widg : children) {
          box.removeChild(widg);
        }
        for (Container cont : boxVector) {
          box.addChild(cont);
        }
        Widget[] prevNextChildren = prevNext.getChildren();
        for (Widget widg : prevNextChildren) {
          prevNext.removeChild(widg);
        }
        Vector<Widget> prevNextVector = getPrevNextBox(SpoutManager.getPlayer(getServer().getPlayer(player)), page, box, prevNext);
        for (Widget widg : prevNextVector) {
          prevNext.addChild(widg);
        }
      }
    }

  }

  /**
   * Holds the Go button and turns it on only while the typed text names an existing home of the
   * player.
   */
  class TeleportTextField extends GenericTextField {

    String player;
    Button goButton;

    public TeleportTextField(String player) {
      this.player = player;
    }

    public void setButton(Button goButton) {
      this.goButton = goButton;
    }

    public void onTextFieldChange(TextFieldChangeEvent event) {
      if (homeExists(player, event.getNewText())) {
        goButton.setEnabled(true);
        // setDirty marks the button as changed so Spout sends its new state to the client.
        goButton.setDirty(true);
      } else {
        goButton.setEnabled(false);
        goButton.setDirty(true);
      }
    }

  }

  /**
   * currentPage holds the target page, which getPrevNextBox sets to one less than the page shown.
   */
  class PreviousButton extends GenericButton {

    int currentPage;
    Container box;
    String player;
    Container prevNext;

    public PreviousButton(int currentPage, Container box, String player, Container prevNext) {
      setText("Previous");
      this.currentPage = currentPage;
      this.box = box;
      this.player = player;
      this.prevNext = prevNext;
    }

    /**
     * Shows the target page and rebuilds the prev/next pair around it, so the buttons always point
     * one page to either side.
     */
    public void onButtonClick(ButtonClickEvent event) {
      Vector<Home> h = getHomePage(player, currentPage);
      Vector<Container> boxVector = getHomesBox(h, SpoutManager.getPlayer(getServer().getPlayer(player)));
      Widget[] children = box.getChildren();
      for (Widget widg : children) {
        box.removeChild(widg);
      }
      for (Container cont : boxVector) {
        box.addChild(cont);
      }
      Widget[] prevNextChildren = prevNext.getChildren();
      for (Widget widg : prevNextChildren) {
        prevNext.removeChild(widg);
      }
      Vector<Widget> prevNextVector = getPrevNextBox(SpoutManager.getPlayer(getServer().getPlayer(player)), currentPage, box, prevNext);
      for (Widget widg : prevNextVector) {
        prevNext.addChild(widg);
      }
    }

  }

  /**
   * currentPage holds the target page, which getPrevNextBox sets to one more than the page shown.
   */
  class NextButton extends GenericButton {

    int currentPage;
    Container box;
    String player;
    Container prevNext;

    public NextButton(int currentPage, Container box, String player, Container prevNext) {
      setText("Next");
      this.currentPage = currentPage;
      this.box = box;
      this.player = player;
      this.prevNext = prevNext;
    }

    /**
     * Same redraw as PreviousButton, one page forward.
     */
    public void onButtonClick(ButtonClickEvent event) {
      Vector<Home> h = getHomePage(player, currentPage);
      Vector<Container> boxVector = getHomesBox(h, SpoutManager.getPlayer(getServer().getPlayer(player)));
      Widget[] children = box.getChildren();
      for (Widget widg : children) {
        box.removeChild(widg);
      }
      for (Container cont : boxVector) {
        box.addChild(cont);
      }
      Widget[] prevNextChildren = prevNext.getChildren();
      for (Widget widg : prevNextChildren) {
        prevNext.removeChild(widg);
      }
      Vector<Widget> prevNextVector = getPrevNextBox(SpoutManager.getPlayer(getServer().getPlayer(player)), currentPage, box, prevNext);
      for (Widget widg : prevNextVector) {
        prevNext.addChild(widg);
      }
    }

  }

  /**
   * Teleports by making the player issue /home, so permission, price, warmup and cooldown checks
   * all apply.
   */
  class TeleportButton extends GenericButton {

    String homeName;
    String player;

    public TeleportButton(String homeName, String player) {
      this.homeName = homeName;
      this.player = player;
      setText("Teleport");
    }

    public void onButtonClick(ButtonClickEvent event) {
      SpoutManager.getPlayer(getServer().getPlayer(player)).chat("/home " + homeName);
      SpoutManager.getPlayer(getServer().getPlayer(player)).getMainScreen().closePopup();
    }

  }

  /**
   * Deletes by making the player issue /deletehome, so the command's checks apply.
   */
  class DeleteButton extends GenericButton {

    String homeName;
    String player;

    public DeleteButton(String homeName, String player) {
      this.homeName = homeName;
      this.player = player;
      setText("Delete");
    }

    public void onButtonClick(ButtonClickEvent event) {
      SpoutManager.getPlayer(getServer().getPlayer(player)).chat("/deletehome " + homeName);
      SpoutManager.getPlayer(getServer().getPlayer(player)).getMainScreen().closePopup();
    }

  }

  /**
   * Sends /home with the typed name; it starts disabled until TeleportTextField sees a valid name.
   */
  class GoButton extends GenericButton {

    String player;
    TextField textField;

    public GoButton(String player) {
      this.player = player;
      setText("Go!");
      setEnabled(false);
    }

    public void setTextField(TextField textField) {
      this.textField = textField;
    }

    public void onButtonClick(ButtonClickEvent event) {
      SpoutPlayer splayer = SpoutManager.getPlayer(getServer().getPlayer(player));
      splayer.chat("/home " + textField.getText());
      splayer.getMainScreen().closePopup();
    }

  }

  /**
   * Ceiling division: 11 homes at 5 per page gives 3 pages, and 0 homes gives 0.
   */
  public int getHomePagesCount(String player) {
    Vector<Home> allHomes = getHomes(player);
    Integer homesCount = allHomes.size();
    return (int) Math.ceil((double) homesCount / SPOUT_HOME_COUNT);
  }

  /**
   * Returns null for page numbers outside 1..page count; otherwise up to SPOUT_HOME_COUNT homes
   * from index (page - 1) * 5, so page 2 covers indexes 5 to 9.
   */
  public Vector<Home> getHomePage(String player, Integer page) {
    Vector<Home> allHomes = getHomes(player);
    Vector<Home> tmp = new Vector<Home>();
    Integer homesCount = allHomes.size();
    Integer pageCount = (int) Math.ceil((double) homesCount / SPOUT_HOME_COUNT);
    if (page <= 0) {
      return null;
    }
    if (page > pageCount) {
      return null;
    }
    Integer startIndex = (page - 1) * SPOUT_HOME_COUNT;
    for (int i = startIndex; i < (startIndex + SPOUT_HOME_COUNT); i++) {
      if (homesCount > i) {
        tmp.add(allHomes.get(i));
      }
    }
    return tmp;
  }

  /**
   * Prints one chat page of homes. With 20 homes and homesPerPage 9 there are 3 pages, and page 3
   * starts at index 18 and shows only 18 and 19. Homes in currentWorld print in aqua, others with
   * their world in brackets. With no homes the page count is 0, so every positive page gets the
   * "not found" message.
   */
  public void homesList(String player, String currentWorld, Integer page, Player sender) {
    Vector<Home> homes = getHomes(player);
    Integer homesCount = homes.size();
    Integer pageCount = (int) Math.ceil((double) homesCount / homesPerPage);
    if (page <= 0) {
      sender.sendMessage(text("incorrectPageNumber"));
      return;
    }
    if (page > pageCount) {
      sender.sendMessage(text("pageNotFound", page.toString()));
      return;
    }
    Integer startIndex = (page - 1) * homesPerPage;
    sender.sendMessage(text("page", page.toString(), pageCount.toString()));
    for (int i = startIndex; i < (startIndex + homesPerPage); i++) {
      if (homesCount > i) {
        Home h = homes.get(i);
        if (h.world.equals(currentWorld)) {
          sender.sendMessage(ChatColor.AQUA + h.name);
        } else {
          sender.sendMessage(h.name + " [" + ChatColor.GREEN + h.world + ChatColor.WHITE + "]");
        }
      }
    }
  }

  /**
   * Returns the first home with this name in getHomes order, or null when none matches.
   */
  public Home getHome(String player, String home) {
    Vector<Home> homes = getHomes(player);
    for (Home h : homes) {
      if (h.name.equals(home)) {
        return h;
      }
    }
    return null;
  }

  /**
   * True when a home file exists for this name; a name that resolves outside the homes directory
   * gives false.
   */
  public boolean hasAccount(String player) {
    File file = new File(homesDir, player + ".yml");
    if (!isInside(homesDir, file)) {
      return false;
    }
    return file.exists();
  }

  /**
   * Opens the player's home file, creating an empty one if it is missing; returns null when the
   * name resolves outside the homes directory or loading fails.
   */
  public Configuration loadHomes(String player) {
    try {
      File file = new File(homesDir, player + ".yml");
      if (!isInside(homesDir, file)) {
        throw new IOException("Invalid player name: " + player);
      }
      if (!file.exists()) {
        log.info(player + "'s homes file not found. Let's create it!");
        file.createNewFile();
      }
      Configuration config = new Configuration(file);
      config.load();
      return config;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Milliseconds times 0.001, truncated to an int, give whole Unix seconds.
   */
  public Long getUnixTimeStamp() {
    Date date = new Date();
    int iTimeStamp = (int) (date.getTime() * 0.001);
    return (long) iTimeStamp;
  }

  /**
   * Reloads the config, sets one key and saves at once, so a run of writes reparses the file each
   * time.
   */
  public void write(String root, Object x) {
    Configuration config = load();
    config.setProperty(root, x);
    config.save();
  }

  /**
   * A world without a worlds.<world>.home key allows /home; with the key, it is allowed if the
   * value is true or the player has alwaysAllowed.
   */
  public boolean canHome(String world, String player) {
    String root = "worlds." + world + ".home";
    if (load().getProperty(root) != null) {
      if (readBoolean(root) || alwaysAllowed(player)) {
        return true;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  /**
   * Same rule as canHome, read from worlds.<world>.sethome.
   */
  public boolean canSetHome(String world, String player) {
    String root = "worlds." + world + ".sethome";
    if (load().getProperty(root) != null) {
      if (readBoolean(root) || alwaysAllowed(player)) {
        return true;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  /**
   * The price comes from worlds.<world>.setcost; players with freesethome, and worlds without the
   * key, pay 0.
   */
  public double getSetHomeCost(String world, String player) {
    String root = "worlds." + world + ".setcost";
    if (load().getProperty(root) != null) {
      if (freeSetHome(player)) {
        return 0.0;
      } else {
        return load().getDouble(root, 0.0);
      }
    } else {
      return 0.0;
    }
  }

  /**
   * The price comes from worlds.<world>.tpcost; players with freehome, and worlds without the key,
   * pay 0.
   */
  public double getHomeCost(String world, String player) {
    String root = "worlds." + world + ".tpcost";
    if (load().getProperty(root) != null) {
      if (freeHome(player)) {
        return 0.0;
      } else {
        return load().getDouble(root, 0.0);
      }
    } else {
      return 0.0;
    }
  }

}
