/*
 * Reads a workspace XML file into a MapConfig by walking the direct children of the first configs
 * element and copying the text of five known tags into the matching setters. Any exception is
 * printed through context.getMcs() and the method returns null instead of a config.
 */
package com.map.util.loader;

import com.map.util.ActionContext;
import com.map.util.config.MapConfig;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * ClassName: ConfigXMLLoader
 * Function:  加载工程下的配置文件  
 *
 */
public class ConfigXMLLoader {
	
	public MapConfig load(ActionContext context, IFile file)
	{
		try {
			// The entity and external DTD features are set on the factory before the builder is
			// created, so the builder is made with them. An unsupported feature makes setFeature
			// throw ParserConfigurationException, which ends in a null result.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止加载外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream is = file.getContents();
			Document document = builder.parse(is);
			// getElementsByTagName searches the whole document. If there is no configs element,
			// item(0) is null, the loop start throws, and the generic catch returns null.
			Node root = document.getElementsByTagName("configs").item(0);
			MapConfig config = new MapConfig();
			// Only direct children are examined. Text and comment nodes between tags match no
			// branch, and a repeated tag overwrites the earlier value.
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
			{
				// getTextContent returns the element's text untrimmed, including any nested
				// element text, so whitespace in the file reaches the config unchanged.
				if ("db-config".equals(node.getNodeName())) {
					config.setDbConfig(node.getTextContent());
				} else if ("table-name".equals(node.getNodeName())) {
					config.setTableName(node.getTextContent());
				} else if ("table-key".equals(node.getNodeName())) {
					config.setKey(node.getTextContent());
				} else if ("as-recourse".equals(node.getNodeName())) {
					config.setAsRecourse(node.getTextContent());
				} else if ("as-project".equals(node.getNodeName())) {
					config.setAsProject(node.getTextContent());
				}
			}
			is.close();
			return config;
		} catch (CoreException e) {
			context.getMcs().println(e.getMessage());
		} catch (ParserConfigurationException e) {
			context.getMcs().println(e.getMessage());
		} catch (IOException e) {
			context.getMcs().println(e.getMessage());
		} catch (SAXException e) {
			context.getMcs().println(e.getMessage());
		}catch (Exception e) {
			context.getMcs().println(e.getMessage());
		}
		// Reached only after a caught exception, so callers must treat null as a failed load.
		return null;
	}
}
