package org.dallarex.bukkit.guimaker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/** The stand-in server in a folder, driven with console lines; each call gives what it printed since the last. */
class TestServer implements AutoCloseable {
	static final String GUIMAKER = "target/guimaker.jar", UI = "../stubs/userinterfaceapi/target/userinterfaceapi.jar",
			VAULT = "../stubs/vault/target/vault.jar", PAPI = "../stubs/placeholderapi/target/placeholderapi.jar";
	static final String[] ALL = {GUIMAKER, UI, VAULT, PAPI};
	final Path dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private CraftServer server;
	private int read;

	TestServer(Path dir, String... jars) throws IOException {
		this.dir = dir;
		Files.createDirectories(dir.resolve("plugins"));
		for (String jar : jars)
			Files.copy(Paths.get(jar), dir.resolve("plugins").resolve(Paths.get(jar).getFileName()), StandardCopyOption.REPLACE_EXISTING);
		start();
	}

	void start() {
		server = new CraftServer(dir.toFile(), "Steve", out);
		server.start();
	}

	String run(String... lines) {
		for (String line : lines)
			server.line(line);
		return read();
	}

	/** Waits up to five seconds for text printed from another thread. */
	String await(String text) throws InterruptedException {
		for (int i = 0; i < 100 && !out.toString().substring(read).contains(text); i++)
			Thread.sleep(50);
		return read();
	}

	/** Runs the line again until it prints the text, for what another thread files. */
	String runUntil(String line, String text) throws InterruptedException {
		String out = run(line);
		for (int i = 0; i < 100 && !out.contains(text); i++) {
			Thread.sleep(50);
			out = run(line);
		}
		return out;
	}

	String read() {
		String all = out.toString();
		String now = all.substring(read);
		read = all.length();
		return now;
	}

	String stop() {
		server.stop();
		return read();
	}

	String file(String path) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(path)));
	}

	@Override
	public void close() {
		server.stop();
	}
}
