/*
 * Drives the As dialog over map XML files and checks the .res bytes it leaves in the AsOut
 * project, including how it asks before overwriting. Both projects are rebuilt before each test,
 * so no .res file carries over between tests. Within a test, the steps queue must hold one entry
 * per dialog in the order the dialogs open, because a shell whose title differs from the head step
 * is closed and counted as unexpected.
 */
package com.map.util.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.map.util.ActionTestCase;
import com.map.util.actions.OpenAsDialogAction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CreateAsFilesHandlerTest extends ActionTestCase {

	private IProject maps;
	private IFolder out;

	@BeforeEach
	public void projects() throws Exception {
		maps = project("AsMaps", "<as-recourse>res.map</as-recourse><as-project>AsOut</as-project>");
		// The .res files are expected in AsOut/res/map, the folder path that the as-recourse value
		// res.map names.
		out = project("AsOut", null).getFolder("res").getFolder("map");
	}

	@Test
	public void writesOneResPerSelectedMap() throws Exception {
		IFile first = write(maps, "7001.xml", mapXml(7001, "1,-2,3;127,-128,0", "1,0,1,0,0,0,0,1",
				"0,1,1,1,1,1,1,1;1,0,0,0,0,0,0,0", "1,1,1,1,1,1,1,1"));
		IFile second = write(maps, "7002.xml", mapXml(7002, "5", "0,0,0,0,0,0,0,1", "1,0,0,0,0,0,0,0",
				"0,1,0,1,0,1,0,1"));
		step("Create As Files", "地图文件", "确定");
		click(new OpenAsDialogAction(), first, second);
		// For 7001 the file holds a leading 4-byte 1, then the id 0x1b59 = 7001, then each section
		// as a 4-byte count and its bytes. Blocks keep one signed byte each, so -2 is fe and -128
		// is 80. Alpha, safe and jump pack eight 0/1 values per byte with the first value highest,
		// so 1,0,1,0,0,0,0,1 is a1.
		assertEquals("00000001" + "00001b59" + "00000006" + "01fe037f8000" + "00000001" + "a1" + "00000002" + "7f80"
				+ "00000001" + "ff", hex(out.getFile("7001.res")));
		assertEquals("00000001" + "00001b5a" + "00000001" + "05" + "00000001" + "01" + "00000001" + "80"
				+ "00000001" + "55", hex(out.getFile("7002.res")));
		assertTrue(maps.getProject().getWorkspace().getRoot().getProject("AsOut").getFolder("src").exists());
	}

	@Test
	public void uncheckedWritesNothing() throws Exception {
		IFile map = write(maps, "7001.xml", mapXml(7001, "1", "1", "1", "1"));
		step("Create As Files", "确定");
		click(new OpenAsDialogAction(), map);
		assertFalse(out.getFile("7001.res").exists());
	}

	@Test
	public void existingFilesAskBeforeOverwrite() throws Exception {
		IFile[] files = new IFile[4];
		for (int i = 0; i < files.length; i++) {
			files[i] = write(maps, (7101 + i) + ".xml", mapXml(7101 + i, "1", "1,1,1,1,1,1,1,1", "0", "0"));
		}
		step("Create As Files", "地图文件", "确定");
		click(new OpenAsDialogAction(), files);
		for (int i = 0; i < 3; i++) {
			// Three outputs become the single byte 09 and the fourth is removed, so the next run
			// meets three existing files and one missing one.
			out.getFile((7101 + i) + ".res").setContents(new ByteArrayInputStream(new byte[] { 9 }), true, false, null);
		}
		out.getFile("7104.res").delete(true, null);

		step("Create As Files", "地图文件", "确定");
		// Answers go in file order: No keeps 7101, Yes rewrites 7102, and Cancel keeps 7103 and
		// also stops before 7104 is written.
		step("Question", IDialogConstants.NO_LABEL);
		step("Question", IDialogConstants.YES_LABEL);
		step("Question", IDialogConstants.CANCEL_LABEL);
		click(new OpenAsDialogAction(), files);
		assertEquals("09", hex(out.getFile("7101.res")));
		assertEquals(26, hex(out.getFile("7102.res")).length() / 2);
		assertEquals("09", hex(out.getFile("7103.res")));
		assertFalse(out.getFile("7104.res").exists());

		step("Create As Files", "地图文件", "确定");
		// One Yes to All covers both remaining existing files, and 7104, now missing, needs no
		// question; an extra Question shell would break the unexpectedShells check.
		step("Question", IDialogConstants.YES_TO_ALL_LABEL);
		click(new OpenAsDialogAction(), files[0], files[2], files[3]);
		assertEquals(26, hex(out.getFile("7101.res")).length() / 2);
		assertEquals(26, hex(out.getFile("7103.res")).length() / 2);
		assertTrue(out.getFile("7104.res").exists());
		assertTrue(steps.isEmpty());
		assertEquals(0, unexpectedShells);
	}

	private static String hex(IFile file) throws Exception {
		StringBuilder text = new StringBuilder();
		try (InputStream in = file.getContents()) {
			for (byte b : in.readAllBytes()) {
				text.append(String.format("%02x", b));
			}
		}
		return text.toString();
	}
}
