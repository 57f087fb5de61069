/*
 * Part of the host stand-in (an unnamed host class): a rule set definition kept as an XML
 * document: RULESET (attribute NAME) holding IMPORT texts, DEPENDENCY elements (ASSETTYPE,
 * EXPRESSION), RULE elements (see Rule) and the ENCODING text.
 */
package com.openmarket.visitor.rule;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.openmarket.visitor.interfaces.IRule;
import com.openmarket.visitor.interfaces.IRuleSetDef;

import COM.FutureTense.Interfaces.ICS;

public class RuleSetDef implements IRuleSetDef {
	private Document doc = document("RULESET");

	static Document document(String root) {
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			d.appendChild(d.createElement(root));
			return d;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Appends to the root an element with the text (null: none) and attributes (name, value pairs). */
	static void add(Document d, String tag, String text, String... attrs) {
		Element e = d.createElement(tag);
		if (text != null)
			e.setTextContent(text);
		for (int i = 0; i < attrs.length; i += 2)
			e.setAttribute(attrs[i], attrs[i + 1]);
		d.getDocumentElement().appendChild(e);
	}

	/** Takes the rule set the XML holds; IllegalArgumentException when it is not XML. */
	public void fromXML(String xml, ICS ics) {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IllegalArgumentException("not a rule set: " + e.getMessage(), e);
		}
	}

	public String toXML() {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(w));
			return w.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The encoding, or null when none was set. */
	public String getEncoding() {
		NodeList l = doc.getElementsByTagName("ENCODING");
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	public void setEncoding(String encoding) {
		NodeList l = doc.getElementsByTagName("ENCODING");
		while (l.getLength() > 0)
			l.item(0).getParentNode().removeChild(l.item(0));
		add(doc, "ENCODING", encoding);
	}

	public void setName(String name) {
		doc.getDocumentElement().setAttribute("NAME", name);
	}

	public void appendImport(String imp) {
		add(doc, "IMPORT", imp);
	}

	public void addDependency(String assetType, String expression) {
		add(doc, "DEPENDENCY", null, "ASSETTYPE", assetType, "EXPRESSION", expression);
	}

	public void addRule(IRule rule) {
		doc.getDocumentElement().appendChild(doc.importNode(((Rule) rule).element(), true));
	}
}
