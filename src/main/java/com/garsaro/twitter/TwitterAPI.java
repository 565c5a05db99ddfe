/*
 * Holds one player's OAuth credentials, a twitter4j client built from them, and a static registry
 * of connected players. An object is made in one of two ways. It can be created empty, filled
 * through setters and turned into a client with build. Or the six-argument constructor sets every
 * field and builds the client at once. tweet then posts through that client on a new thread.
 */
package com.garsaro.twitter;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TwitterAPI {

	/**
	 * Connected accounts keyed by player; read by TwitterCmd and written by RegistersEvents and
	 * registerAccount.
	 */
	public static final ConcurrentHashMap<Player, TwitterAPI> TWITTER_ACCOUNT = new ConcurrentHashMap<Player, TwitterAPI>();
	/**
	 * Null until build or the six-argument constructor runs, and tweet calls through it.
	 */
	private Twitter twitter;
	private String consumerKey;
	private String consumerSecret;
	private String accessToken;
	private String accessTokenSecret;
	/**
	 * Player who receives the error messages from build and tweet.
	 */
	private Player p;
	private boolean debug;

	public TwitterAPI(Player p){
		this.p = p;
	}

	public TwitterAPI(Player p, boolean debug, String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret){
		this.p = p;
		this.debug = debug;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.accessToken = accessToken;
		this.accessTokenSecret = accessTokenSecret;

		final ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(debug);
		cb.setOAuthConsumerKey(consumerKey);
		cb.setOAuthConsumerSecret(consumerSecret);
		cb.setOAuthAccessToken(accessToken);
		cb.setOAuthAccessTokenSecret(accessTokenSecret);
		twitter = new TwitterFactory(cb.build()).getInstance();
	}

	/**
	 * Copies the current fields into a fresh ConfigurationBuilder and replaces the client. Any
	 * exception is reported to the player and swallowed, so the same object is returned either
	 * way, with the old client kept if creation failed.
	 */
	public TwitterAPI build(){
		try{
			final ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setDebugEnabled(debug);
			cb.setOAuthConsumerKey(consumerKey);
			cb.setOAuthConsumerSecret(consumerSecret);
			cb.setOAuthAccessToken(accessToken);
			cb.setOAuthAccessTokenSecret(accessTokenSecret);
			try{
				twitter = new TwitterFactory(cb.build()).getInstance();
			}catch (Exception e) {
				p.sendMessage("§cCouldn't connect to twitter");
			}
		}catch (Exception e) {
			p.sendMessage("§cImpossible to connect to your account !");
		}
		return this;
	}
	/**
	 * Stores the account under the player, overwriting any earlier entry, and returns the argument
	 * unchanged.
	 */
	public static TwitterAPI registerAccount(Player player, TwitterAPI twitterApi){
		try{
			TWITTER_ACCOUNT.put(player, twitterApi);
		}catch (Exception e) {
			player.sendMessage("§cImpossible to register your account !");
			Bukkit.getConsoleSender().sendMessage("§eImpossible de register le compte §d" + player.getName());
		}
		return twitterApi;
	}

	/**
	 * Posts msg as a status update, off the server's thread. A TwitterException is reported to the
	 * player and the console and is not rethrown.
	 */
	public void tweet(String msg){
		new Thread(() -> {
			try {
				twitter.updateStatus(msg);
			} catch (TwitterException e) {
				p.sendMessage("§cImpossible to tweet your account !");
				Bukkit.getConsoleSender().sendMessage("§eImpossible de se connecté à Twitter avec le compte §d" + p.getName());
				e.printStackTrace();
			}
		}, "tweet").start();
	}

	public boolean getDebug() {
		return debug;
	}
	/**
	 * debug is read only when a client is built, so changing it later does not affect an existing
	 * client.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	public Twitter getTwitter() {
		return twitter;
	}
	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}
	public String getConsumerKey() {
		return consumerKey;
	}
	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}
	public String getConsumerSecret() {
		return consumerSecret;
	}
	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getAccessTokenSecret() {
		return accessTokenSecret;
	}
	public void setAccessTokenSecret(String accessTokenSecret) {
		this.accessTokenSecret = accessTokenSecret;
	}
	public Player getP() {
		return p;
	}
	public void setP(Player p) {
		this.p = p;
	}
}
