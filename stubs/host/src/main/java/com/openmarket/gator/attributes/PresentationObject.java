/*
 * Part of the host stand-in (an unnamed host class): an attribute editor's presentation object,
 * read from its XML; the root element is the primary one, each element an IPresentationElement.
 */
package com.openmarket.gator.attributes;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.util.Attribute;
import com.openmarket.basic.listobject.ListList;
import com.openmarket.gator.interfaces.IPresentationElement;
import com.openmarket.gator.interfaces.IPresentationObject;

import COM.FutureTense.Interfaces.IList;

public class PresentationObject implements IPresentationObject {
	private final IPresentationElement primary;

	/** Throws when the text is not well-formed XML. */
	public PresentationObject(String xml) throws Exception {
		primary = new PresentationElement(new Document(xml).getRoot());
	}

	public IPresentationElement getPrimaryElement() {
		return primary;
	}

	private static class PresentationElement implements IPresentationElement {
		private final Element element;
		private final List<Element> children;

		PresentationElement(Element element) {
			this.element = element;
			children = Collections.list(element.getChildren());
		}

		public Set<String> getAttributeNames() {
			Set<String> names = new LinkedHashSet<String>();
			for (Attribute a : Collections.list(element.getAttributes()))
				names.add(a.getName().getName());
			return names;
		}

		public String getElementName() {
			return element.getTagName();
		}

		public String getAttributeValue(String name) {
			Object v = element.getAttribute(name);
			return v == null ? null : v.toString();
		}

		public int getChildrenCount() {
			return children.size();
		}

		public IPresentationElement getChild(int i) {
			return new PresentationElement(children.get(i));
		}

		/** The texts of the child elements of that name, in column value. */
		public IList getChildValueList(String name) {
			ListList l = new ListList("value");
			for (Element c : children)
				if (c.getTagName().equals(name))
					l.addRow(c.getText());
			return l;
		}
	}
}
