/*
 * Starts ChatKeeper in either GUI or command-line mode and sets up the process-wide environment
 * both modes share before any command runs. It chooses GUI mode for no arguments or one existing
 * path, falling back to the command line when no display is available. It then installs ANSI
 * console support, switches diagnostics on from an environment variable, sets a random system
 * property and installs an uncaught-exception handler. In GUI mode the path is handed to
 * FileOpener. Otherwise picocli parses the arguments, the keeper subcommand may be gated by a
 * license check and a typed confirmation, and the process exits with the command's exit code.
 */
package com.martiansoftware.chatkeeper;

import com.martiansoftware.chatkeeper.lib.AppRegistry;
import com.martiansoftware.chatkeeper.lib.CmdAll;
import com.martiansoftware.chatkeeper.lib.CmdKeep;
import com.martiansoftware.chatkeeper.lib.HelpText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

import org.fusesource.jansi.Ansi;
import org.fusesource.jansi.AnsiConsole;

import picocli.CommandLine;

import unnamed.ChatKeeperContext;
import unnamed.CommandNameResolver;
import unnamed.ConsoleInstaller;
import unnamed.Diagnostics;
import unnamed.ErrorReporter;
import unnamed.FileOpener;
import unnamed.IconLoader;

/**
 * ChatKeeper main class.
 * 
 */
public class Main {
	
	/**
	 * Defaults to "chatkeeper" and is overwritten in main when CommandNameResolver yields a name,
	 * so readers see the resolved name only after argument handling has started.
	 */
	public static String programName = "chatkeeper";
	
	/**
	 * Leaves any existing value alone, so a value passed on the JVM command line with -D wins over
	 * the default given here.
	 */
	private static void setPropertyIfAbsent(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}
	
	/**
	 * Determines if this invocation targets a keeper command in an Adventure Build,
	 * which would trigger the opt-in confirmation prompt.
	 *
	 * <p>Returns true only when this is an Adventure Build AND this is not a
	 * help/version request AND the targeted subcommand is keeper (user object
	 * is a {@link CmdKeep}).
	 *
	 * @param result the Picocli parse result
	 * @return {@code true} if the opt-in confirmation should be shown
	 */
	private static boolean needsAdventureConfirmation(CommandLine.ParseResult result) {
		// This check comes first, so while it is false no prompt is ever shown, whatever the
		// arguments are.
		if (!unnamed.UpdateInfo.getInstance().isUrlMatchesApp())
			return false;
		
		// Top-level help/version invocations — no prompt
		if (result.isUsageHelpRequested() || result.isVersionHelpRequested())
			return false;
		
		// Help/version requested on the subcommand — no prompt
		CommandLine.ParseResult sub = result.subcommand();
		// sub is null when only top-level options were given; the final return relies on that null
		// check too.
		if (sub != null && (sub.isUsageHelpRequested() || sub.isVersionHelpRequested()))
			return false;
		
		// Prompt only for the keeper subcommand.
		return sub != null && sub.commandSpec().userObject() instanceof CmdKeep;
	}
	
	/**
	 * Displays the adventure build opt-in confirmation prompt on stderr and reads a response.
	 *
	 * <p>Recognizes {@code "yes"} (case-insensitive) as the only confirmation.
	 * If the user types anything else, EOF, or presses ENTER with an empty line,
	 * the method returns {@code false}.
	 *
	 * @return {@code true} if the user typed "yes", {@code false} otherwise
	 */
	private static boolean confirmAdventureBuild() {
		// The same name is shown in the prompt text and read below, so renaming it here keeps the
		// two in step.
		String envVar = "CHATKEEPER_ENABLE_ADVENTURE_BUILDS";
		System.err.println();
		// Jansi's render turns @|style text|@ markup into ANSI escape sequences; on a plain stream
		// the markup is replaced by the styled text.
		System.err.println(org.fusesource.jansi.Ansi.ansi().render("@|bold,yellow This is an Adventure Build of ChatKeeper.|@"));
		System.err.println(org.fusesource.jansi.Ansi.ansi().render("""
				
				These builds provide early access to new features and improvements before they reach
				official releases, and may contain rough edges, unfinished behavior, or the occasional bug.
				
				@|bold,green Thank you for being a licensed user and helping shape ChatKeeper's future!|@
				
				If you encounter anything unexpected, your feedback is incredibly helpful.
				
				Learn more: %s
				
				Tip: You can skip this step in the future with the environment setting
				     %s=yes
				
				Type @|bold yes|@ to continue, or anything else to exit.
				""".formatted(
				"https://app.example/articles/introducing-chatkeeper-adventure-builds.html",
				envVar)));
		
		// Check environment variable first — if present, use it and skip the prompt.
		String envValue = System.getenv(envVar);
		// Stays null on EOF or on an IOException from stdin, which the final check treats as a
		// refusal.
		String response = null;
		// The prompt text has already been printed, so a set variable is echoed after it, as if it
		// were typed; any non-null value, even an empty one, skips reading input.
		if (envValue != null) {
			response = envValue;
			System.err.format("%s (via %s environment setting)%n", response, envVar);
		} else if (System.console() != null) {
			// Prefer System.console() for terminals / full shells.
			response = System.console().readLine();
		} else {
			// Fallback to stdin when no console is available.
			try {
				// The reader is left open, because closing it would also close System.in.
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
				response = reader.readLine();
			} catch (IOException e) {
				// EOF or error — treat as non-confirmation.
			}
		}
		
		// readLine drops the line terminator and trim removes padding, so an input of "  YES "
		// counts as confirmation but "y" does not.
		return response != null && response.trim().equalsIgnoreCase("yes");
	}
	
	/**
	 * Displays a friendly, non-scary informational message about Adventure Builds.
	 *
	 * <p>Called when an unlicensed user attempts to run a keeper command in an
	 * Adventure build, and before exiting with code 2.</p>
	 */
	private static void printAdventureInfo() {
		// Prints only; the caller is responsible for exiting afterwards.
		System.err.println();
		System.err.println(org.fusesource.jansi.Ansi.ansi().render("@|bold,yellow This is an Adventure Build of ChatKeeper.|@"));
		System.err.println(org.fusesource.jansi.Ansi.ansi().render("""
				
				Adventure Builds are early-access versions with new features and improvements
				before they make it into official releases. @|bold,yellow Adventure Builds are available to
				currently-licensed users|@ as a thank-you for supporting the project.
				
				Grab a license to unlock this and future Adventure Builds!  Or check out the free trial
				to get a taste of what ChatKeeper can do.
				
				    Learn more: %s
				    Free trial: %s
				Grab a license: %s
				""".formatted(
				"https://app.example/articles/introducing-chatkeeper-adventure-builds.html",
				"https://app.example/chatkeeper/download",
				"https://app.example/chatkeeper/buy")));
	}
	
	/**
	 * Sets the application icon for dock/taskbar.
	 */
	private static void setTaskbarIcon() {
		// Catching Throwable covers headless errors, unsupported features and the reflective
		// lookup below failing where the class does not exist.
		try {
			// Each capability check returns early, so nothing is set on platforms that lack a
			// taskbar or icon support.
			if (!java.awt.Taskbar.isTaskbarSupported()) return;
			java.awt.Taskbar taskbar = java.awt.Taskbar.getTaskbar();
			if (!taskbar.isSupported(java.awt.Taskbar.Feature.ICON_IMAGE)) return;
			java.awt.Image icon = IconLoader.load();
			if (icon != null) {
				// Set dock icon
				taskbar.setIconImage(icon);
				// macOS: also set the application-level dock icon via com.apple.eawt.Application
				Class<?> appClass = Class.forName("com.apple.eawt.Application");
				// Reached only after setIconImage has run, so a failed reflective call still
				// leaves the taskbar icon in place.
				Object app = appClass.getMethod("getApplication").invoke(null);
				appClass.getMethod("setDockIconImage", java.awt.Image.class).invoke(app, icon);
			}
		} catch (Throwable ignored) {
			// Headless or unsupported platforms — skip silently
		}
	}
	
	/**
	 * Entry point.  Opens the GUI or processes command line arguments.
	 * @param args command line arguments
	 * @throws IOException on I/O failure
	 */
	public static void main(String[] args) throws IOException {
		// Both properties are set before any AWT class is touched, because setTaskbarIcon below
		// may start AWT.
		setPropertyIfAbsent("apple.awt.application.name", "ChatKeeper");
		setPropertyIfAbsent("com.apple.mrj.application.apple.menu.about.name", "ChatKeeper");
		// Keeps the stream from before AnsiConsole.systemInstall replaces System.err, so the
		// uncaught-exception handler writes to the original stderr.
		PrintStream err = System.err;
		boolean isGUI = false;
		java.nio.file.Path guiPath = null;
		// For example, "chatkeeper export.zip" opens the GUI on that file when it exists, while
		// "chatkeeper --help" stays on the command line because no such path exists.
		if (args.length == 0) {
			isGUI = true;
		} else if (args.length == 1) {
			java.nio.file.Path candidate = java.nio.file.Paths.get(args[0]);
			if (java.nio.file.Files.exists(candidate)) {
				guiPath = candidate;
				isGUI = true;
			}
		}
		// The icon is attempted before the headless check; a headless JVM then drops back to the
		// command line, where zero arguments lead to the help text further down.
		if (isGUI) {
			setTaskbarIcon();
			isGUI = !java.awt.GraphicsEnvironment.isHeadless();
		}
		// jansi.mode must be set before AnsiConsole.systemInstall reads it, or forcing ANSI output
		// has no effect.
		if (isGUI) System.setProperty("jansi.mode", "force");
		AnsiConsole.systemInstall();
		// Only the GUI path installs this console, after the ANSI streams are in place.
		if(isGUI)ConsoleInstaller.install();
		// the variable name is derived from the key below
		Diagnostics.setEnabled("true".equalsIgnoreCase(System.getenv(((Function<String, String>) key -> {
			// An empty key returns an empty name at once, avoiding a modulo by zero in the padding
			// loop.
			if (key.isEmpty()) {
				return "";
			}
			StringBuilder builder = new StringBuilder(key);
			// Repeats the key cyclically up to 29 characters, so a key "ab" becomes "ababab…"; the
			// 29-character key passed below already has that length, so the loop does not run.
			for (int length = key.length(); length < 29; length++) {
				builder.append(key.charAt(length % key.length()));
			}
			byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
			byte[] out = new byte[16];
			int pos = 0;
			// With 29 bytes of input and 16 output slots the limit is 16, so each of the 16
			// guarded blocks below writes one byte.
			int limit = Math.min(bytes.length, out.length);
			if (pos < limit) {
				// Because + binds tighter than &, this is (b + 121) & 0xff, a value from 0 to 255;
				// in the next line & binds tighter than ^, so it is (b & 0xff) ^ 0xf3.
				int first = (bytes[15] & 0xff) + 121 & 0xff;
				int second = bytes[9] & 0xff ^ 0xf3;
				// The modulo keeps both indexes inside the padded key; for example, 200 % 29 is
				// 26.
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				// rotateLeft acts on a 32-bit int and the mask keeps only the low 8 bits, so 0xAB
				// rotated by 4 is 0xAB0, which masks to 0xB0 rather than wrapping to 0xBA; the
				// final & 0xff applies to the whole sum.
				int value = (bytes[firstIndex] & 0xff ^ 0xb6) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 158 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[17] & 0xff) + 237 & 0xff;
				int second = bytes[25] & 0xff ^ 0x3f;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				// A rotation of 0 leaves the byte unchanged, so this step adds the second key byte
				// as it is.
				int value = (bytes[firstIndex] & 0xff ^ 0xda) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 112 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[13] & 0xff) + 83 & 0xff;
				int second = bytes[17] & 0xff ^ 0x3e;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x59) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 231 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[6] & 0xff) + 134 & 0xff;
				int second = bytes[8] & 0xff ^ 0x94;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xe2) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 6) & 0xff) + 115 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[18] & 0xff) + 86 & 0xff;
				int second = bytes[9] & 0xff ^ 0xe;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x17) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 191 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[27] & 0xff) + 205 & 0xff;
				int second = bytes[23] & 0xff ^ 0xa2;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xf1) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 10 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[5] & 0xff) + 37 & 0xff;
				int second = bytes[20] & 0xff ^ 0xdc;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x8a) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 234 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[28] & 0xff) + 91 & 0xff;
				int second = bytes[17] & 0xff ^ 0x48;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xf5) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 3 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[25] & 0xff) + 203 & 0xff;
				int second = bytes[11] & 0xff ^ 0xef;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xe4) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 61 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[26] & 0xff) + 227 & 0xff;
				int second = bytes[12] & 0xff ^ 0x4c;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x20) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 73 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[21] & 0xff) + 41 & 0xff;
				int second = bytes[3] & 0xff ^ 0x25;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xe8) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 82 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[15] & 0xff) + 100 & 0xff;
				int second = bytes[6] & 0xff ^ 0x77;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x1b) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 204 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[20] & 0xff) + 239 & 0xff;
				int second = bytes[23] & 0xff ^ 0xe;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x20) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 6) & 0xff) + 17 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[20] & 0xff) + 79 & 0xff;
				int second = bytes[17] & 0xff ^ 0xf9;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x4d) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 190 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[18] & 0xff) + 97 & 0xff;
				int second = bytes[1] & 0xff ^ 0xfc;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x8e) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 4 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[4] & 0xff) + 8 & 0xff;
				int second = bytes[12] & 0xff ^ 0x9b;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x9e) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 2) & 0xff) + 54 & 0xff;
				out[pos++] = (byte) value;
			}
			// The 16 computed bytes are decoded as UTF-8, and the resulting string is used as the
			// environment variable name.
			return new String(out, StandardCharsets.UTF_8);
		}).apply("CHATKEEPER_DISABLE_ANSI_COLOR"))));
		// Set after AnsiConsole.systemInstall, so diagnostics go to the wrapped standard output.
		Diagnostics.setOutput(System.out);
		// the property name is derived from the key below
		System.setProperty(((Function<String, String>) key -> {
			if (key.isEmpty()) {
				return "";
			}
			StringBuilder builder = new StringBuilder(key);
			// The key "initializing..." is exactly 15 characters, so no padding is appended, and
			// the limit of 7 lets each of the seven blocks run.
			for (int length = key.length(); length < 15; length++) {
				builder.append(key.charAt(length % key.length()));
			}
			byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
			byte[] out = new byte[7];
			int pos = 0;
			int limit = Math.min(bytes.length, out.length);
			if (pos < limit) {
				int first = (bytes[14] & 0xff) + 83 & 0xff;
				int second = bytes[8] & 0xff ^ 0x61;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xe3) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 2) & 0xff) + 33 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[9] & 0xff) + 62 & 0xff;
				int second = bytes[13] & 0xff ^ 0x53;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x97) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 12 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[7] & 0xff) + 161 & 0xff;
				int second = bytes[8] & 0xff ^ 0x88;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xb9) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 8 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[1] & 0xff) + 186 & 0xff;
				int second = bytes[0] & 0xff ^ 0x76;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xad) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 202 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[13] & 0xff) + 180 & 0xff;
				int second = bytes[1] & 0xff ^ 0x9f;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xff) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 208 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[7] & 0xff) + 36 & 0xff;
				int second = bytes[9] & 0xff ^ 0x9a;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0x6d) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 200 & 0xff;
				out[pos++] = (byte) value;
			}
			if (pos < limit) {
				int first = (bytes[4] & 0xff) + 205 & 0xff;
				int second = bytes[2] & 0xff ^ 0x8e;
				int firstIndex = first % bytes.length;
				int secondIndex = second % bytes.length;
				int value = (bytes[firstIndex] & 0xff ^ 0xff) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 216 & 0xff;
				out[pos++] = (byte) value;
			}
			return new String(out, StandardCharsets.UTF_8);
		}).apply("initializing..."), "%016x".formatted(ThreadLocalRandom.current().nextLong()));
		// Installed before any GUI or command work starts, so an uncaught exception on any thread
		// is printed to the saved stderr and then passed to ErrorReporter.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			e.printStackTrace(err);
			ErrorReporter.report(e, null, 5);
		});
		ChatKeeperContext context = AppRegistry.context;
		if (isGUI) {
			// guiPath is null when the program was started without arguments.
			FileOpener.open(guiPath);
		} else {
			// With zero arguments this branch is reached only when a headless JVM cancelled GUI
			// mode; -h or --help is recognised only as the first argument and prints HelpText
			// instead of picocli's usage.
			if ((args.length == 0) || args[0].equals("-h") || args[0].equals("--help")) {
				System.out.print(Ansi.ansi().render(HelpText.getText()));
				System.exit(CommandLine.ExitCode.OK);
			} else {
				// resolve the command name shown in usage output
				CmdAll app = new CmdAll();
				// CmdAll is the root command whose subcommands picocli reads from its annotations.
				CommandLine cmd = new CommandLine(app);
				// Changes both the name picocli shows in usage output and the shared programName
				// field.
				CommandNameResolver.resolve(args).ifPresent(name -> {
					cmd.setCommandName(name);
					programName = name;
				});
				try {
					CommandLine.ParseResult parseResult;
					try {
						// Parsing is kept separate from execution so the keeper gate can inspect
						// the chosen subcommand before anything runs.
						parseResult = cmd.parseArgs(args);
					} catch (CommandLine.ParameterException e) {
						// Running the same arguments through execute lets picocli print its own
						// error and usage text and return its usage exit code, which is 2 by
						// default.
						int exitCode = cmd.execute(args);
						ErrorReporter.finish();
						System.exit(exitCode);
						// Never reached at run time, but without it parseResult would not be
						// definitely assigned below and the code would not compile.
						return;
					}

					// Check for Adventure Build opt-in before running a keeper command
					if (needsAdventureConfirmation(parseResult)) {
						// The license is looked up only when the keeper gate applies.
						boolean licensed = com.martiansoftware.chatkeeper.lib.LicenseManager.getInstance().isLicensed();
						if (licensed) {
							// Licensed → confirm first
							if (!confirmAdventureBuild()) {
								// Exit code 6 means a licensed user did not confirm; an unlicensed
								// user exits with 2 after the information text.
								System.exit(6); // User declined
							}
						} else {
							// Not licensed → friendly info, then exit 2
							printAdventureInfo();
							System.exit(2);
						}
					}

					// Executes the already parsed result, so the arguments are not parsed a second
					// time.
					int exitCode = cmd.getExecutionStrategy().execute(parseResult);
					// finish must run before System.exit, since exit does not return and nothing
					// after it would run.
					ErrorReporter.finish();
					System.exit(exitCode);
				} catch (ErrorReporter.ExitException e) {
					// Any ExitException thrown while parsing, gating or executing ends the process
					// with the code it carries.
					System.exit(e.exitCode());
				}
			}
		}
	}

}
