/*
 * Runs the monster dialog on monster XML files and compares the rows of the monster table for each
 * map. Each test seeds one row of its own first, so it can tell whether a run leaves or replaces a
 * map's existing monsters.
 */
package com.map.util.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.map.util.ActionTestCase;
import com.map.util.actions.OpenMonsterDialogAction;

import java.sql.Connection;
import java.sql.ResultSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

public class CreateMonsterFilesHandlerTest extends ActionTestCase {

	@Test
	public void writesTheMonstersOfTheFileAndReplacesThemOnTheNextRun() throws Exception {
		try (Connection con = connect()) {
			con.createStatement().execute("DELETE FROM monster WHERE map_id IN (8001, 8002)");
			// This monster of map 8002 must survive runs that concern only map 8001.
			con.createStatement().execute("INSERT INTO monster VALUES (1, 8002, 1, 1, 1, 1, 1)");
		}
		IProject project = project("Monsters", "<db-config>mybatis.xml</db-config>");
		write(project, "mybatis.xml", dbConfigXml());
		IFile file = write(project, "8001.xml", "<monsInfo id=\"8001\">"
				+ "<info id=\"12345\" model=\"301\" x=\"40\" y=\"52\" relive=\"30\" attack=\"1500\"/>"
				+ "<info id=\"2\" model=\"302\" x=\"7\" y=\"9\"/></monsInfo>");
		for (int run = 0; run < 2; run++) {
			step("Create DB Files", "生成数据", "确定");
			click(new OpenMonsterDialogAction(), file);
			// Two runs giving the same rows show that the map's monsters are replaced, not
			// appended; the second info has no relive or attack, and its row shows 0,0.
			assertEquals("2,8001,302,7,9,0,0;12345,8001,301,40,52,30,1500;", rows(8001));
		}
		assertEquals("1,8002,1,1,1,1,1;", rows(8002));
	}

	@Test
	public void aMonsterMissingAnAttributeKeepsTheMapsMonsters() throws Exception {
		try (Connection con = connect()) {
			con.createStatement().execute("DELETE FROM monster WHERE map_id = 8003");
			con.createStatement().execute("INSERT INTO monster VALUES (1, 8003, 1, 1, 1, 1, 1)");
		}
		IProject project = project("BrokenMonsters", "<db-config>mybatis.xml</db-config>");
		write(project, "mybatis.xml", dbConfigXml());
		IFile file = write(project, "8003.xml", "<monsInfo id=\"8003\">"
				+ "<info id=\"2\" model=\"302\" x=\"7\" y=\"9\"/><info id=\"3\" model=\"303\" y=\"9\"/></monsInfo>");
		step("Create DB Files", "生成数据", "确定");
		click(new OpenMonsterDialogAction(), file);
		assertEquals("1,8003,1,1,1,1,1;", rows(8003));
	}

	private static String rows(int mapId) throws Exception {
		StringBuilder text = new StringBuilder();
		try (Connection con = connect()) {
			ResultSet rows = con.createStatement().executeQuery("SELECT id, map_id, model_id, x, y, relive, attack_speed"
					+ " FROM monster WHERE map_id = " + mapId + " ORDER BY id");
			while (rows.next()) {
				for (int i = 1; i <= 7; i++) {
					// getInt reads SQL NULL as 0, so a 0 here does not tell a NULL column from a
					// stored zero.
					text.append(rows.getInt(i)).append(i < 7 ? "," : ";");
				}
			}
		}
		return text.toString();
	}
}
