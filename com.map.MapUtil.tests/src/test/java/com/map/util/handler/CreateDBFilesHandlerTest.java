/*
 * Runs the DB dialog over map files and checks the blocks, safe and jump columns of the map_data
 * rows it leaves in the MariaDB database at DB_URL, which must be reachable. Rows with ids 9001 to
 * 9003 are deleted before each test, so every test starts without them.
 */
package com.map.util.handler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.map.util.ActionContext;
import com.map.util.ActionTestCase;
import com.map.util.actions.OpenDBDialogAction;
import com.map.util.bean.MapInfo;
import com.map.util.loader.MapLoader;

import java.sql.Connection;
import java.sql.ResultSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CreateDBFilesHandlerTest extends ActionTestCase {

	private static final String TABLE = "<table-name>map_data</table-name><table-key>map_id</table-key>";

	@BeforeEach
	public void clean() throws Exception {
		try (Connection con = connect()) {
			con.createStatement().execute("DELETE FROM map_data WHERE map_id BETWEEN 9001 AND 9003");
		}
	}

	@Test
	public void writesOneRowPerSelectedMapAndReplacesItOnTheNextRun() throws Exception {
		IProject project = project("DbMaps", "<db-config>mybatis.xml</db-config>" + TABLE);
		write(project, "mybatis.xml", dbConfigXml());
		IFile first = write(project, "9001.xml", mapXml(9001, "1,-2", "1,1,1,1,1,1,1,1", "0,1,0,1,0,1,0,1", "1,0,0,0,0,0,0,0"));
		IFile second = write(project, "9002.xml", mapXml(9002, "7", "0", "1,1,1,1,0,0,0,0", "0,0,0,0,0,0,0,1"));
		step("Create DB Files", "生成数据", "确定");
		click(new OpenDBDialogAction(), first, second);
		assertRow(first);
		assertRow(second);

		// Only 9001 changes here; the rerun must replace its row rather than add a second one,
		// which assertRow checks by requiring exactly one row.
		write(project, "9001.xml", mapXml(9001, "3,4,5", "0", "1,1,1,1,1,1,1,1", "0,0,1,1,0,0,1,1"));
		step("Create DB Files", "生成数据", "确定");
		click(new OpenDBDialogAction(), first, second);
		assertRow(first);
		assertRow(second);
	}

	@Test
	public void missingDbConfigIsReportedAndWritesNothing() throws Exception {
		// No missing.xml is ever written, so the configured db-config file does not exist; the
		// test expects its name on the console and no row for 9003.
		IProject project = project("DbMissing", "<db-config>missing.xml</db-config>" + TABLE);
		IFile map = write(project, "9003.xml", mapXml(9003, "1", "0", "0", "0"));
		step("Create DB Files", "生成数据", "确定");
		click(new OpenDBDialogAction(), map);
		assertTrue(consoleShows("missing.xml"));
		try (Connection con = connect()) {
			assertFalse(con.createStatement().executeQuery("SELECT * FROM map_data WHERE map_id = 9003").next());
		}
	}

	/**
	 * The expected bytes come from MapLoader reading the same file, so this checks that the stored
	 * columns equal what the loader produces, not hand-written values; alphas are not compared.
	 */
	private static void assertRow(IFile file) throws Exception {
		MapInfo info = new MapLoader().load(new ActionContext(), file.getLocation().toString());
		try (Connection con = connect()) {
			ResultSet rows = con.createStatement()
					.executeQuery("SELECT blocks, safe, jump FROM map_data WHERE map_id = " + info.getId());
			assertTrue(rows.next());
			assertArrayEquals(info.getBlocks(), rows.getBytes(1));
			assertArrayEquals(info.getSafe(), rows.getBytes(2));
			assertArrayEquals(info.getJump(), rows.getBytes(3));
			assertFalse(rows.next());
		}
	}
}
