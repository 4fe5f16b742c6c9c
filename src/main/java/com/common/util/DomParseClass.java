/*
 * Parses an XML stream with DOM and returns the text of an insuranceNum element found three
 * element levels below the root. External general and parameter entities are turned off first, and
 * if that setting fails, parsing still goes ahead. Parse or I/O errors give "", and so does a
 * document with no such element.
 */
package com.common.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DomParseClass
{
	public String getParseString(InputStream is)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
		// 禁止解析外部实体
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		DocumentBuilder builder = null;
		Document document;
		String tmp = "";
		try
		{
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}

		try
		{
			document = builder.parse(is);
		} catch (SAXException e)
		{
			e.printStackTrace();
			return "";
		} catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}

		Element root = document.getDocumentElement();
		NodeList nodelist1 = root.getChildNodes();
		// Walks the root's children, their element children and then theirs, searching each
		// third-level element for descendant insuranceNum tags.
		for (int m = 0; m < nodelist1.getLength(); m++)
		{
			if (nodelist1.item(m).getNodeType() == Node.ELEMENT_NODE)
			{
				NodeList mynode = nodelist1.item(m).getChildNodes();
				for (int i = 0; i < mynode.getLength(); i++)
				{
					if (mynode.item(i).getNodeType() == Node.ELEMENT_NODE)
					{
						NodeList nodelist2 = mynode.item(i).getChildNodes();
						for (int j = 0; j < nodelist2.getLength(); j++)
						{
							if (nodelist2.item(j).getNodeType() == Node.ELEMENT_NODE)
							{
								Element eleme = (Element) nodelist2.item(j);
								NodeList nodes = eleme
										.getElementsByTagName("insuranceNum");
								// 只取第一个insuranceNum节点的值
								int n = 0;
								// n is fixed at 0, so only the first match per element is read. A
								// later element's match overwrites tmp, so the last one found
								// wins.
								if (n < nodes.getLength())
								{
									Node ele = nodes.item(n).getFirstChild();
									// An insuranceNum element with no child node yields "".
									tmp = ele == null ? "" : ele.getNodeValue();

								}
							}
						}
					}
				}
			}
		}
		return tmp;
	}
}
