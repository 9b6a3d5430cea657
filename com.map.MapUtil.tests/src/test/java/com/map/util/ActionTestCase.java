package com.map.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;

/**
 * Runs the plug-in's action delegates as the workbench does, and plays the user in the dialogs they
 * open: each step waits for a shell of that title, ticks its check boxes and presses its button.
 */
public abstract class ActionTestCase {

	protected static final String DB_URL = "jdbc:mariadb://localhost:3306/mapdb";

	protected final Deque<String[]> steps = new ArrayDeque<String[]>();
	protected final List<String> labels = new ArrayList<String>();
	protected int unexpectedShells;

	protected IProject project(String name, String mapConfig) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		if (mapConfig != null) {
			write(project, "map_config.xml", "<configs>" + mapConfig + "</configs>");
		}
		return project;
	}

	protected IFile write(IProject project, String name, String text) throws CoreException {
		IFile file = project.getFile(name);
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	/** A map file; each argument holds its rows separated by ';'. */
	protected static String mapXml(int id, String blocks, String alphas, String safe, String jump) {
		return "<mapdata id=\"" + id + "\">" + rows("Block", blocks) + rows("Alpha", alphas) + rows("Safe", safe)
				+ rows("Jump", jump) + "</mapdata>";
	}

	private static String rows(String tag, String rows) {
		return "<" + tag + ">\n<row>" + rows.replace(";", "</row>\n<row>") + "</row>\n</" + tag + ">";
	}

	protected static String dbConfigXml() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE configuration PUBLIC \"-//mybatis.org//DTD Config 3.0//EN\" \"https://mybatis.org/dtd/mybatis-3-config.dtd\">\n"
				+ "<configuration><environments default=\"db\"><environment id=\"db\"><transactionManager type=\"JDBC\"/>"
				+ "<dataSource type=\"POOLED\"><property name=\"driver\" value=\"org.mariadb.jdbc.Driver\"/>"
				+ "<property name=\"url\" value=\"" + DB_URL + "\"/><property name=\"username\" value=\"maputil\"/>"
				+ "<property name=\"password\" value=\"maputil\"/></dataSource></environment></environments></configuration>";
	}

	protected static Connection connect() throws Exception {
		Properties props = new Properties();
		props.setProperty("user", "maputil");
		props.setProperty("password", "maputil");
		return new org.mariadb.jdbc.Driver().connect(DB_URL, props);
	}

	/** Queues a step: in the next shell titled title, tick or press the widgets of these labels. */
	protected void step(String title, String... widgets) {
		String[] step = new String[widgets.length + 1];
		step[0] = title;
		System.arraycopy(widgets, 0, step, 1, widgets.length);
		steps.add(step);
	}

	/** Selects the resources, then calls the delegate as the workbench does; the queued steps answer its dialogs. */
	protected void click(IObjectActionDelegate action, IResource... resources) throws Exception {
		Display display = Display.getCurrent();
		boolean[] done = new boolean[1];
		List<Shell> played = new ArrayList<Shell>();
		display.timerExec(50, new Runnable() {
			private Shell seen;

			public void run() {
				if (done[0]) {
					return;
				}
				// scheduled first: pressing a button may open a nested dialog whose loop runs the next tick
				display.timerExec(50, this);
				Shell newest = null;
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getParent() != null && !played.contains(shell)) {
						newest = shell;
					}
				}
				// a shell is played on the tick after it is first seen, once its open() is through
				if (newest != null && newest == seen) {
					played.add(newest);
					play(newest);
				}
				seen = newest;
			}
		});
		action.setActivePart(null, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("org.eclipse.ui.navigator.ProjectExplorer"));
		try {
			action.selectionChanged(null, new StructuredSelection(resources));
			action.run(null);
		} finally {
			done[0] = true;
		}
	}

	private void play(Shell shell) {
		String[] step = steps.peek();
		if (step == null || !step[0].equals(shell.getText())) {
			unexpectedShells++;
			shell.close();
			return;
		}
		steps.poll();
		List<Control> controls = new ArrayList<Control>();
		collect(shell, controls);
		for (Control control : controls) {
			if (control instanceof Label) {
				labels.add(((Label) control).getText());
			}
		}
		for (int i = 1; i < step.length; i++) {
			for (Control control : controls) {
				if (!control.isDisposed() && control instanceof Button && step[i].equals(((Button) control).getText())) {
					Button button = (Button) control;
					if ((button.getStyle() & SWT.CHECK) != 0) {
						button.setSelection(true);
					} else {
						button.notifyListeners(SWT.Selection, null);
					}
				}
			}
		}
	}

	private static void collect(Composite parent, List<Control> controls) {
		for (Control control : parent.getChildren()) {
			controls.add(control);
			if (control instanceof Composite) {
				collect((Composite) control, controls);
			}
		}
	}

	/** Waits until the ExcelUtil console shows the text, and tells whether it did. */
	protected static boolean consoleShows(String text) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
				if ("ExcelUtil".equals(console.getName())
						&& ((MessageConsole) console).getDocument().get().contains(text)) {
					return true;
				}
			}
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
		return false;
	}
}
