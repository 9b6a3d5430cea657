/*
 * Builds a MapInfo from a map XML file: the id attribute of the first mapdata element, then four
 * grids read from the row children of the first Block, Alpha, Safe and Jump elements. Block values
 * are stored one signed byte each, while Alpha, Safe and Jump values are packed eight per byte,
 * highest bit first. The sections are read in that fixed order. An exception stops the parse, is
 * printed through context.getMcs(), and the partly filled MapInfo is still returned.
 */
package com.map.util.loader;

import com.map.util.ActionContext;
import com.map.util.bean.MapInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ClassName: MapLoader
 * Function:  地图xml文件加载    
 *
 */
public class MapLoader {

	public MapInfo load(ActionContext context, String fileName)
	{
		// Created before the try so the catch path can return it. Fields set before a failure stay
		// set, and later setters are never called.
		MapInfo result = new MapInfo();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止加载外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			FileInputStream in = new FileInputStream(fileName);
			Document document = builder.parse(in);
			
			Node root = document.getElementsByTagName("mapdata").item(0);
			NamedNodeMap beanAttributes = root.getAttributes();
			// A missing id attribute makes getNamedItem return null and the dereference throw, and
			// a non-numeric id throws NumberFormatException. Either way the catch is reached with
			// no grid set.
			result.setId(Integer.parseInt(beanAttributes.getNamedItem("id").getTextContent()));
			
			//解析block
			Node blocks = document.getElementsByTagName("Block").item(0);
			// getChildNodes includes the whitespace text nodes between rows, which the name check
			// below skips.
			NodeList list = blocks.getChildNodes();
			
			Vector<Byte> blockBytes = new Vector<Byte>();
			
			for(int i = 0; i < list.getLength(); i++)
			{
				Node node = list.item(i);
				if("row".equals(node.getNodeName()))
				{
					// split does not trim, so a value such as " 5" fails Byte.parseByte, and each
					// value must fit -128..127. Rows are joined in document order, e.g. rows "1,2"
					// and "3" give bytes {1,2,3}.
					String[] blockinfos = node.getTextContent().split(",");
					for(int j = 0; j < blockinfos.length; j++)
						blockBytes.add(Byte.parseByte(blockinfos[j]));
				}
			}
			byte[] byteArray = new byte[blockBytes.size()];
			for(int i =0; i < byteArray.length; i++)
				byteArray[i] = blockBytes.get(i).byteValue();
			result.setBlocks(byteArray);
			
			//解析alpha
			Node alphas = document.getElementsByTagName("Alpha").item(0);
			list = alphas.getChildNodes();
			Vector<Byte> alphaBytes = new Vector<Byte>();
			// index counts the bits already placed in b (0 to 7). Both persist across rows, so a
			// group of eight can span two rows.
			int index = 0;
			byte b = 0;
			for(int i = 0; i < list.getLength(); i++)
			{
				Node node = list.item(i);
				if("row".equals(node.getNodeName()))
				{
					String[] alphainfos = node.getTextContent().split(",");
					for(int j = 0; j < alphainfos.length; j++)
					{
						// 每8个值按位打包成一个字节, 高位在前
						b |= Integer.parseInt(alphainfos[j]) << (7 - index);
						// On the eighth value the byte is stored and reset. For example, values
						// 1,0,1,1,0,0,0,1 set bits 10110001 = 177, which the byte compound
						// assignment narrows to -79.
						if(++index == 8)
						{
							alphaBytes.add(b);
							b = 0;
							index = 0;
						}
					}
				}
			}
			// A trailing group of fewer than eight values is never stored. For example, 20 values
			// yield 2 bytes, and the last 4 values are not kept.
			byteArray = new byte[alphaBytes.size()];
			for(int i =0; i < byteArray.length; i++)
				byteArray[i] = alphaBytes.get(i).byteValue();
			result.setAlphas(byteArray);
			
			//解析safe
			Node safes = document.getElementsByTagName("Safe").item(0);
			list = safes.getChildNodes();
			Vector<Byte> safeBytes = new Vector<Byte>();
			// index and b are reset, so leftover Alpha bits never carry into Safe, which is packed
			// the same way.
			index = 0;
			b = 0;
			for(int i = 0; i < list.getLength(); i++)
			{
				Node node = list.item(i);
				if("row".equals(node.getNodeName()))
				{
					String[] safeinfos = node.getTextContent().split(",");
					for(int j = 0; j < safeinfos.length; j++)
					{
						b |= Integer.parseInt(safeinfos[j]) << (7 - index);
						if(++index == 8)
						{
							safeBytes.add(b);
							b = 0;
							index = 0;
						}
					}
				}
			}
			byteArray = new byte[safeBytes.size()];
			for(int i =0; i < byteArray.length; i++)
				byteArray[i] = safeBytes.get(i).byteValue();
			result.setSafe(byteArray);
			
			//解析jump
			Node jumps = document.getElementsByTagName("Jump").item(0);
			// A missing Jump element leaves jumps null and throws here, with blocks, alphas and
			// safe already set on the result.
			list = jumps.getChildNodes();
			Vector<Byte> jumpBytes = new Vector<Byte>();
			index = 0;
			b = 0;
			for(int i = 0; i < list.getLength(); i++)
			{
				Node node = list.item(i);
				if("row".equals(node.getNodeName()))
				{
					String[] jumpinfos = node.getTextContent().split(",");
					for(int j = 0; j < jumpinfos.length; j++)
					{
						b |= Integer.parseInt(jumpinfos[j]) << (7 - index);
						if(++index == 8)
						{
							jumpBytes.add(b);
							b = 0;
							index = 0;
						}
					}
				}
			}
			byteArray = new byte[jumpBytes.size()];
			for(int i =0; i < byteArray.length; i++)
				byteArray[i] = jumpBytes.get(i).byteValue();
			result.setJump(byteArray);
			in.close();
			return result;
		} catch (FileNotFoundException e) {
			context.getMcs().println(e.getMessage());
		} catch (IOException e) {
			context.getMcs().println(e.getMessage());
		}  catch (Exception e) {
			context.getMcs().println(e.getMessage());
		}
		// Reached after a caught exception. The object is never null, so a failed load cannot be
		// told apart by nullness.
		return result;
	}
}
