/*
 * Wraps a shared Vault Economy provider in static methods that read, check and withdraw player
 * balances by name and format amounts. Call initialize first, because every other method except
 * isHooked dereferences the static field it sets.
 */
package me.zallalio.hooks;

import me.zallalio.over9000homes.over9000homes;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public abstract class Vault {

	/**
	 * Stays null until initialize gets a provider from Bukkit's services manager.
	 */
	private static Economy vault = null;

	public static boolean isHooked() {
		if (vault != null){
			return true;
		}
		return false;
	}

	public static boolean initialize(over9000homes plugin) {
		try {
			if (Bukkit.getPluginManager().getPlugin("Vault") == null)
				return false;

			// With no Economy registration, rsp is null, so getProvider throws and the catch
			// returns false.
			RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
			vault = rsp.getProvider();
		} catch (Exception e) {
			return false;
		}
		if (vault != null){
			return true;
		}else {
			return false;
		}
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

	public static void substract(Player player, double amount) {
		vault.withdrawPlayer(player.getName(), amount);
	}

	public static String format(double amount) {
		return vault.format(amount);
	}

}
