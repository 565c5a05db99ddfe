// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
	/**
	 * Abstract here, unlike Bukkit, where onEnable does nothing unless overridden.
	 */
	public abstract void onEnable();

	/** The command as plugin.yml declares it, or null where it is not declared. */
	public PluginCommand getCommand(String name) {
		return Bukkit.getServer().commands.get(name.toLowerCase());
	}
}
