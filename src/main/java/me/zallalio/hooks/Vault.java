/*
 * Static wrapper around Vault's Economy and Permission services: initialize looks both up through
 * Bukkit's services manager and stores them in static fields, and the money methods delegate to
 * the stored economy by player name.
 */
package me.zallalio.hooks;

import me.zallalio.over9000homes.over9000homes;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public abstract class Vault {

    /**
     * Shared by every caller and null until initialize finds a provider; the money methods below
     * dereference it unchecked, so initialize must succeed before they are used.
     */
    private static Economy vault = null;
    private static Permission perm = null;

    public static boolean isHooked() {
        if (vault != null) {
            return true;
        }
        return false;
    }

    public static boolean isPermissionsHooked() {
        if (perm != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when an economy provider was found; a missing economy registration makes
     * the lookup throw inside the try, which yields false.
     */
    public static boolean initialize(over9000homes plugin) {
        try {
            if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
                return false;
            }
            RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
            vault = rsp.getProvider();
            RegisteredServiceProvider<Permission> prmPrv = Bukkit.getServicesManager().getRegistration(Permission.class);
            // The permission service is optional, so without a registration perm stays null and
            // initialize still returns true as long as the economy was found.
            if (prmPrv != null) {
                perm = prmPrv.getProvider();
            }


        } catch (Exception e) {
            return false;
        }

        if (vault != null) {
            return true;
        }

        return false;
    }

    public static boolean isEnabled() {
        return vault.isEnabled();
    }

    public static double getMoney(Player player) {
        return vault.getBalance(player.getName());
    }

    public static boolean hasEnough(Player player, double amount) {
        return vault.has(player.getName(), amount);
    }

    /**
     * The economy's response is discarded; callers that need the balance to cover the amount
     * should call hasEnough first.
     */
    public static void substract(Player player, double amount) {
        vault.withdrawPlayer(player.getName(), amount);
    }

    public static String format(double amount) {
        return vault.format(amount);
    }

}
