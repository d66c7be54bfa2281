// Stand-in for Discord (see stubs/hosts): a REST login that takes only the token args[0],
// and a gateway that prints the status each login carries.
package discord;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.*;

public class Discord
{
	public static void main(String[] args) throws Exception
	{
		HttpsServer rest = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		rest.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		rest.createContext("/api/v10/users/@me", exchange -> {
			boolean accepted = ("Bot " + args[0]).equals(exchange.getRequestHeaders().getFirst("Authorization"));
			byte[] body = (accepted ? "{\"id\":\"1\",\"username\":\"statusbot\",\"discriminator\":\"0001\",\"bot\":true}" : "{\"message\":\"401: Unauthorized\",\"code\":0}").getBytes();
			exchange.sendResponseHeaders(accepted ? 200 : 401, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		rest.start();
		WebSocketServer gateway = new WebSocketServer(new InetSocketAddress("127.0.0.2", 443))
		{
			public void onOpen(WebSocket socket, ClientHandshake handshake)
			{
				socket.send("{\"op\":10,\"d\":{\"heartbeat_interval\":45000}}");
			}
			public void onMessage(WebSocket socket, String message)
			{
				try
				{
					JsonNode payload = new ObjectMapper().readTree(message);
					// Only Identify (op 2) is read here; unlike Discord's gateway, this stub sends
					// no Ready event and no heartbeat acknowledgement.
					if(payload.path("op").asInt() == 2)
					{
						System.out.println("Discord: the bot's status is \"" + payload.at("/d/presence/activities/0/name").asText() + "\"");
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			public void onClose(WebSocket socket, int code, String reason, boolean remote)
			{
			}
			public void onError(WebSocket socket, Exception e)
			{
			}
			public void onStart()
			{
			}
		};
		gateway.setReuseAddr(true);
		gateway.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(SSLContext.getDefault()));
		gateway.start();
	}
}
