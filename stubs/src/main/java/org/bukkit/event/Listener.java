// Stand-in for the Bukkit API (not Bukkit's code): a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
