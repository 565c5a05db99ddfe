/*
 * Handles /twitter for players only; other senders get no reply. With no arguments it prints help.
 * With one argument it starts registration, removes the account, or hints at the tweet syntax.
 * With more, tweet joins the remaining words into one status. Registration puts a fresh TwitterAPI
 * and the CONSUMER_KEY phase into the maps in RegistersEvents, and chat input then drives the
 * rest.
 */
package com.garsaro.twitter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TwitterCmd implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player){
			Player p = (Player)sender;
			if(args.length == 0){
				p.sendMessage(new String[]{"§c---§6TwitterMSG§c---", "§eCommands:", "§e/Twitter tweet", "§e/Twitter register", "§e/Twitter disconnect"});
			}else if(args.length == 1){
				if(args[0].equalsIgnoreCase("tweet")){
					if(TwitterAPI.TWITTER_ACCOUNT.containsKey(p)){
						p.sendMessage("§e/Twiter tweet +msg !");
					}else{
						p.sendMessage("§cYou need to be connected for tweet !");
					}
				}else if(args[0].equalsIgnoreCase("register")){
					p.sendMessage("§eStart the register !");
					p.sendMessage("§ePlease enter your consumer key !");
					// Running register again overwrites any half-finished attempt and restarts at
					// the first step.
					RegistersEvents.TwitterRegisterAccount.put(p, new TwitterAPI(p));
					RegistersEvents.Phase.put(p, RegistersEvents.PhaseRegistration.CONSUMER_KEY);
				}else if(args[0].equalsIgnoreCase("disconnect")){
					if(TwitterAPI.TWITTER_ACCOUNT.containsKey(p)){
						TwitterAPI.TWITTER_ACCOUNT.remove(p);
						p.sendMessage("§eYou are now disconnect !");
					}else{
						p.sendMessage("§eYou are already disconnect !");
					}
				}else{
					p.sendMessage("§cUnknow the arguments \"" +args[0]+"\"");
				}
			}else if(args.length > 1){
				if(args[0].equalsIgnoreCase("tweet")){
					if(TwitterAPI.TWITTER_ACCOUNT.containsKey(p)){
						// Example: "/twitter tweet hello big world" gives args
						// ["tweet","hello","big","world"], which the loop joins into "hello big
						// world".
						String msg = args[1];
						for (int i = 2; i < args.length; i++) {
							msg = msg + " " + args[i];
						}
						TwitterAPI.TWITTER_ACCOUNT.get(p).tweet(msg);
						return true;
					}
					p.sendMessage("§cYou need to be register before tweet !");
				}else{
					p.sendMessage("§cToo many arguments for \""+args[0]+"\"");
				}
			}
		}
		// Always true, so Bukkit never prints the command's usage text.
		return true;
	}

}
