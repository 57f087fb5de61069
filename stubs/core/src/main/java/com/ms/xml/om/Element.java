/*
 * Stand-in for the host class com.ms.xml.om.Element: one element of a Document.
 */
package com.ms.xml.om;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.ms.xml.util.Attribute;

/**
 * Wraps a JDK DOM element; getChildren keeps only element nodes, and getText returns all
 * descendant text.
 */
public class Element {
	private final org.w3c.dom.Element node;

	Element(org.w3c.dom.Element node) {
		this.node = node;
	}

	public String getTagName() {
		return node.getTagName();
	}

	public Enumeration<Attribute> getAttributes() {
		List<Attribute> attrs = new ArrayList<Attribute>();
		NamedNodeMap map = node.getAttributes();
		for (int i = 0; i < map.getLength(); i++)
			attrs.add(new Attribute(map.item(i).getNodeName(), map.item(i).getNodeValue()));
		return Collections.enumeration(attrs);
	}

	/** The attribute's value, or null. */
	public Object getAttribute(String name) {
		return node.hasAttribute(name) ? node.getAttribute(name) : null;
	}

	public Enumeration<Element> getChildren() {
		List<Element> children = new ArrayList<Element>();
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof org.w3c.dom.Element)
				children.add(new Element((org.w3c.dom.Element) n));
		return Collections.enumeration(children);
	}

	public String getText() {
		return node.getTextContent();
	}
}
