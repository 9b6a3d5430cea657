/*
 * Checks that the three open-dialog actions open no dialog when a project's map_config.xml is
 * absent or unreadable, and that with a valid one the As dialog shows its value and Cancel writes
 * nothing. Each test first deletes and recreates its project, and any dialog that no queued step
 * matches is closed and counted in unexpectedShells.
 */
package com.map.util.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.map.util.ActionTestCase;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.console.ConsolePlugin;
import org.junit.jupiter.api.Test;

public class OpenDialogActionTest extends ActionTestCase {

	@Test
	public void withoutConfigPrintsAndOpensNoDialog() throws Exception {
		IFile file = write(project("NoConfig", null), "1.xml", "<mapdata id=\"1\"/>");
		click(new OpenAsDialogAction(), file);
		click(new OpenDBDialogAction(), file);
		// Both actions printed here, yet the count below must be one, so they share a single
		// ExcelUtil console.
		assertTrue(consoleShows("配置文件map_config.xml没有找到!"));
		assertEquals(0, unexpectedShells);
		assertEquals(1, Arrays.stream(ConsolePlugin.getDefault().getConsoleManager().getConsoles())
				.filter(console -> "ExcelUtil".equals(console.getName())).count());
	}

	@Test
	public void folderOrUnreadableConfigOpensNoDialog() throws Exception {
		IProject project = project("BadConfig", null);
		// An unclosed <configs> is not well-formed XML; each action is run once with the project
		// folder selected and once with this file.
		IFile config = write(project, "map_config.xml", "<configs>");
		for (IObjectActionDelegate action : new IObjectActionDelegate[] { new OpenAsDialogAction(),
				new OpenDBDialogAction(), new OpenMonsterDialogAction() }) {
			click(action, project);
			click(action, config);
		}
		assertEquals(0, unexpectedShells);
	}

	@Test
	public void withConfigShowsItsValueAndCancelWritesNothing() throws Exception {
		IProject project = project("WithConfig",
				"<as-recourse>res.map</as-recourse><as-project>WithConfig</as-project>");
		IFile file = write(project, "1.xml", "<mapdata id=\"1\"/>");
		step("Create As Files", "地图文件", "取消");
		click(new OpenAsDialogAction(), file);
		assertTrue(steps.isEmpty());
		assertTrue(labels.contains("res.map"));
		assertFalse(project.getFolder("res").exists());
		assertEquals(0, unexpectedShells);
	}
}
