// Stand-in for the economy plug-in that Vault would hook: balances kept in memory, starting at 0.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

public class MemoryEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<String, Double>();

    void setBalance(String playerName, double amount) {
        balances.put(playerName, amount);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public double getBalance(String playerName) {
        Double balance = balances.get(playerName);
        return balance == null ? 0 : balance;
    }

    @Override
    public boolean has(String playerName, double amount) {
        return getBalance(playerName) >= amount;
    }

    @Override
    public void withdrawPlayer(String playerName, double amount) {
        // Withdraws even past the balance, which can go negative, and reports nothing, while
        // Vault's withdrawPlayer returns an EconomyResponse.
        balances.put(playerName, getBalance(playerName) - amount);
    }

    @Override
    public String format(double amount) {
        return String.format("%.2f", amount);
    }
}
