/*
 * Reads the monster placements of one map from XML. The id attribute of the first monsInfo element
 * gives a map id that is stamped on every entry, and each info element becomes one MonsterInfo.
 * The id, model, x and y attributes are required, while relive and attack are optional. Any
 * exception is printed through context.getMcs() and the gathered entries are cleared, so the
 * caller gets either every entry or none.
 */
package com.map.util.loader;

import com.map.util.ActionContext;
import com.map.util.bean.MonsterInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ClassName: MonsterLoader
 * Function:  怪物xml数据加载    
 */
public class MonsterLoader {

	/**
	 * On failure the list is empty, so no part of a broken file is written; it is never null.
	 */
	public List<MonsterInfo> load(ActionContext context, String fileName)
	{
		// Created before the try so the failure path can clear and return this same list.
		List<MonsterInfo> result = new ArrayList<MonsterInfo>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止加载外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			FileInputStream in = new FileInputStream(fileName);
			Document document = builder.parse(in);
			
			Node root = document.getElementsByTagName("monsInfo").item(0);
			NamedNodeMap beanAttributes = root.getAttributes();
			// Parsed once and copied into each MonsterInfo. If monsInfo or its id is missing, the
			// load stops before any entry is built.
			int mapId = Integer.parseInt(beanAttributes.getNamedItem("id").getTextContent());
			
			// Matches info elements at any depth in document order, not only the children of
			// monsInfo.
			NodeList list = document.getElementsByTagName("info");
			for(int i = 0; i < list.getLength(); i++)
			{
				Node node = list.item(i);
				MonsterInfo info = new MonsterInfo();
				
				beanAttributes = node.getAttributes();
				// A missing required attribute throws on null, which aborts the whole load rather
				// than skipping that entry.
				info.setId(Integer.parseInt(beanAttributes.getNamedItem("id").getTextContent()));
				info.setMapId(mapId);
				info.setModelId(Integer.parseInt(beanAttributes.getNamedItem("model").getTextContent()));
				info.setX(Integer.parseInt(beanAttributes.getNamedItem("x").getTextContent()));
				info.setY(Integer.parseInt(beanAttributes.getNamedItem("y").getTextContent()));
				// When relive or attack is absent, its setter is not called.
				if(beanAttributes.getNamedItem("relive") != null)
					info.setRelive(Integer.parseInt(beanAttributes.getNamedItem("relive").getTextContent()));
				if(beanAttributes.getNamedItem("attack") != null)
					info.setAttackSpeed(Integer.parseInt(beanAttributes.getNamedItem("attack").getTextContent()));
				
				result.add(info);
			}

			in.close();
			return result;
		} catch (FileNotFoundException e) {
			context.getMcs().println(e.getMessage());
		} catch (IOException e) {
			context.getMcs().println(e.getMessage());
		}  catch (Exception e) {
			context.getMcs().println(e.getMessage());
		}
		// Drops the entries built before the failure. For example, if the third info has a
		// non-numeric x, the two built entries are discarded and an empty list is returned.
		result.clear();
		return result;
	}
}
