// Stand-in for the Bukkit API (not Bukkit's code): a copy of a block's state.
package org.bukkit.block;

public class BlockState {
}
