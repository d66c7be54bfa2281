/*
 * Runs a Discord bot next to a Fabric server and shows the server's players as the bot's activity.
 * loadconfig reads the YAML file in the working directory's config folder, creating it first if
 * needed, and fills the static token and display flags; onInitialize calls it before logging in.
 * On every server tick, the joined player string is compared with the last one, and only a change
 * rebuilds the bot with new text from getmessage. Stopping the server shuts the bot down.
 */
package net.fabricmc.example;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.security.auth.login.LoginException;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.entities.Activity;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

import org.simpleyaml.configuration.file.YamlFile;

public class Main implements ModInitializer{
	/**
	 * Current bot session; it is replaced on each status change and shut down when the server
	 * stops.
	 */
	static JDA api;
	static String token;
	public static File file;
	public static YamlFile configfile;
	static String eth="bottoken: entertokenhere";
	static String saop="showamountofplayers: true";
	static String spn="showplayernames: true";
	static Boolean showamountofplayers=true;
	static Boolean showplayernames=true;
	static String nooneonline="No one is currently on the server";
	JDABuilder builder = null; 
	/**
	 * Joined player list from the last check; it is null until the first tick, so the first tick
	 * always sets a status.
	 */
	String prevplrs = null;
	public static IOException loadconfig() throws IOException
    {
		// Stays non-null; it is swapped for the caught exception only when createNewFile fails.
		IOException error = new IOException();
        File ymlfile = new File(System.getProperty("user.dir") + File.separator + "config", "statusbotconfig.yml");
        // mkdirs only succeeds when the config file does not exist yet; the new directory is then replaced by a default config file
        ymlfile.mkdirs(); 
        if(ymlfile.isDirectory())
        {
            ymlfile.delete();
            try 
            {
                ymlfile.createNewFile();
                try (BufferedWriter filewriter = new BufferedWriter(new FileWriter(ymlfile))) 
                {
                    // Each write is given the full length of line plus separator, e.g. 25 + 1 = 26
                    // characters for the showamountofplayers line with a one-character separator.
                    int add = System.lineSeparator().length();
                    filewriter.write(eth+System.lineSeparator(),0,eth.length()+add);
                    filewriter.write(saop+System.lineSeparator(),0,saop.length()+add);
                    filewriter.write(spn+System.lineSeparator(),0,spn.length()+add);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
				error = e;
            }
        }
		YamlFile cf = new YamlFile(System.getProperty("user.dir") + File.separator + "config" + File.separator + "statusbotconfig.yml");
		try 
		{
            cf.load();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Each missing key gets its default, and the file is saved and reloaded only if something
		// was added, so a complete file is left as it is.
		Boolean changed = false;
		if(!cf.contains("bottoken"))
		{
			cf.set("bottoken", "entertokenhere");
			changed = true;
		}
		if(!cf.contains("showplayernames"))
		{
			cf.set("showplayernames", true);
			changed = true;
		}
		if(!cf.contains("showamountofplayers"))
		{
			cf.set("showamountofplayers", true);
			changed = true;
		}
		if(changed)
		{
			cf.save();
			cf.load();
		}
		token = cf.getString("bottoken");
		showplayernames = cf.getBoolean("showplayernames");
		showamountofplayers = cf.getBoolean("showamountofplayers");
		return error;
    }
	@Override
	public void onInitialize() 
	{
		try {
			loadconfig();
		} catch (IOException e1) {
			
			e1.printStackTrace();
		}
		// A null token skips login and prints no hint; builder then stays null, which turns the
		// tick handler into a no-op.
		if(!"entertokenhere".equals(token))
		{
			if(token != null)
			{
				builder = JDABuilder.createDefault(token);
				try 
				{
					// On a LoginException api stays null but builder is set, so the tick handler
					// still builds again on the next player change.
					api = builder.build();
				} 
				catch (LoginException e1) 
				{
					e1.printStackTrace();
				}
			}
		}
		else
		{
			print("Go to the config folder of your server, open the statusbotconfig.yml");
			print("Then change entertokenhere to you discord bots token");
		}
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			
				if(api != null)
				{
					api.shutdown();
				}
			
		});
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Players are compared as one joined string, so a change in order alone also counts as
			// a change.
			String[] players = server.method_3858();
			if(builder != null)
			{
				if(prevplrs != null)
				{
					if(!prevplrs.equals(listtostr(players)))
					{
						// prevplrs is updated even when the message is empty (both flags off), in
						// which case the bot is not rebuilt.
						prevplrs = listtostr(players);
						if(!getmessage(server).equals(""))
						{
							builder.setActivity(Activity.of(Activity.ActivityType.PLAYING,getmessage(server)));
							try 
							{

								// The activity is changed by shutting down the old session and
								// building a fresh one from the same builder.
								if(api != null)
								{
									api.shutdown();
								}
								api = builder.build();
							} 
							catch (LoginException e1) 
							{
								e1.printStackTrace();
							}
						}
					}
				}
				else
				{
					// First tick: records the list and sets the initial status without comparing.
					prevplrs = listtostr(players);
					if(!getmessage(server).equals(""))
						{
							builder.setActivity(Activity.of(Activity.ActivityType.PLAYING,getmessage(server)));
							try 
							{
								if(api != null)
								{
									api.shutdown();
								}
								api = builder.build();
							} 
							catch (LoginException e1) 
							{
								e1.printStackTrace();
							}
						}
				}
			}
		});
	}
	public String getmessage(MinecraftServer server)
	{
		String result = "";
		String[]players = server.method_3858();
		if(showamountofplayers)
		{
			// E.g. players A and B with both flags on give "Player count 2: A, B".
			result=result+"Player count " + players.length;
			if(showplayernames)
			{
				result=result+": "+listtostr(players);
			}
		}
		else if(showplayernames)
		{
			result = result + "Players online: "+listtostr(players);
		}
		// An empty server replaces the built text with nooneonline whenever either flag is on.
		if(players.length==0 && (showplayernames || showamountofplayers))
		{
			result = nooneonline;
		}
		// Capped at 128 characters; shorter text is returned whole.
		return result.substring(0, Math.min(result.length(), 128));
	}
	public void print(String text)
	{
		System.out.println(text);
	}
	public String listtostr(String[]arg)
	{
		String result = "";
		if(arg.length != 0)
		{
			// Joins with ", ", e.g. A, B, C gives "A, B, C"; an empty array gives "".
			for(int I=0;I!=arg.length; I++)
			{
				if(I==0)
				{
					result=result+arg[I];
				}
				else
				{
					result = result+", "+arg[I];
				}
			}
		}
		else
		{
			result = "";
		}
		return result;
	}
}
