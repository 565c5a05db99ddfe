/*
 * Drives the plug-in end to end through typed lines, then checks what it printed and what reached
 * Twitter. All tests share one TwitterServer that knows only the account ck, cs, at, ats. Each
 * test builds a fresh Server that prints into out, and points the restBaseURL property at the
 * shared port. Printed lines come back with § colour codes stripped. twitter.statuses, cleared
 * before each test, records in order the tweets whose signature passed.
 */
package com.garsaro.twitter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.Server;
import stubs.TwitterServer;

/** The plug-in's own plugin.yml and classes, on the server in stubs/ and against the Twitter stand-in. */
class TwitterMSGTest {
	/**
	 * Port 0 lets the system pick a free port, which getPort gives back.
	 */
	private static TwitterServer twitter;
	/**
	 * Collects all server output; only enablesAndLogs reads it before any reset, to see the enable
	 * line.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeAll
	static void startTwitter() throws Exception {
		twitter = new TwitterServer(0, "ck", "cs", "at", "ats");
	}

	@BeforeEach
	void startServer() throws Exception {
		// Set anew each time because tweetLeavesTheServerFree points it at another port.
		System.setProperty("restBaseURL", "http://localhost:" + twitter.getPort() + "/1.1/");
		server = new Server(getClass().getClassLoader(), new PrintStream(out, true, UTF_8));
		twitter.statuses.clear();
	}

	/** Types the lines into the server, each tweet awaited, and gives back what it printed for them. */
	private List<String> type(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.type(line);
			// Tweets run on threads named tweet, and joining them after each line means their
			// output and statuses are complete before the next line or assertion.
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread.getName().equals("tweet"))
					thread.join();
		}
		return out.toString(UTF_8).lines().toList();
	}

	/** What the server prints for these messages to alice. */
	private static List<String> toAlice(String... messages) {
		return Stream.of(messages).map(message -> "[to alice] " + message).toList();
	}

	private List<String> register(String consumerSecret) throws Exception {
		// The four values answer the prompts in order; only the consumer secret varies, so "wrong"
		// breaks the signature.
		return type("alice /twitter register", "alice ck", "alice " + consumerSecret, "alice at", "alice ats");
	}

	@Test
	void enablesAndLogs() {
		assertEquals("[TwitterMSG] > Enable TwitterMSG by Orvane<", out.toString(UTF_8).trim());
	}

	@Test
	void twitterAloneListsCommands() throws Exception {
		assertEquals(toAlice("---TwitterMSG---", "Commands:", "/Twitter tweet", "/Twitter register", "/Twitter disconnect"), type("alice /twitter"));
	}

	@Test
	void twitterErrorPaths() throws Exception {
		assertEquals(toAlice("Unknow the arguments \"foo\""), type("alice /twitter foo"));
		assertEquals(toAlice("Too many arguments for \"register\""), type("alice /twitter register now"));
		assertEquals(toAlice("You need to be connected for tweet !"), type("alice /twitter tweet"));
		assertEquals(toAlice("You are already disconnect !"), type("alice /twitter disconnect"));
		assertEquals(List.of(), type("console /twitter"));
	}

	@Test
	void registersThroughChatAndTweets() throws Exception {
		// Naming bob makes him a player, so he also gets alice's chat below.
		type("bob /twitter");
		assertEquals(toAlice("Start the register !", "Please enter your consumer key !", "Please enter your consumer secret !", "Please enter your access token !",
				"Please enter your access token secret !", "Successfuly register !"), register("cs"));
		// Chat reaches players in the order they were first named.
		assertEquals(List.of("[to bob] alice hi", "[to alice] alice hi"), type("alice hi"));
		assertEquals(toAlice("/Twiter tweet +msg !"), type("alice /twitter tweet"));
		// A tweet that succeeds prints nothing.
		assertEquals(List.of(), type("alice /twitter tweet hello big world", "alice /twitter tweet again"));
		assertEquals(List.of("hello big world", "again"), twitter.statuses);
	}

	@Test
	@Timeout(5)
	void tweetLeavesTheServerFree() throws Exception {
		// Bound but never accepting, so a request to it hangs unanswered; server.type skips the
		// join, and the timeout fails the test if the command blocks on that request.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("restBaseURL", "http://localhost:" + silent.getLocalPort() + "/1.1/");
			register("cs");
			server.type("alice /twitter tweet hello");
		}
		// Through type, this waits for the tweet thread left from above, once the socket is
		// closed.
		type("alice /twitter disconnect");
	}

	@Test
	void wrongConsumerSecretCannotTweet() throws Exception {
		assertEquals("[to alice] Successfuly register !", register("wrong").get(5));
		// The second line has no [to ...] prefix, so it went to the console.
		assertEquals(List.of("[to alice] Impossible to tweet your account !", "Impossible de se connecté à Twitter avec le compte alice"),
				type("alice /twitter tweet hello"));
		assertEquals(List.of(), twitter.statuses);
	}

	@Test
	void disconnectForgetsTheAccount() throws Exception {
		register("cs");
		assertEquals(toAlice("You are now disconnect !"), type("alice /twitter disconnect"));
		assertEquals(toAlice("You need to be register before tweet !"), type("alice /twitter tweet hello"));
		assertEquals(List.of(), twitter.statuses);
	}

	@Test
	void abcRegistersInOneStep() throws Exception {
		assertEquals(toAlice("/ABC <consumer key> <consumer secret> <access token> <access token secret> !"), type("alice /ABC ck cs at"));
		assertEquals(toAlice("Successfuly register !"), type("alice /ABC ck cs at ats"));
		// An account made with /ABC tweets through /twitter like one made in chat.
		type("alice /twitter tweet from abc");
		assertEquals(List.of("from abc"), twitter.statuses);
	}
}
