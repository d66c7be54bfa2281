/*
 * Tests Main against the stub Discord, Fabric and YAML classes. Before each scenario, start clears
 * Main.api, moves user.dir into a temporary folder, optionally writes the config, and reruns
 * onInitialize. tick then fires every end-of-tick listener registered so far and reads back the
 * bot's presence name.
 */
package net.fabricmc.example;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import discord.Discord;
import net.dv8tion.jda.api.JDA;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.server.MinecraftServer;

public class MainTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	MinecraftServer server = new MinecraftServer();
	Path config;
	void start(String text) throws Exception
	{
		System.setProperty("user.dir", folder.getRoot().getPath());
		config = folder.getRoot().toPath().resolve("config/statusbotconfig.yml");
		if(text != null)
		{
			Files.createDirectories(config.getParent());
			Files.writeString(config, text);
		}
		// A null api after this run then means this start made no login, not that one is left over
		// from an earlier start.
		Main.api = null;
		new Main().onInitialize();
	}
	String tick(String... players)
	{
		server.players = players;
		ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.onEndTick(server));
		return Main.api.getPresence().getActivity().getName();
	}
	@Test
	public void configiswrittenandcompleted() throws Exception
	{
		start(null);
		// With no config, a default file appears with a placeholder token and both flags true, and
		// no login is made.
		assertEquals("bottoken: entertokenhere\nshowamountofplayers: true\nshowplayernames: true\n", Files.readString(config));
		assertNull(Main.api);
		// A partial config keeps the given key and fills in the missing flag as true.
		start("showplayernames: false");
		assertFalse(Main.showplayernames);
		assertTrue(Main.showamountofplayers);
	}
	@Test
	public void botshowswhoisonline() throws Exception
	{
		// The stub Discord accepts only token "T", so "wrong" gets a 401 and api stays null.
		Discord.main(new String[] {"T"});
		start("bottoken: wrong");
		assertNull(Main.api);
		start("bottoken: T");
		assertNotNull(Main.api);
		assertEquals("Player count 2: Alice, Bob", tick("Alice", "Bob"));
		JDA bot = Main.api;
		tick("Alice", "Bob");
		assertSame(bot, Main.api);
		// Thirty copies of "Alice" make a 150-character name, plus the prefix, yet the status
		// comes back cut to 128 characters.
		assertEquals(128, tick("Alice".repeat(30)).length());
		assertEquals(Main.nooneonline, tick());
		// Firing the stopping listeners must at least start shutting the client down.
		ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach(listener -> listener.onServerStopping(server));
		assertTrue(Main.api.getStatus().compareTo(JDA.Status.SHUTTING_DOWN) >= 0);
	}
	@Test
	public void statusrules()
	{
		Main main = new Main();
		server.players = new String[] {"Alice", "Bob"};
		Main.showamountofplayers = false;
		Main.showplayernames = true;
		assertEquals("Players online: Alice, Bob", main.getmessage(server));
		Main.showamountofplayers = true;
		Main.showplayernames = false;
		assertEquals("Player count 2", main.getmessage(server));
		// With both flags off, the message is empty.
		Main.showamountofplayers = false;
		assertEquals("", main.getmessage(server));
	}
}
