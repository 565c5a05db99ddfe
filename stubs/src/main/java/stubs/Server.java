// Stand-in for the Minecraft server that loads a Bukkit plug-in: the host's part, and no more.
// java -jar <this jar> <plug-in jar> enables the plug-in, then takes each line of standard input as typed (see type).
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final PluginManager pluginManager = new PluginManager();
	public final CommandSender console;
	public final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PrintStream out;

	/** Loads the plug-in whose plugin.yml and classes the loader finds, and enables it. */
	public Server(ClassLoader loader, PrintStream out) throws Exception {
		this.out = out;
		console = message -> out.println(strip(message));
		Bukkit.setServer(this);
		// Reads only main and commands from plugin.yml, unlike Bukkit, which rejects a description
		// lacking name or version.
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet())
			commands.put(name.toString().toLowerCase(), new PluginCommand());
		((JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance()).onEnable();
	}

	/** "<name> /<command> <args…>" runs a command as that player, or as the console for "console"; "<name> <text>" is chat. */
	public void type(String line) throws Exception {
		String[] words = line.split(" ", 2);
		String name = words[0], text = words.length > 1 ? words[1] : "";
		if (text.startsWith("/")) {
			String[] args = text.substring(1).split(" +");
			CommandSender sender = name.equals("console") ? console : player(name);
			commands.get(args[0].toLowerCase()).execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player(name), text);
			pluginManager.callEvent(event);
			// Sends "name text" to every player named so far, unlike Bukkit, which uses the
			// event's recipients and its "<name> text" format.
			if (!event.isCancelled())
				for (Player player : players.values())
					player.sendMessage(name + " " + text);
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player() {
			@Override
			public String getName() {
				return n;
			}

			@Override
			public void sendMessage(String message) {
				out.println("[to " + n + "] " + strip(message));
			}
		});
	}

	private static String strip(String message) {
		return message.replaceAll("§.", "");
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			server.type(line);
	}
}
