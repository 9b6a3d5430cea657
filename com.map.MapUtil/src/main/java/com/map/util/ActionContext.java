/*
 * Carries the state that one action shares with the dialog it opens and the handler that dialog
 * creates: the workbench shell, the current selection, the loaded map config and a console stream
 * for messages. The actions set each field before a dialog reads it.
 */
package com.map.util;

import com.map.util.config.MapConfig;
import com.map.util.console.Console;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.MessageConsoleStream;

public class ActionContext {
	
	private Shell shell;
	private ISelection selection;
	private MapConfig config;	
	/**
	 * Bound at construction to the console named ExcelUtil; setMcs can swap in another stream.
	 */
	private MessageConsoleStream mcs = Console.getConsole("ExcelUtil");
	
	public Shell getShell() {
		return shell;
	}
	public void setShell(Shell shell) {
		this.shell = shell;
	}
	public ISelection getSelection() {
		return selection;
	}
	public void setSelection(ISelection selection) {
		this.selection = selection;
	}
	public MapConfig getConfig() {
		return config;
	}
	public void setConfig(MapConfig config) {
		this.config = config;
	}
	public MessageConsoleStream getMcs() {
		return mcs;
	}
	public void setMcs(MessageConsoleStream mcs) {
		this.mcs = mcs;
	}	
}
