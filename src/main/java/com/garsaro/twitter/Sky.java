/*
 * Plugin entry point: on enable it logs a banner, binds the twitter command to TwitterCmd,
 * registers the chat listener, and binds ABC to testCmd.
 */
package com.garsaro.twitter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Sky extends JavaPlugin {

	public void onEnable(){
		log("§e> Enable TwitterMSG by Orvane<");
		getCommand("twitter").setExecutor(new TwitterCmd());
		Bukkit.getPluginManager().registerEvents(new RegistersEvents(), this);
		getCommand("ABC").setExecutor(new testCmd());
	}

	public static void log(String msg){
		Bukkit.getConsoleSender().sendMessage("§b[TwitterMSG] " + msg);
	}
}
