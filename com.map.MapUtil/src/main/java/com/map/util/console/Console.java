package com.map.util.console;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * ClassName: Console
 * Function:  取得指定名字的Eclipse控制台输出流
 */
public class Console {

	/**
	 * Reuses the console already registered under this name, else makes and registers a new one.
	 */
	public static MessageConsoleStream getConsole(String name) {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		for (IConsole console : manager.getConsoles()) {
			if (name.equals(console.getName()) && console instanceof MessageConsole) {
				return ((MessageConsole) console).newMessageStream();
			}
		}
		MessageConsole console = new MessageConsole(name, null);
		manager.addConsoles(new IConsole[] { console });
		return console.newMessageStream();
	}
}
