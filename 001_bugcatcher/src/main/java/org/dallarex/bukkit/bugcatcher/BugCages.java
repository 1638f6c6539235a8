/*
 * Stores caught bugs, either filed under each related plugin or kept in an external list when no
 * plugin is related, and raises an alert for each one. onBug is called by the handler this store
 * is registered with. The getters hand back copies, so callers can't change the stored lists.
 */
package org.dallarex.bukkit.bugcatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class BugCages implements BugListener {

	Map<JavaPlugin, ArrayList<BugData>> bugs = new HashMap<>();
	ArrayList<BugData> external = new ArrayList<>();
	BugCatcher pl;
	BugCages(BugCatcher plugin){
		pl=plugin;
	}
	void put(JavaPlugin plugin,BugData t) {
		ArrayList<BugData> th = bugs.get(plugin);
		if(th==null){
			th = new ArrayList<>();
			bugs.put(plugin, th);
		}
		if(!th.contains(t))th.add(t);
	}
	public static void main(String[] args) {
		System.out.println(new Date());
	}
	@Override
	public void onBug(Throwable t) {
		List<JavaPlugin> relations = pl.handler.getRelatedPlugins(t);
		Date time = new Date();
		// When the handler returns null, the bug is dropped: it is neither stored nor broadcast.
		if(relations==null) return;
		BugData data = new BugData(t, relations, time);
		if(!relations.isEmpty()){
			// Ignored plugins don't store the bug, but the broadcast below still runs for it.
			for(JavaPlugin pl : relations) if(!this.pl.handler.ignoredPlugins.contains(pl.getName()))put(pl,data);
		}else if(!pl.handler.ignoreExternal)external.add(data);
		
		AlertManager.broadcast(data);
	}
	/**
	 * Merges the external list with every plugin's list and skips entries already added, so a bug
	 * filed under two plugins appears once.
	 */
	public List<BugData> getUniversal() {
		ArrayList<BugData> th = new ArrayList<>(external);
		bugs.forEach((JavaPlugin j,ArrayList<BugData> t)->{
			if(t!=null){
				for(BugData d : t)if(!th.contains(d))th.add(d);
			}
		});
		return th;
	}
	public List<BugData> getFromPlugin(Plugin pl) {
		ArrayList<BugData> from = bugs.get(pl);
		if(from == null)return new ArrayList<>();
		return new ArrayList<>(from);
	}
	public List<BugData> getExternal() {
		if(external == null)return new ArrayList<>();
		return new ArrayList<>(external);
	}
}
