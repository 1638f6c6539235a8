// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): a chat prompt; the player's next chat
// line goes to its callback instead of the chat.
package org.dallarex.api.userinterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class PlayerInput {
	public static final int CHAT = 0;
	static final Map<Player, PlayerInput> waiting = new ConcurrentHashMap<>();
	final PlayerInputChat callback;
	private final String[] lines;

	public PlayerInput(int type, PlayerInputChat callback, String... lines) {
		this.callback = callback;
		this.lines = lines;
	}

	public void ask(Player p) {
		for (String line : lines)
			p.sendMessage(Str.c(line));
		waiting.put(p, this);
	}

	public interface PlayerInputChat {
		void input(Player p, String chat);
	}
}
