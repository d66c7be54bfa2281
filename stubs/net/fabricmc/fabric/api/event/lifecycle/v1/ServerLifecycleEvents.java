// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents
{
	/**
	 * A plain listener list, unlike Fabric's array-backed Event with invoker().
	 */
	public static final Event<ServerStopping> SERVER_STOPPING = new Event<>();
	public interface ServerStopping
	{
		void onServerStopping(MinecraftServer server);
	}
}
