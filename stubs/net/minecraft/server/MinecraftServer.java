// Stand-in for the Minecraft server with Fabric: starts the mod in fabric.mod.json;
// each console line lists the players online and is one tick; "stop" stops it.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class MinecraftServer
{
	public String[] players = {};
	public String[] method_3858()
	{
		return players;
	}
	public static void main(String[] args) throws Exception
	{
		String entrypoint = new ObjectMapper().readTree(MinecraftServer.class.getResource("/fabric.mod.json")).at("/entrypoints/main/0").asText();
		((ModInitializer)Class.forName(entrypoint).getConstructor().newInstance()).onInitialize();
		MinecraftServer server = new MinecraftServer();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = console.readLine()) != null && !line.equals("stop"))
		{
			// Unlike Minecraft, players come from this line rather than from joins.
			server.players = line.isBlank() ? new String[0] : line.trim().split("\\s+");
			ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.onEndTick(server));
		}
		ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach(listener -> listener.onServerStopping(server));
	}
}
