/*
 * Loads selected map files and replaces their rows in a database table. The constructor points
 * FreeMarker at the plugin's resource/db_ftl folder. action builds a MyBatis session factory from
 * the configured database config file in the first selected file's project. Then, when the first
 * argument is true, it passes each loaded MapInfo to insertData. insertData renders Delete.ftl and
 * Insert.ftl into SQL and runs both in one transaction.
 */
package com.map.util.handler;

import com.map.util.ActionContext;
import com.map.util.bean.MapInfo;
import com.map.util.loader.MapLoader;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.osgi.framework.Bundle;

public class CreateDBFilesHandler implements Handler {

	private Configuration cfg;

	/**
	 * Rebuilt on every action, so edits to the database config file take effect on the next run.
	 */
	private SqlSessionFactory sqlMapper;

	private ActionContext context;

	public CreateDBFilesHandler(ActionContext context) {
		this.context = context;
		try {
			cfg = new Configuration();
			Bundle bundle = Platform.getBundle("com.map.MapUtil");
			URL url = FileLocator.find(bundle, new Path("./resource/db_ftl/"), null);
			// toFileURL gives a file-system path for the bundle folder, which FreeMarker needs
			// because it loads templates from a directory.
			url = FileLocator.toFileURL(url);
			File path = new File(url.getPath());
			cfg.setDirectoryForTemplateLoading(path);
			cfg.setObjectWrapper(new DefaultObjectWrapper());
		} catch (IOException e) {
			// On failure cfg exists but has no template directory, so the later getTemplate calls
			// fail and report their own message.
			context.getMcs().println(e.getMessage());
		}
	}

	@Override
	public void action(Object... parameters) {
		if (context.getSelection() == null || !(context.getSelection() instanceof StructuredSelection)
				|| context.getSelection().isEmpty()) {
			return;
		}
		try {
			// Only the first selected element decides which project holds the database config; a
			// first element that is not a file throws, and the outer catch reports it.
			org.eclipse.core.internal.resources.File selection = (org.eclipse.core.internal.resources.File) ((StructuredSelection) context
					.getSelection()).getFirstElement();
			IFile configFile = selection.getProject().getFile(context.getConfig().getDbConfig());
			Reader reader = new InputStreamReader(configFile.getContents());
			sqlMapper = new SqlSessionFactoryBuilder().build(reader);
			reader.close();
			Iterator it = ((StructuredSelection) context.getSelection()).iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof org.eclipse.core.internal.resources.File) {
					org.eclipse.core.internal.resources.File file = (org.eclipse.core.internal.resources.File) obj;
					MapLoader loader = new MapLoader();
					MapInfo info = loader.load(context, file.getLocation().toString());
					if ((Boolean) parameters[0]) {
						insertData(info);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including a first argument that is not a Boolean, ends the run with
			// only its message printed.
			context.getMcs().println(e.getMessage());
		}
	}

	private void insertData(MapInfo info) {
		SqlSession session = sqlMapper.openSession();
		try {
			Connection con = session.getConnection();

			HashMap<String, Object> root = new HashMap<String, Object>();
			// Templates must use these exact keys, including the spelling tabelName.
			root.put("tabelName", context.getConfig().getTableName());
			root.put("key", context.getConfig().getKey());
			root.put("mapinfo", info);

			// Delete.ftl yields finished SQL text with its values already substituted, so a plain
			// Statement runs it.
			Template temp = cfg.getTemplate("Delete.ftl");
			Writer out = new StringWriter();
			temp.process(root, out);
			Statement statement = con.createStatement();
			statement.execute(out.toString());
			statement.close();

			out.close();

			temp = cfg.getTemplate("Insert.ftl");
			out = new StringWriter();
			temp.process(root, out);
			// Insert.ftl must hold four placeholders in the order id, blocks, safe, jump; alphas
			// are not stored in this table.
			PreparedStatement pstat = con.prepareStatement(out.toString());
			pstat.setInt(1, info.getId());
			pstat.setBlob(2, new ByteArrayInputStream(info.getBlocks()));
			pstat.setBlob(3, new ByteArrayInputStream(info.getSafe()));
			pstat.setBlob(4, new ByteArrayInputStream(info.getJump()));
			out.close();
			pstat.execute();
			pstat.close();
			// openSession() opens without auto-commit, so neither the delete nor the insert is
			// stored until this commit.
			con.commit();
		} catch (IOException e) {
			context.getMcs().println(e.getMessage());
		} catch (TemplateException e) {
			context.getMcs().println(e.getMessage());
		} catch (SQLException e) {
			context.getMcs().println(e.getMessage());
		} finally {
			// the delete is committed only with its insert; a failed insert keeps the old row
			session.rollback(true);
			session.close();
		}
	}

}
