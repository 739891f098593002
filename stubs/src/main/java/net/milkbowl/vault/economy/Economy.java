// Stand-in for Vault's Economy service: the members that hooks/Vault calls.
package net.milkbowl.vault.economy;

public interface Economy {
    boolean isEnabled();

    double getBalance(String playerName);

    boolean has(String playerName, double amount);

    void withdrawPlayer(String playerName, double amount);

    String format(double amount);
}
