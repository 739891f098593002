// Stand-in server's console, its main class. Started in a server folder with the plug-in's jar (and, for
// translations, a folder of text_LANG.yml files), it enables the plug-in, then reads one action a line:
//   join NAME | quit NAME | op NAME | perm NAME NODE | money NAME AMOUNT | NAME /command args...
//   move NAME WORLD X Y Z | respawn NAME | where NAME | wait SECONDS
//   key NAME KEY [SCREEN] | click NAME N | type NAME N TEXT
// Every message a player is sent is printed as [NAME] text; after an action that changes a player's popup, the
// popup's visible widgets are printed, numbered as click and type count them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.getspout.spoutapi.event.input.KeyPressedEvent;
import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Container;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.PopupScreen;
import org.getspout.spoutapi.gui.ScreenType;
import org.getspout.spoutapi.gui.TextField;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.keyboard.Keyboard;

public class Console {
    final Server server = new Server();
    final MemoryEconomy economy = new MemoryEconomy();

    // The server's folder holds a plugins folder. Vault (with its economy) and Spout are enabled first, as the
    // plug-in's softdepend asks.
    public Console(File plugin) throws Exception {
        new File("plugins").mkdir();
        PluginManager plugins = server.getPluginManager();
        plugins.addPlugin(() -> "Vault");
        server.getServicesManager().register(Economy.class, economy);
        plugins.addPlugin(() -> "Spout");
        plugins.enablePlugin(plugins.loadPlugin(plugin));
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar stubs.jar PLUGIN.jar [TRANSLATIONS-FOLDER]");
            System.exit(2);
        }
        if (args.length > 1) {
            TranslationSite.start(new File(args[1]));
        }
        Console console = new Console(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                console.run(line.trim());
            } catch (RuntimeException | IOException e) {
                System.out.println("? " + e);
            }
        }
        System.exit(0);
    }

    public void run(String line) throws IOException {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "":
                break;
            case "join":
                join(words[1]);
                break;
            case "quit":
                server.removePlayer(player(words[1]));
                break;
            case "op":
                player(words[1]).op = true;
                break;
            case "perm":
                player(words[1]).permissions.add(words[2]);
                break;
            case "money":
                player(words[1]);
                economy.setBalance(words[1], Double.parseDouble(words[2]));
                break;
            case "move":
                move(player(words[1]), new Location(server.getWorld(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                break;
            case "respawn":
                respawn(player(words[1]));
                System.out.println(words[1] + " respawned at " + player(words[1]).location);
                break;
            case "where":
                System.out.println(words[1] + " is at " + player(words[1]).location);
                break;
            case "wait":
                long ticks = Math.round(20 * Double.parseDouble(words[1]));
                try {
                    Thread.sleep(50 * ticks);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                server.getScheduler().advance(ticks);
                break;
            case "key":
            case "click":
            case "type":
                StandInPlayer player = player(words[1]);
                String before = popupText(player);
                if (words[0].equals("key")) {
                    server.getPluginManager().callEvent(new KeyPressedEvent(player, Keyboard.valueOf(words[2]),
                            ScreenType.valueOf(words.length > 3 ? words[3] : "GAME_SCREEN")));
                } else if (words[0].equals("click")) {
                    click(player, widget(player, words[2]));
                } else {
                    String[] typed = line.split(" ", 4);
                    type(player, widget(player, words[2]), typed.length > 3 ? typed[3] : "");
                }
                String after = popupText(player);
                if (!after.equals(before)) {
                    System.out.print(after.isEmpty() ? "[" + player.getName() + "] popup closed\n" : after);
                }
                break;
            default:
                player(words[0]).chat(line.substring(words[0].length()).trim());
        }
    }

    public StandInPlayer player(String name) {
        StandInPlayer player = (StandInPlayer) server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    // A joining player stands at the spawn, and the server keeps his data in world/players/NAME.dat.
    void join(String name) throws IOException {
        StandInPlayer player = new StandInPlayer(server, name, server.getWorld("world").getSpawnLocation());
        File data = new File("world/players", name + ".dat");
        data.getParentFile().mkdirs();
        data.createNewFile();
        server.addPlayer(player);
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    // A handler that teleports the moving player wins over the move.
    void move(StandInPlayer player, Location to) {
        Location before = player.location;
        server.getPluginManager().callEvent(new PlayerMoveEvent(player));
        if (player.location == before) {
            player.location = to;
        }
    }

    // He is still where he died while the event runs; then he stands where it says, the main world's spawn by default.
    void respawn(StandInPlayer player) {
        PlayerRespawnEvent event = new PlayerRespawnEvent(player, server.getWorld("world").getSpawnLocation());
        server.getPluginManager().callEvent(event);
        player.teleport(event.getRespawnLocation());
    }

    void click(StandInPlayer player, Widget widget) {
        if (widget instanceof Button && widget.isEnabled()) {
            ButtonClickEvent event = new ButtonClickEvent(player);
            ((Button) widget).onButtonClick(event);
            server.getPluginManager().callEvent(event);
        }
    }

    void type(StandInPlayer player, Widget widget, String text) {
        if (widget instanceof TextField && widget.isEnabled()) {
            TextField field = (TextField) widget;
            field.setText(text);
            field.onTextFieldChange(new TextFieldChangeEvent(field.getText()));
        }
    }

    Widget widget(StandInPlayer player, String number) {
        PopupScreen popup = player.getMainScreen().getActivePopup();
        List<Widget> widgets = popup == null ? new ArrayList<Widget>() : visibleWidgets(popup);
        int index = Integer.parseInt(number) - 1;
        if (index < 0 || index >= widgets.size()) {
            throw new IllegalArgumentException("no widget " + number + " on " + player.getName() + "'s popup");
        }
        return widgets.get(index);
    }

    // The visible labels, buttons and fields of a popup, in the order they were attached; a hidden container hides all it holds.
    public static List<Widget> visibleWidgets(PopupScreen popup) {
        List<Widget> result = new ArrayList<Widget>();
        for (Widget widget : popup.getAttachedWidgets()) {
            addVisible(widget, result);
        }
        return result;
    }

    private static void addVisible(Widget widget, List<Widget> result) {
        if (!widget.isVisible()) {
            return;
        }
        if (widget instanceof Container) {
            for (Widget child : ((Container) widget).getChildren()) {
                addVisible(child, result);
            }
        } else {
            result.add(widget);
        }
    }

    public static String popupText(StandInPlayer player) {
        PopupScreen popup = player.getMainScreen().getActivePopup();
        if (popup == null) {
            return "";
        }
        StringBuilder text = new StringBuilder("[" + player.getName() + "] popup:\n");
        int number = 1;
        for (Widget widget : visibleWidgets(popup)) {
            String kind = widget instanceof GenericButton ? "button" : widget instanceof TextField ? "field" : "label";
            String content = widget instanceof GenericButton ? ((GenericButton) widget).getText()
                    : widget instanceof TextField ? ((TextField) widget).getText() : ((GenericLabel) widget).getText();
            text.append(String.format("  %d. %s \"%s\"%s%n", number++, kind, content, widget.isEnabled() ? "" : " (disabled)"));
        }
        return text.toString();
    }
}
