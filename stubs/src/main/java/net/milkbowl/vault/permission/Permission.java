// Stand-in for Vault's Permission service: hooks/Vault only looks it up; the stand-in server registers none.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
