/*
 * Builds a TwitterAPI from four command arguments and registers it for the sending player.
 */
package com.garsaro.twitter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /ABC, the test command that registers an account in one step. Senders that are not
 * players get no reply.
 */
public class testCmd implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player){
			Player p = (Player)sender;
			if(args.length == 4){
				// The arguments go to TwitterAPI in the order typed, with no check of their
				// contents.
				TwitterAPI.registerAccount(p, new TwitterAPI(p, true, args[0], args[1], args[2], args[3]));
				p.sendMessage("§eSuccessfuly register !");
			}else{
				p.sendMessage("§e/ABC <consumer key> <consumer secret> <access token> <access token secret> !");
			}
		}
		// Always true, even on a wrong argument count, so Bukkit never adds its own usage text.
		return true;
	}

}
