/*
 * Runs a four-step chat dialogue that collects a player's Twitter OAuth credentials. TwitterCmd's
 * register action seeds both maps for the player. Each chat message then fills one field of the
 * pending TwitterAPI, moves Phase to the next step, and is cancelled so other players never see
 * it. After the last step the object is built and moved into TwitterAPI.TWITTER_ACCOUNT, and both
 * registration entries are removed.
 */
package com.garsaro.twitter;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class RegistersEvents implements Listener{

	/**
	 * Pending credentials for each player, filled one field per chat message and shared with
	 * TwitterCmd.
	 */
	public static final ConcurrentHashMap<Player, TwitterAPI> TwitterRegisterAccount = new ConcurrentHashMap<>();
	/**
	 * Current step for each player; having a key here is what marks a player as mid-registration.
	 */
	public static final ConcurrentHashMap<Player, PhaseRegistration> Phase = new ConcurrentHashMap<>();

	/**
	 * Steps in the order the player is prompted for them.
	 */
	public enum PhaseRegistration{
		CONSUMER_KEY, CONSUMER_SECRET, ACCESS_TOKEN, ACCESS_TOKEN_SECRET;
	}

	@EventHandler
	public void onTap(AsyncPlayerChatEvent e){
		final Player p = e.getPlayer();
		// Players with no phase chat normally, and their event is left untouched.
		if(Phase.containsKey(p)){
			switch (Phase.get(p)) {
			case CONSUMER_KEY:
				TwitterRegisterAccount.get(p).setConsumerKey(e.getMessage());
				p.sendMessage("§ePlease enter your consumer secret !");
				Phase.remove(p);
				Phase.put(p, PhaseRegistration.CONSUMER_SECRET);
				e.setCancelled(true);
				break;
			case CONSUMER_SECRET:
				TwitterRegisterAccount.get(p).setConsumerSecret(e.getMessage());
				p.sendMessage("§ePlease enter your access token !");
				Phase.remove(p);
				Phase.put(p, PhaseRegistration.ACCESS_TOKEN);
				e.setCancelled(true);
				break;
			case ACCESS_TOKEN:{
				p.sendMessage("§ePlease enter your access token secret !");
				TwitterRegisterAccount.get(p).setAccessToken(e.getMessage());
				TwitterRegisterAccount.get(p).setDebug(true);
				Phase.remove(p);
				Phase.put(p, PhaseRegistration.ACCESS_TOKEN_SECRET);
				e.setCancelled(true);
				break;
			}
			case ACCESS_TOKEN_SECRET:{
				e.setCancelled(true);
				TwitterAPI t = null;
				TwitterRegisterAccount.get(p).setAccessTokenSecret(e.getMessage());
				try {
					// build returns the same object with its client set; if it throws, both
					// entries are dropped and the player must run register again.
					t = TwitterRegisterAccount.get(p).build();
				} catch (Throwable e1) {
					p.sendMessage("§cCouldn't connect to your account");
					Phase.remove(p);
					TwitterRegisterAccount.remove(p);
					return;
				}
				Phase.remove(p);
				p.sendMessage("§eSuccessfuly register !");
				TwitterRegisterAccount.remove(p);
				// Replaces any account the player was already connected with.
				if(TwitterAPI.TWITTER_ACCOUNT.containsKey(p))
					TwitterAPI.TWITTER_ACCOUNT.remove(p);
				if(t != null)
					TwitterAPI.TWITTER_ACCOUNT.put(p, t);
				break;
			}
			default:
				break;
			}
			// Cancels the message for every phase, including the default branch.
			e.setCancelled(true);
		}
	}
}
